/*
 * Opens RatingDialog from the settings entry and sets a star count with a simulated touch on its
 * star bar, then submits it and reads the activity that submitting started. A four-star rating
 * starts a mailto draft, and a five-star rating starts the store's market link. rateAndSubmit
 * builds a new dialog on the same activity each time it is called. The two ratings therefore run
 * one after another, and each one takes the next started intent in turn.
 */
package com.pririvo.mvp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private static Intent rateAndSubmit(Activity activity, int stars) {
        RatingDialog dialog = new RatingDialog(activity, RatingDialog.From.SETTINGS);
        dialog.show();
        // Idling the main looper lets layout run, so the star view has a real width before the
        // touch position is worked out from it.
        shadowOf(Looper.getMainLooper()).idle();
        // Each star owns a fifth of the width; touch the middle of the wanted one.
        View starView = dialog.mRatingStartView;
        // For example, with a width of 500 and 4 stars, 500 * 3.5 / 5 = 350, which is the centre
        // of the fourth fifth.
        float x = starView.getWidth() * (stars - 0.5f) / 5;
        float y = starView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the rating is expected to take effect from it alone, as
        // the next assertion checks.
        starView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(stars, dialog.mCurrentRating);
        dialog.findViewById(R.id.text_ask_dialog_pos).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerAMailDraft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent mail = rateAndSubmit(activity, 4);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        Intent store = rateAndSubmit(activity, 5);
        assertEquals("market", store.getData().getScheme());
        // The store link carries the app's own package name as its id query parameter.
        assertEquals(activity.getPackageName(), store.getData().getQueryParameter("id"));
        // A submitted rating ends the rating guide.
        assertFalse(Preferences.readShouldShowGuideRating(activity));
    }
}
