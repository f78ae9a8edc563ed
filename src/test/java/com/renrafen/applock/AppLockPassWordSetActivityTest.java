/*
 * Drives the password-setting screen through Robolectric the way a user would. Keypad taps and
 * pattern strokes from the base class go into the activity, and each test then reads back what
 * AppLockPreferences stored. The tests cover three flows: the PIN flow with its reset and security
 * question; a pattern that later opens the lock screen guarding another package; and the
 * forgot-password flow, which checks the security answer before it starts a fresh set screen for a
 * result. Preferences written early in a test are what the later screens in that test read.
 */
package com.renrafen.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppLockPassWordSetActivityTest extends AppLockTestCase {

    @Test
    public void pinEnteredTwiceIsStoredThenTheSecurityQuestion() {
        // sFromDelete is the same target the chooser sends when no password exists yet, so the
        // screen opens in set mode.
        Intent intent = new Intent(app, AppLockPassWordSetActivity.class).putExtra("sKeyTarget", AppLockPassWordSetActivity.sFromDelete);
        AppLockPassWordSetActivity activity = Robolectric.buildActivity(AppLockPassWordSetActivity.class, intent).setup().get();
        // The screen opens on pattern input, and one tap on the mode toggle switches it to the PIN
        // keypad that typePin needs.
        activity.findViewById(R.id.lock_model_tv).performClick(); // pattern -> PIN
        View keypad = activity.findViewById(R.id.numberPinView);

        // The second entry is taken as the confirmation of the first, so two different PINs save
        // nothing.
        typePin(keypad, "1111");
        typePin(keypad, "2222");
        // -1 means no password type has been saved yet.
        assertEquals(-1, AppLockPreferences.getPasswordType(app));
        // reset drops the first entry: the next two entries are a new PIN and its confirmation
        activity.findViewById(R.id.tv_reset).performClick();
        // After the reset, 4321 is the first entry again and the next 4321 confirms it.
        typePin(keypad, "4321");
        typePin(keypad, "4321");
        // Type 1 is the PIN; the pattern test below shows type 0.
        assertEquals(1, AppLockPreferences.getPasswordType(app));
        assertEquals("4321", AppLockPreferences.getPassword(app, 1));
        assertTrue(AppLockPreferences.isGuidePasswordCompleted(app));

        // The security question group appears only after the password is saved, and the test
        // answers it there.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secret_protection_group).getVisibility());
        ((EditText) activity.findViewById(R.id.questionEdit)).setText("Rex");
        activity.findViewById(R.id.questionConfirmBt).performClick();
        assertEquals("Rex", AppLockPreferences.getSecretAnswer(app));
        // No question was typed, so the screen must have saved one of its own next to the answer.
        assertFalse(AppLockPreferences.getSecretQuestion(app).isEmpty());
        // Only once the question is confirmed does the screen report RESULT_OK and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternDrawnTwiceIsStoredAndUnlocksTheLockScreen() {
        // With this target there is no mode tap, so pattern input is the default.
        Intent intent = new Intent(app, AppLockPassWordSetActivity.class).putExtra("sKeyTarget", AppLockPassWordSetActivity.sFromStartActivity);
        AppLockPassWordSetActivity setScreen = Robolectric.buildActivity(AppLockPassWordSetActivity.class, intent).setup().get();
        PatternLockView patternView = setScreen.findViewById(R.id.plv_privacy_pwd_pattern_password);
        // Dots are numbered row * 3 + column: 0, 3, 6 run down the left column and 7, 8 along the
        // bottom row. They are stored as the string "03678".
        drawPattern(patternView, 0, 3, 6, 7, 8);
        drawPattern(patternView, 0, 3, 6, 7, 8);
        assertEquals(0, AppLockPreferences.getPasswordType(app));
        assertEquals("03678", AppLockPreferences.getPassword(app, 0));

        // sKeyPackage names the app this lock screen guards; the screen checks input against the
        // stored pattern.
        Intent lock = new Intent(app, AppLockOutPassWordActivity.class).putExtra("sKeyPackage", "com.example.chat");
        AppLockOutPassWordActivity lockScreen = Robolectric.buildActivity(AppLockOutPassWordActivity.class, lock).setup().get();
        patternView = lockScreen.findViewById(R.id.plv_privacy_pwd_pattern_password);
        // A stroke that stops one dot early counts as wrong: the screen stays open and shows the
        // retry text.
        drawPattern(patternView, 0, 3, 6, 7); // one dot short
        assertFalse(lockScreen.isFinishing());
        assertEquals(app.getString(R.string.privacy_pwd_wrong_try_again),
                ((TextView) lockScreen.findViewById(R.id.tv_privacy_pwd_pattern_des)).getText().toString());
        drawPattern(patternView, 0, 3, 6, 7, 8);
        assertTrue(lockScreen.isFinishing());
        // A correct pattern finishes the screen and records the guarded package in the manager's
        // session.
        assertEquals("com.example.chat", AppLockManager.getInstance().session.getPackageName());
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSecurityAnswer() {
        // These three calls preset a PIN, question and answer as if setup had finished earlier.
        AppLockPreferences.savePassword(app, "1234", 1);
        AppLockPreferences.setSecretQuestion(app, "What was the name of your first pet?");
        AppLockPreferences.setSecretAnswer(app, "Rex");
        // sFromRunning opens the screen to check the existing password, with a forget-password
        // menu item.
        Intent intent = new Intent(app, AppLockPassWordSetActivity.class).putExtra("sKeyTarget", AppLockPassWordSetActivity.sFromRunning);
        AppLockPassWordSetActivity verify = Robolectric.buildActivity(AppLockPassWordSetActivity.class, intent).setup().get();

        // The menu item opens a dialog that asks for the security answer.
        shadowOf(verify).clickMenuItem(R.id.forget_pwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.answer)).setText("Max");
        // A wrong answer only shows a toast and starts nothing, so the dialog stays usable for
        // another try.
        dialog.findViewById(R.id.tv_dialog_delete).performClick();
        assertEquals(app.getString(R.string.verification_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.answer)).setText("Rex");
        dialog.findViewById(R.id.tv_dialog_delete).performClick();
        // The right answer starts a new set screen for a result with request code 1.
        ShadowActivity.IntentForResult reset = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(1, reset.requestCode);

        AppLockPassWordSetActivity setScreen = Robolectric.buildActivity(AppLockPassWordSetActivity.class, reset.intent).setup().get();
        setScreen.findViewById(R.id.lock_model_tv).performClick();
        // The screen takes four digits per entry, so "98769876" is the entry 9876 followed by its
        // confirmation, and 9876 is stored.
        typePin(setScreen.findViewById(R.id.numberPinView), "98769876");
        assertEquals("9876", AppLockPreferences.getPassword(app, 1));
        // The verify screen gets RESULT_OK back, then accepts the new PIN 9876 in place of 1234
        // and finishes.
        shadowOf(verify).receiveResult(reset.intent, Activity.RESULT_OK, null);
        typePin(verify.findViewById(R.id.numberPinView), "9876");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void forgottenPasswordWithoutASecurityQuestionOffersNoReset() {
        // A PIN is saved but no security question, so the menu item has nothing to ask and starts
        // no reset screen.
        AppLockPreferences.savePassword(app, "1234", 1);
        Intent intent = new Intent(app, AppLockPassWordSetActivity.class).putExtra("sKeyTarget", AppLockPassWordSetActivity.sFromRunning);
        AppLockPassWordSetActivity verify = Robolectric.buildActivity(AppLockPassWordSetActivity.class, intent).setup().get();

        shadowOf(verify).clickMenuItem(R.id.forget_pwd);
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
