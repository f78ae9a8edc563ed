/*
 * Shows a risk tag on the incoming-call screen from a number lookup result. A successful record's
 * page count is mapped to a risk level, and that level selects the tag's label and fill colour. A
 * failed lookup logs the reason and hides the tag. Both paths hand their view changes to
 * AsyncRunner.post.
 */
package app.call.state;

import android.util.Log;
import android.view.View;

import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.renrafen.incalllib.activity.InComingCallActivity;

import app.callrecord.CallRecord;
import app.executor.AsyncRunner;
import app.lookup.LookupListener;
import app.util.RiskUtils;

public class IncomingCallPresenter implements LookupListener {

    public final InComingCallActivity activity;

    public IncomingCallPresenter(InComingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CallRecord record) {
        AsyncRunner.post(() -> {
            InComingCallActivity.getRiskTagView(activity).setVisibility(View.VISIBLE);
            // The page count comes from the lookup response's weight field; the single risk level
            // derived here drives both the text and the colour below.
            int risk = RiskUtils.getRiskLevel(record.getPages());
            String text = RiskUtils.getRiskLabel(activity, risk);
            int color = RiskUtils.getRiskColor(activity, risk);
            InComingCallActivity.getRiskTagView(activity).setText(text);
            // The stroke width is 1dp converted to pixels for this activity's display, set in one
            // chain that ends with applyBackground.
            InComingCallActivity.getRiskTagView(activity)
                    .setFillColor(color)
                    .setStrokeWidth((float) DimenUtils.dpToPx(activity, 1.0F))
                    .applyBackground();
        });
    }

    @Override
    public void onError(String reason) {
        Log.e("MORGAN", "onFail: " + reason);
        AsyncRunner.post(() -> InComingCallActivity.getRiskTagView(activity).setVisibility(View.GONE));

    }
}
