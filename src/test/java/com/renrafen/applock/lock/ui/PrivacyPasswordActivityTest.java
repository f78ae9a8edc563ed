/*
 * Tests the hidden-apps pattern screen, which an INTENT_ACTION extra opens in set mode (0) or
 * check mode (2). It stores through PatternPrefs, not AppLockManager, and takes only the static
 * drawPattern helper from AppLockTestCase without extending it. One pattern is set by drawing it
 * twice and then checked, first wrong and then right.
 */
package com.renrafen.applock.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrafen.applock.AppLockTestCase;
import com.renrafen.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lock.password.PatternPrefs;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPasswordActivityTest {

    private static PrivacyPasswordActivity open(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PrivacyPasswordActivity.class).putExtra("INTENT_ACTION", mode);
        return Robolectric.buildActivity(PrivacyPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void hiddenAppsPatternIsSetThenChecked() {
        // In mode 0, two matching strokes save the pattern as the string "2467" and set RESULT_OK.
        PrivacyPasswordActivity set = open(0);
        AppLockTestCase.drawPattern(set.patternLockView, 2, 4, 6, 7);
        AppLockTestCase.drawPattern(set.patternLockView, 2, 4, 6, 7);
        assertEquals("2467", new PatternPrefs(set).getPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        PrivacyPasswordActivity verify = open(2);
        // This stroke ends on dot 8 instead of 7, so the check fails: the screen stays open with
        // the retry text.
        AppLockTestCase.drawPattern(verify.patternLockView, 2, 4, 6, 8);
        assertFalse(verify.isFinishing());
        assertEquals(verify.getString(R.string.privacy_pwd_wrong_try_again), verify.statusText.getText().toString());
        // The diagonal from dot 2 to dot 6 crosses the centre dot 4, which the view adds on its
        // own. So 2, 6, 7 is read as "2467" and accepted.
        AppLockTestCase.drawPattern(verify.patternLockView, 2, 6, 7); // the centre is passed over
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }
}
