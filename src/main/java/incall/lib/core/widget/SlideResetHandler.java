package incall.lib.core.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrafen.incalllib.view.SwipUnLockView;

/**
 * Slides the icon of a released SwipUnLockView back to its start: message 0 moves it one step
 * left every 5 ms until it is there.
 */
public class SlideResetHandler extends Handler {

    public final SwipUnLockView view;

    public SlideResetHandler(SwipUnLockView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        int start = view.minX + view.iconInset;
        view.currentX = Math.max(start, view.currentX - Math.max(1, view.iconWidth / 4));
        if (view.currentX > start) {
            sendEmptyMessageDelayed(0, 5);
        }
        view.invalidate();
    }
}
