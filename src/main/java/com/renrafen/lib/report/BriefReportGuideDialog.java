/*
 * Shows the entry prompt for a morning or night brief report as a full-screen activity. onCreate
 * reads report_type from the intent. It then either inflates the custom content view held in
 * ReportMangerImpl or builds the built-in guide layout, and registers for screen-state changes.
 * Lifecycle steps and button clicks go to ReportMangerImpl's guide event callback when one is set,
 * together with the report type and the category derived from it. The dialog closes when the
 * screen turns off, on the close or check buttons, or when a custom content view asks it to.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;

/**
 * 显示报告入口弹框
 *
 */
public class BriefReportGuideDialog extends AppCompatActivity implements View.OnClickListener, OnScreenStatusListener,
    ReportContentViewActionCallback {

  @ReportManger.BRIEF_REPORT_TYPE public int reportType;
  public int reportCategory;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Transparent system bars and a window colour from the custom content view rely on API 21
    // window calls such as setStatusBarColor.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.TRANSPARENT);
      // The built-in guide layout keeps the theme's background.
      if (ReportMangerImpl.sReportContentView != null) {
        int bgColor = ReportMangerImpl.sReportContentView.getWindowBackgroundColor(this);
        ColorDrawable drawable = new ColorDrawable(bgColor);
        window.setBackgroundDrawable(drawable);
      }
    }

    // Applying the transition here gives the enter animation; finish applies it again for the
    // exit.
    overrideTransition();
    Intent intent = getIntent();
    // A missing extra defaults to 0, which initGuideLayout shows as the morning report.
    reportType = intent.getIntExtra("report_type", 0);
    if (ReportMangerImpl.sReportContentView == null) {
      initGuideLayout();
    } else {
      // The custom view gets this activity as its action callback before inflation, so it can
      // later call onFinish or startDefaultReportMain.
      initContentView();
    }
    // Only the event callbacks use the category, so computing it after the view setup is enough.
    reportCategory = ReportUtil.getReportDayType(reportType);
    if (ReportMangerImpl.sGuideEventCallback != null) {
      ReportMangerImpl.sGuideEventCallback.onReportGuideOnCreate(this, reportType, reportCategory);
    }
    // Paired with unregisterListener in onDestroy; while registered, onScreenOff finishes the
    // dialog.
    ScreenStatusManager.getInstance().registerListener(this);
  }

  public final void initContentView() {
    ReportMangerImpl.sReportContentView.setContentViewActionCallback(this);
    View contentView = LayoutInflater.from(this).inflate(ReportMangerImpl.sReportContentView.getLayoutId(), null);
    setContentView(contentView);
    ReportMangerImpl.sReportContentView.onInitView(contentView, reportType);
  }

  public final void initGuideLayout() {
    setContentView(R.layout.lib_report_guide_dialog_layout);
    View closeBtn = findViewById(R.id.lib_report_img_guide_close);
    View settingBtn = findViewById(R.id.lib_report_img_guide_settings);
    TextView checkBtn = (TextView) findViewById(R.id.lib_report_guide_check_btn);
    ImageView appIconImg = (ImageView) findViewById(R.id.lib_report_guide_app_icon);
    TextView appNameTxt = (TextView) findViewById(R.id.lib_report_guide_app_title);
    TextView contentTxt = (TextView) findViewById(R.id.lib_report_guide_content);
    ImageView imgBackground = (ImageView) findViewById(R.id.lib_report_img_guide_background);
    closeBtn.setOnClickListener(this);
    settingBtn.setOnClickListener(this);
    checkBtn.setOnClickListener(this);
    // Without an app name the name line is hidden and the icon keeps its layout default.
    if (TextUtils.isEmpty(ReportMangerImpl.sAppName)) {
      appNameTxt.setVisibility(View.GONE);
    } else {
      appNameTxt.setVisibility(View.VISIBLE);
      appNameTxt.setText("By " + ReportMangerImpl.sAppName);
      appIconImg.setImageResource(ReportMangerImpl.sAppIconId);
    }
    // Any type other than 0 gets the night text and background.
    if (reportType == 0) {
      contentTxt.setText(getResources().getString(R.string.brief_report_guide_morning_content));
      imgBackground.setImageResource(R.drawable.lib_brief_report_guide_bg);
    } else {
      contentTxt.setText(getResources().getString(R.string.brief_report_guide_night_content));
      imgBackground.setImageResource(R.drawable.lib_brief_report_night_guide_bg);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The callback is told before the default handling, which closes the activity on back.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (ReportMangerImpl.sGuideEventCallback != null) {
        ReportMangerImpl.sGuideEventCallback.onReportGuideBackKeyClickClose(this, reportType, reportCategory);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onScreenOff(Context context) {
    finish();
  }

  @Override public void onScreenOn(Context context) {

  }

  @Override
  public void onResume() {
    super.onResume();
    if (ReportMangerImpl.sGuideEventCallback != null) {
      ReportMangerImpl.sGuideEventCallback.onReportGuideOnResume(this, reportType, reportCategory);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (ReportMangerImpl.sGuideEventCallback != null) {
      ReportMangerImpl.sGuideEventCallback.onReportGuideOnStop(this, reportType, reportCategory);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ScreenStatusManager.getInstance().unregisterListener(this);
    if (ReportMangerImpl.sGuideEventCallback != null) {
      ReportMangerImpl.sGuideEventCallback.onReportGuideOnDestroy(this, reportType, reportCategory);
    }
  }

  @Override
  public void finish() {
    // Android applies overridePendingTransition only right after startActivity or finish, so it
    // follows super.finish.
    super.finish();
    overrideTransition();
  }

  /**
   * A content view's custom transition is applied only when both the enter and exit animation ids
   * are set; -1 means unset.
   */
  public final void overrideTransition() {
    ReportContentView contentView = ReportMangerImpl.sReportContentView;
    if (contentView != null && contentView.getEnterAnimId() != -1 && contentView.getExitAnimId() != -1) {
      overridePendingTransition(contentView.getEnterAnimId(), contentView.getExitAnimId());
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.lib_report_img_guide_close) {
      if (ReportMangerImpl.sGuideEventCallback != null) {
        ReportMangerImpl.sGuideEventCallback.onReportGuideClickClose(this, reportType, reportCategory);
      }
      finish();
    } else if (v.getId() == R.id.lib_report_img_guide_settings) {
      if (ReportMangerImpl.sGuideEventCallback != null) {
        ReportMangerImpl.sGuideEventCallback.onReportGuideClickSettings(this, reportType, reportCategory);
      }
    } else if (v.getId() == R.id.lib_report_guide_check_btn) {
      if (ReportMangerImpl.sGuideEventCallback != null) {
        ReportMangerImpl.sGuideEventCallback.onReportGuideClickCheck(this, reportType, reportCategory);
      }
      // A registered show-report responsibility replaces the default report activity; either way
      // the dialog then closes.
      if (ReportMangerImpl.sShowBriefReportResponsibility == null) {
        BriefReportManager.startReportActivity(this, reportType);
      } else {
        ReportMangerImpl.sShowBriefReportResponsibility.showBriefReport(this, reportType);
      }
      finish();
    }
  }

  /**
   * Actions from a custom content view. onFinish closes the dialog; startDefaultReportMain opens
   * the built-in report without closing it.
   */
  @Override public void onFinish() {
    finish();
  }

  @Override public void startDefaultReportMain() {
    BriefReportManager.startReportActivity(this, reportType);
  }
}
