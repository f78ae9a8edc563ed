/*
 * Bottom-anchored dialog that shows whether overlay and accessibility are granted and lets the
 * user continue or leave. onCreate styles the window, sets the content, records the seen-guide
 * preference and wires the buttons. The action button calls the PermissionDialogCallBack, while
 * skip and close only dismiss. updateState re-reads both permissions and swaps the status dots, so
 * owners call it after returning from settings.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.ui.dialog.BaseDialog;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

public class PermissionGuideDialog extends BaseDialog {

    public Context mContext;
    public TextView actionBtn,desTv,mTitleTv;
    public TextView mSkipTv;
    public ImageView mCloseImg;
    public PermissionDialogCallBack callBack;
    public ImageView mFloatingImg,mAccessImg;
    public PermissionGuideDialog(@NonNull Context context) {
        super(context,R.style.fullscreenDialog);
        mContext = context;

    }

    public void setCallBack(PermissionDialogCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * setLayout writes into the same attributes object, so its MATCH_PARENT width replaces the
     * screen width set just before. The bottom gravity is kept.
     */
    private void initStyle(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = CleanToolUtils.getPhoneScreenWidth(mContext);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
    }

    private void initView(){
        actionBtn = findViewById(R.id.tv_start_applock_action);
        mSkipTv = findViewById(R.id.tv_skip);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the button does nothing and the dialog stays open.
                if(callBack != null){
                    callBack.optimizePermission();
                }
            }
        });
        mSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mFloatingImg = findViewById(R.id.floating_state_img);
        mAccessImg = findViewById(R.id.access_state_img);
        mCloseImg = findViewById(R.id.permission_close_img);
        desTv = findViewById(R.id.guide_des_tv);
        mTitleTv = findViewById(R.id.guide_function_tv);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Dots are set as soon as the views are found, so the first frame shows the current state.
        updateState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStyle();
        setContentView(R.layout.dialog_permission_guide);
        // The seen-guide flag is written only the first time.
        if(!Preferences.hasShowPermissionGuide(mContext)){
            Preferences.setHasShowPermissionGuide(mContext);
        }
        initView();
    }

    public interface PermissionDialogCallBack{
        void optimizePermission();
    }

    /**
     * Must run after onCreate, because it uses the image views found in initView, which are null
     * before that.
     */
    public void updateState(){
        if(FloatingWindowManager.canDrawOverlayViews(mContext)){
            mFloatingImg.setImageResource(R.drawable.dot_permission_granted);
        }else {
            mFloatingImg.setImageResource(R.drawable.dot_permission_not_granted);
        }

        if(SystemUtils.isAccessibilitySettingsOn(mContext)){
            mAccessImg.setImageResource(R.drawable.dot_permission_granted);
        }else {
            mAccessImg.setImageResource(R.drawable.dot_permission_not_granted);
        }
    }
}
