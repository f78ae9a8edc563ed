/*
 * Shows a security guide with skip and scan actions and tracks when it appears and when scan is
 * tapped. Skip only dismisses. Scan opens the cloud scan activity with source and start-time
 * extras when the network is available, and otherwise the main activity; in both cases the dialog
 * is then dismissed.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;

public class SecurityDialog extends BaseDialog {
    public View security_guide_skip;
    public View security_guide_scan;

    public SecurityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_guide);
        TrackEvent.sendEvent(getContext(), "pageguide_security");
        security_guide_skip = findViewById(R.id.security_guide_skip);
        security_guide_skip.setOnClickListener(view -> dismiss());
        security_guide_scan = findViewById(R.id.security_guide_scan);
        security_guide_scan.setOnClickListener(view -> startScanVirus(getContext()));
    }

    private void startScanVirus(Context context) {
        TrackEvent.sendEvent(getContext(), "pageguide_security_click");
        // Without a network, the scan screen is skipped and the main activity opens with only the
        // come_from extra.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, SimpleCloudScanActivity.class);
            intent.putExtra("come_from", "pageguide");
            intent.putExtra("come_start_time", System.currentTimeMillis());
            intent.putExtra("FROM", "hiboard_click");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("come_from", "pageguide");
            context.startActivity(intent);
        }

        // Dismisses after startActivity in both branches, so the dialog closes once the next
        // screen has been requested.
        dismiss();
    }
}
