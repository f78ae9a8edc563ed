/*
 * Shows a dialog naming the app behind pkgName, with its label and icon, that offers to uninstall
 * it or close. onCreate sizes the window before initView loads the app details and wires the two
 * buttons.
 */
package com.pririvo.mvp.ui.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.mvp.ui.dialog.BaseDialog;

public class RiskWaringDialog extends BaseDialog {
    public Context mContext;
    public String pkgName;

    public RiskWaringDialog(@NonNull Context context, String pkgName) {
        super(context);
        mContext = context;
        this.pkgName = pkgName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_risk_waring);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 89.44% of the screen, e.g. 1080 px gives (int) 965.95 = 965 px, and the
            // height follows the content.
            layoutParams.width = (int) (screenWidth * 0.8944f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        initView();
    }


    /**
     * Opens the system uninstall screen through an ACTION_DELETE intent with a package: URI, then
     * dismisses the dialog at once, before the user confirms there.
     */
    private void action() {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkgName));
        // NEW_TASK lets the start succeed when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        dismiss();
    }

    private void initView() {
        ImageView appIconIv = findViewById(R.id.appIconIv);
        TextView appNameTv = findViewById(R.id.appNameTv);
        // An unknown package or failed load is swallowed, so the views keep the layout's defaults.
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appNameTv.setText(appName);
            appIconIv.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        } catch (Exception e) {
        }

        View deleteTv = findViewById(R.id.tv_dialog_delete);
        deleteTv.setOnClickListener(v -> action());

        View backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(v -> dismiss());


    }


}
