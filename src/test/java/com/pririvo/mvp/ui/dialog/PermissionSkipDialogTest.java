/*
 * Robolectric shows a PermissionSkipDialog on a started activity, taps its authorize view, and
 * checks the result: the callback runs onAction only, the dialog closes, and the stored
 * exit-dialog count stays at zero.
 */
package com.pririvo.mvp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionSkipDialogTest {

    @Test
    public void authorizeRunsTheActionAndClosesWithoutCountingAnExitPrompt() {
        // The dialog needs a live window host, and setup() takes the activity through create,
        // start and resume before show() is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callback names are appended in call order, so the single expected string "action" also
        // proves that onCancel never ran.
        StringBuilder calls = new StringBuilder();
        PermissionSkipDialog dialog = new PermissionSkipDialog(activity, new BaseSimpleDialog.OnActionCallBack() {
            @Override
            public void onAction() {
                calls.append("action");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        dialog.show();

        // The click goes to the view inside the shown dialog, so the dialog's own listener handles
        // it as a real tap would.
        dialog.findViewById(R.id.tv_dialog_authorize).performClick();

        assertEquals("action", calls.toString());
        assertFalse(dialog.isShowing());
        // The exit prompts report how often they were shown; a permission prompt is not one.
        assertEquals(0, Preferences.getExitDialogShowCount(activity));
    }
}
