/*
 * Carries out the end-of-call screen's work for its view: loading an ad, finding the contact
 * photo, placing a call or opening a message, and checking or requesting the phone, call-log and
 * contacts permissions. Contact and call-log queries run on a background thread and hand results
 * back through ThreadUtil.runOnUiThread. Calling and messaging finish the activity once the target
 * screen is launched. A permission request ends by refreshing the view's permission state and
 * reloading the last call-log entry.
 */
package com.pririvo.endcall.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.renrafen.lib.systemcleaner.util.ThreadUtil;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.endcall.CallHandler;
import com.pririvo.endcall.EndCallInfo;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;

import app.util.ContactUtils;

import java.util.List;

public class EndCallPresenter implements EndCallContract.Presenter {
    /**
     * Checked on resume and requested from the banner; checkMustPermission reports the result of
     * checking this whole list at once.
     */
    public String[] callPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Held for the presenter's lifetime; every method reaches the activity through
     * view.getActivity.
     */
    public EndCallContract.View view;

    public EndCallPresenter(EndCallContract.View view) {
        this.view = view;
    }

    @Override
    public void loadAd() {
        // The placement id comes from a string resource; clicks and successful loads are forwarded
        // to the view.
        AmberAd.loadExpressAd(view.getActivity(), view.getActivity().getString(R.string.ads_end_call_feed_native_unit_id), 0,
                new SimpleAmberFeedAdListener() {
                    @Override
                    public void onAdClicked(AmberFeedAd ad) {
                        super.onAdClicked(ad);

                        view.onAdClicked();

                    }

                    @Override
                    public void onSuccess(AmberFeedAd ad) {
                        super.onSuccess(ad);

                        View adView = ad.getAdView(null);
                        // A loaded ad with no view is dropped and the ad area is left unchanged.
                        if (adView == null) {
                            return;
                        }

                        view.onAdLoaded(adView);
                    }
                });
    }

    @Override
    public void loadContactImage(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // Contact queries run off the main thread; only the final view update is posted back to
        // the UI thread.
        ThreadUtil.execute(() -> {
            try {
                int contactId = ContactUtils.findContactId(view.getActivity(), phoneNumber);
                // A result of -1 ends the lookup without touching the view.
                if (contactId == -1) {
                    return;
                }

                final Uri uri = ContactUtils.getPhotoUri(view.getActivity(), String.valueOf(contactId));
                if (uri == null) {
                    return;
                }

                ThreadUtil.runOnUiThread(view.getActivity(), () -> view.updateContactImage(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void callPhone(final String phoneNumber) {
        // An empty number cannot be dialed, so the hidden-number text is shown as a toast instead.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.item_call_log_hidden_number);
            return;
        }

        try {
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(view.getActivity());
            builder.setRequestCode(0);
            builder.setMaxRetries(0);
            builder.setSettingsDialog(view.getActivity().getString(R.string.permission_denied_title),
                    view.getActivity().getString(R.string.confirm),
                    view.getActivity().getString(R.string.cancel),
                    view.getActivity().getString(R.string.permission_denied_msg),
                    R.style.BDAlertDialog);
            builder.withFlags(8);
            // Only CALL_PHONE is asked for: ACTION_CALL dials directly and needs it, while the
            // ACTION_DIAL fallback only opens the dialer with the number filled in.
            builder.setPermissions(new String[]{Manifest.permission.CALL_PHONE});
            builder.setCallback(new PermissionCallbackAdapter() {

                @Override
                public void onFinishPermissionRequest(int statusCode) {
                    super.onFinishPermissionRequest(statusCode);
                }

                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean changed) {
                    // Uri.encode escapes characters such as + and # so they survive in the tel:
                    // URI, e.g. "+1#2" becomes "%2B1%232".
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                    view.getActivity().startActivity(intent);

                    // Granted or denied, this screen finishes after handing off to the phone app.
                    view.getActivity().finish();
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> permissions, @NonNull List<String> rationalePermissions) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getActivity().startActivity(intent);

                    view.getActivity().finish();
                }
            });
            builder.build().execute();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or running the request throws, the dialer opens anyway so the user can
            // still call back.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getActivity().startActivity(intent);

            view.getActivity().finish();
        }
    }

    @Override
    public void sendMessage(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.item_call_log_hidden_number);
            return;
        }

        // The empty sms_body extra opens a message screen addressed to the number with no text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", "");
        try {
            view.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishes even when startActivity threw because no app handled the intent.
        view.getActivity().finish();
    }

    @Override
    public void checkMustPermission() {
        boolean isGranted = PermissionManager.checkPermissions(view.getActivity(),
                callPermissions);
        // Called from onResume, so the view is updated whenever the screen comes back.
        view.onPermissionChanged(isGranted);
    }

    @Override
    public void requestMustPermission(String number) {
        PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(view.getActivity());
        builder.setRequestCode(0);
        builder.setMaxRetries(0);
        builder.setSettingsDialog(view.getActivity().getString(R.string.permission_denied_title),
                view.getActivity().getString(R.string.confirm),
                view.getActivity().getString(R.string.cancel),
                view.getActivity().getString(R.string.permission_denied_msg),
                R.style.BDAlertDialog);
        builder.withFlags(8);
        builder.setPermissions(callPermissions);
        builder.setCallback(new PermissionCallbackAdapter() {

            @Override
            public void onFinishPermissionRequest(int statusCode) {
                // Only status 1 counts as granted; any other status shows the banner again.
                boolean isGranted = statusCode == 1;
                view.onPermissionChanged(isGranted);

                // The call log is re-read after every request, whatever its outcome, so details
                // that were missing without permission can now be filled in.
                getEndCallInfo(number);
            }

            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean changed) {

            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> permissions, @NonNull List<String> rationalePermissions) {
            }
        });
        builder.build().execute();
    }

    private void getEndCallInfo(String number) {
        ThreadUtil.execute(()-> {
            EndCallInfo callLogInfo;
            // Without a number the most recent call overall is used; otherwise the most recent
            // call with that number.
            if (TextUtils.isEmpty(number)) {
                callLogInfo = CallHandler.getLastCallLog(view.getActivity());
            } else {
                callLogInfo = CallHandler.getLastCallLog(view.getActivity(), number);
            }

            // When no entry is found the view keeps what it shows now.
            if (callLogInfo == null) {
                return;
            }

            // Copied into an effectively final local because the UI-thread lambda cannot capture
            // callLogInfo, which is assigned in two branches.
            EndCallInfo info = callLogInfo;
            ThreadUtil.runOnUiThread(view.getActivity(), () ->
                view.updateEndCallInfo(info));
        });
    }
}
