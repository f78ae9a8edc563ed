package app.lock.core.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app lock dialogs that lay out their own window; the theme gives them no title.
 */
public class BaseFullscreenDialog extends Dialog {
    public BaseFullscreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
