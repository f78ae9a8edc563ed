/*
 * Keeps the privacy level, the agreed policy version and a refusal flag in the "lib_privacy"
 * preferences, so consent survives restarts. The dialog title, icon and page addresses live only
 * in memory on the singleton. Analytics back ends call canSendEvent before each send. showPage
 * loads a web page into a dialog and reports the privacy level before and after it to a listener.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The user's consent to data collection and the privacy policy and terms of use pages.
 * <p>
 * From level 2 up, events that need privacy protection are sent only once the user has agreed to
 * the current policy version; below it they always are.
 */
public class PrivacyManager {

    public static final String PREFS = "lib_privacy";
    public static final String KEY_LEVEL = "privacy_level";
    public static final String KEY_AGREED_VERSION = "agreed_version";
    public static final String KEY_REFUSED = "refused";
    /**
     * This is the level from which protected events need consent. The stored level defaults to 0,
     * so a fresh install sends freely.
     */
    public static final int LEVEL_NEED_CONSENT = 2;

    public static final PrivacyManager sInstance = new PrivacyManager();

    public int iconRes;
    public int nameRes;
    /**
     * Starts at 1, while the stored agreed version defaults to 0, so no one counts as agreeing
     * until setUserAgreeAuthorizeDataCollection(true) is called.
     */
    public int privacyVersion = 1;
    public String privacyUrl;
    public String termsOfUseUrl;

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    public interface IPrivacyDialogListener {
        void onShow();

        /**
         * levelBefore is read when the dialog is built and levelAfter when it is dismissed, so a
         * difference shows a level change made while it was open.
         */
        void onDismissed(int levelBefore, int levelAfter);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
        return this;
    }

    public int getPrivacyLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, 0);
    }

    public PrivacyManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    /**
     * A consent given to an older version no longer counts.
     */
    public PrivacyManager setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
        return this;
    }

    public PrivacyManager setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyManager setTermsOfUse(String termsOfUseUrl) {
        this.termsOfUseUrl = termsOfUseUrl;
        return this;
    }

    /**
     * Agreeing stores the current version and clears the refusal flag. Refusing stores 0 and sets
     * the flag, so this call never records agreement and refusal together.
     */
    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit()
                .putInt(KEY_AGREED_VERSION, agree ? privacyVersion : 0)
                .putBoolean(KEY_REFUSED, !agree)
                .apply();
    }

    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        // Example: a user agrees to version 1, then setPrivacyVersion(2) is called; 1 >= 2 is
        // false, so consent is needed again.
        return prefs(context).getInt(KEY_AGREED_VERSION, 0) >= privacyVersion;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return prefs(context).getBoolean(KEY_REFUSED, false);
    }

    /**
     * Any one of three conditions lets the event through: it needs no protection, the level is
     * below 2, or the current version was agreed to.
     */
    public boolean canSendEvent(Context context, boolean needPrivacyProtection) {
        return !needPrivacyProtection
                || getPrivacyLevel(context) < LEVEL_NEED_CONSENT
                || isUserAgreeAuthorizeDataCollection(context);
    }

    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showPage(activity, privacyUrl, listener);
    }

    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showPage(activity, termsOfUseUrl, listener);
    }

    /**
     * Shows the page in a dialog; the listener hears when it shows and when it is dismissed.
     */
    public void showPage(Activity activity, String url, final IPrivacyDialogListener listener) {
        // The application context outlives the activity, and the dismiss callback reads the level
        // through it.
        final Context context = activity.getApplicationContext();
        final int levelBefore = getPrivacyLevel(context);
        LollipopFixedWebView webView = new LollipopFixedWebView(activity);
        webView.loadUrl(url);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(webView)
                .setPositiveButton(android.R.string.ok, null);
        if (nameRes != 0) {
            builder.setTitle(nameRes);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        // The listeners are attached before show, so onShow is not missed.
        AlertDialog dialog = builder.create();
        if (listener != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    listener.onShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onDismissed(levelBefore, getPrivacyLevel(context));
                }
            });
        }
        dialog.show();
    }
}
