/*
 * Runs the junk scan-and-clean screen by implementing the CleanContract.UI callbacks. On creation
 * it hands itself to a new CleanPresenter and starts it. Scanning animates the progress bar to 75
 * and the header color over three seconds. Completion or error runs animate2End, which takes the
 * bar to 100 and enables the clean button. A button click stores the size and asks the presenter
 * to clean, and startClean then slides the rows off screen and opens CleanResultActivity.
 * come_from, startTime and currentPage are read across these steps to tag tracking events and the
 * exit event sent from onBack.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.utils.StoreUtils;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Set;

public class CleanActivity extends AppCompatActivity
    implements CleanContract.UI, View.OnClickListener {
  public static final String FROM_NOTIFICATION = "s_noti_click";

  public Context mContext;

  public TextView mProgressTex;
  public ProgressBar mProgressBar;
  /**
   * Reassigned by animate2End, so it holds the scan-phase animator first and the 75-to-100
   * animator after.
   */
  public ValueAnimator mProgressAnimator;
  public TextView mKeyButton;

  public TextView mSizeTex, mUnitTex;
  public View mDisplayView;

  public RecyclerView mExpandListView;

  public CleanContract.Presenter mPresenter;
  /**
   * Latest junk size shown by refreshDisplay; a click saves it to Preferences and sends it in the
   * confirm event.
   */
  public long cleanSize = 0;


  /**
   * Shared by the back key and the toolbar back icon. From "guide" it only reports the page and
   * the whole seconds spent, and does not call finish. Otherwise it posts ProcessFinishEvent with
   * the start time and page, then finishes.
   */
  private void onBack() {
    Log.d("devlog", "onBack: " + startTime + "currentpagae" + currentPage + "from" + come_from);
    if (come_from.equals("guide")) {
      // startTime stays 0 only when the intent had no extras, so that case sends nothing.
      if (startTime > 0) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", currentPage);
        // Integer division truncates, e.g. 12,500 ms since start gives "12".
        params.put("duration", String.valueOf((int) ((System.currentTimeMillis() - startTime) / 1000)));
        TrackEvent.sendEvent(this, "clean_page_destroy", params);
      }
    } else {
      EventBus.getDefault().post(new ProcessFinishEvent(0, startTime, currentPage));
      finish();
      come_from = "";
    }
  }

  @Override
  public void attachPresenter(CleanContract.Presenter presenter) {
    // onClick and onDestroy call mPresenter, so this must run before either of them.
    mPresenter = presenter;
  }

  @Override
  public void disableAnimation() {
    mExpandListView.setItemAnimator(null);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.oneKeyButton) {
      // The button stays disabled until the scan ends and again once cleaning starts, so such
      // clicks are dropped.
      if (!v.isEnabled()) {
        return;
      }
      TrackEvent.sendEvent(getContext(), "clean_confirm_click", "cleansize", String.valueOf(cleanSize));
      TrackEvent.sendEvent(this, "clean_confirm_click2", "from", come_from);
      if (come_from.equals("guide")) {
        TrackEvent.sendEvent(this, "guide_pv5_clean_click");
      }
      // The size is saved before the presenter cleans. currentPage becomes clean_cleaning so a
      // later onBack reports that page.
      Preferences.setCleanSize(this, cleanSize);
      mPresenter.startClean(come_from);
      currentPage = "clean_cleaning";
      EventBus.getDefault().post(new MessageEvent("update"));
      NotificationUiService.start(this, "update");
    } else if (id == R.id.app_trust_look) {
      StoreUtils.goStoreSearchLorlebex(this, "CleanScanPage");
    }
  }

  @Override
  public void onCompletedScanJunk(long junkSize) {
    currentPage = "scanresult";
    TrackEvent.sendEvent(getContext(), "clean_scanresult_pv");
    TrackEvent.sendEvent(getContext(), "clean_scanresult_pv2", "from", come_from);
    if (come_from.equals("guide")) {
      TrackEvent.sendEvent(this, "guide_pv5_scan_result");
    }

    if (junkSize <= 0) {
      mLastCleanTimestamp = System.currentTimeMillis();
      CleanResultActivity.launch(this, 0, come_from, startTime);
    } else {
      animate2End(junkSize);
    }
  }

  /**
   * Start of the flow in milliseconds, used for the durations sent by onBack and to
   * CleanResultActivity.
   */
  public long startTime;
  /**
   * Source tag that picks tracking events and, for "guide", hides the back icon and changes
   * onBack.
   */
  public String come_from;
  public LinearLayout warning;
  public LottieAnimationView progressBg;
  /**
   * Page name attached to exit events, moved through clean_scanning, scanresult and
   * clean_cleaning.
   */
  public String currentPage;
  public String uninstallPkgName;

  /**
   * From the "random_cleansize" extra. When positive it goes to the presenter before start, along
   * with remove_pkg if that is non-empty.
   */
  public long randomSize;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clean);
    mContext = this;
    // Extras are read only when present. A missing or non-positive start time becomes now, so
    // durations count from this screen.
    if (getIntent() != null && getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      come_from = extras.getString("come_from", "");
      startTime = extras.getLong("come_start_time", 0);
      randomSize = extras.getLong("random_cleansize", 0);
      uninstallPkgName = extras.getString("remove_pkg");

      if (startTime <= 0) {
        startTime = System.currentTimeMillis();
      }
    }
    if (!TextUtils.isEmpty(come_from)) {
      currentPage = "clean_scanning";
      TrackEvent.sendEvent(this, "clean_click2", "from", come_from);

      CleanPresenter cleanPresenter = new CleanPresenter(this);
      // These setters run before cleanPresenter.start(), so the presenter holds the values when it
      // starts.
      if (randomSize > 0) {
        cleanPresenter.setRandomShamData(randomSize);
        if (!TextUtils.isEmpty(uninstallPkgName)) {
          cleanPresenter.setShamPkgName(uninstallPkgName);
        }
      }
      cleanPresenter.start();
    } else {
      new CleanPresenter(this).start();
    }
  }

  @Override
  public void onDestroy() {
    // The presenter is terminated before the activity's own teardown.
    mPresenter.terminate();
    super.onDestroy();
  }

  @Override
  public void onErrorHappenedWhenScan() {
    // The error may arrive off the main thread. animate2End touches views, so it is posted to the
    // UI thread and closes with a size of 0.
    Runnable runnable = () -> animate2End(0L);
    if (Looper.myLooper() != Looper.getMainLooper()) {
      runOnUiThread(runnable);
    } else {
      runnable.run();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and routed through onBack instead of the default finish.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar home item finishes directly, without onBack's events.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public boolean mIsScrollUp;
  public int lastVisibleItemPosition;

  @SuppressLint("RestrictedApi")
  @Override
  public void onStartScan() {
    // The list stays disabled while scanning; animate2End enables it again.
    mExpandListView.setEnabled(false);

    // ArgbEvaluator blends the two colors channel by channel over 3 s. Each frame paints the
    // header, and also the status bar on API 21 and up.
    colorAnimator = ValueAnimator.ofInt(Color.parseColor("#0279FF"),
        Color.parseColor("#e73f2c"));
    colorAnimator.setEvaluator(ArgbEvaluator.getInstance());
    colorAnimator.addUpdateListener(animator -> {
      final int color = (int) animator.getAnimatedValue();
      mDisplayView.setBackgroundColor(color);
      if (android.os.Build.VERSION.SDK_INT >= 21) {
        getWindow().setStatusBarColor(color);
      }
    });
    colorAnimator.setDuration(3000);
    colorAnimator.start();

    // Only the first 75% is timed here; animate2End runs 75 to 100 when the scan ends. progressBg
    // appears when this phase ends.
    mProgressAnimator = ValueAnimator.ofInt(0, 75);
    mProgressAnimator.addUpdateListener(
        animation -> mProgressBar.setProgress((Integer) animation.getAnimatedValue()));
    mProgressAnimator.setDuration(3000);
    mProgressAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation, boolean isReverse) {
        progressBg.setVisibility(View.VISIBLE);
      }
    });
    mProgressAnimator.start();
    TrackEvent.sendEvent(getContext(), "clean_scanning_pv", "case", come_from);
    TrackEvent.sendEvent(getContext(), "clean_scanning_pv2", "from", come_from);
    currentPage = "clean_scanning";
    HashMap<String, String> params = new HashMap<>();
    params.put("scene", come_from);
    params.put("function", "junk");
    TrackEvent.sendEvent(getContext(), "use_click", params);
    if (come_from.equals("guide")) {
      TrackEvent.sendEvent(this, "guide_pv5_scaning");
    }
  }

  /**
   * Shared by onStartScan and animate2End, so the second can end the first before replacing it.
   */
  public ValueAnimator colorAnimator;

  /**
   * Lets refreshDisplay re-enable the button only after the scan has ended.
   */
  public boolean mHadScanCompleted = false;

  @SuppressLint("RestrictedApi")
  private void animate2End(long junkSize) {
    mHadScanCompleted = true;
    mExpandListView.setEnabled(true);
    mKeyButton.setEnabled(true);

    // Ending the first-phase animator jumps the bar to 75 and runs its end listener, which shows
    // progressBg. The new animator's onAnimationStart then hides it again.
    if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
      mProgressAnimator.end();
    }
    mProgressAnimator = ValueAnimator.ofInt(75, 100);
    mProgressAnimator.removeAllUpdateListeners();
    mProgressAnimator.addUpdateListener(
        animation -> mProgressBar.setProgress((Integer) animation.getAnimatedValue()));
    mProgressAnimator.setDuration(600);
    mProgressAnimator.addListener(new AnimatorListenerAdapter() {
      // Cancel is routed to the end handler, so the bar and text are hidden and the warning shown
      // either way.
      @Override
      public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressTex.setVisibility(View.INVISIBLE);
        warning.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        progressBg.setVisibility(View.INVISIBLE);
      }
    });
    mProgressAnimator.start();

    // The blue-to-red sweep is ended at its final color, then replaced by a 600 ms orange-to-red
    // sweep.
    if (colorAnimator != null && colorAnimator.isRunning()) {
      colorAnimator.end();
    }

    colorAnimator = ValueAnimator.ofInt(Color.parseColor("#ef9b25"),
        Color.parseColor("#EC4040"));

    colorAnimator.removeAllUpdateListeners();
    colorAnimator.setEvaluator(ArgbEvaluator.getInstance());
    colorAnimator.addUpdateListener(animation -> {
      final int color = (int) animation.getAnimatedValue();
      mDisplayView.setBackgroundColor(color);
      if (android.os.Build.VERSION.SDK_INT >= 21) {
        getWindow().setStatusBarColor(color);
      }
    });
    colorAnimator.setDuration(600);
    colorAnimator.start();
  }

  @Override
  public void refreshDisplay(long junkSize, boolean hadCheckedFiles,
                             long shouldProgress, String pathElement) {
    String mProgressPrefix = getString(R.string.scan_progress);

    // With no junk and nothing checked the button is disabled. Otherwise it is enabled only after
    // the scan, e.g. 5 MB reported mid-scan leaves it off until animate2End.
    boolean isClean = junkSize > 0 || hadCheckedFiles;
    if (!isClean) {
      mKeyButton.setEnabled(false);
    } else if (mHadScanCompleted) {
      mKeyButton.setEnabled(true);
    }

    // The path line is updated only when a path is given, formatted into the scan_progress string.
    if (pathElement != null) {
      mProgressTex.setText(String.format(mProgressPrefix, pathElement));
    }

    // cleanSize follows each refresh, so a click uses the latest shown total.
    SizeFormatter.UnitSize sizeDisplay = SizeFormatter.format(junkSize);
    cleanSize = junkSize;
    mSizeTex.setText(sizeDisplay.size);
    mUnitTex.setText(sizeDisplay.unit);
  }

  @Override
  public void setSupportActionBar() {
    // Add the support toolbar.
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.clean);
    // The back icon goes through onBack. It is hidden in guide mode, leaving the back key as the
    // exit route.
    View back = toolbar.findViewById(R.id.iv_back);
    back.setOnClickListener(v -> {
      onBack();
    });
    if (come_from.equals("guide")) {
      back.setVisibility(View.GONE);
    }
    setSupportActionBar(toolbar);
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LOW_PROFILE);
  }

  @Override
  public void setUpComponents(RecyclerView.Adapter mAdapter) {
    mExpandListView = findViewById(R.id.expandListView);
    mKeyButton = findViewById(R.id.oneKeyButton);
    // Disabled until the scan completes; animate2End and refreshDisplay decide when it turns on.
    mKeyButton.setEnabled(false);

    mProgressBar = findViewById(R.id.progressBar);
    mProgressTex = findViewById(R.id.startScan);//refreshDisplay
    mSizeTex = findViewById(R.id.sizeDisplay);
    mUnitTex = findViewById(R.id.sizeUnit);
    mDisplayView = findViewById(R.id.cleanDisplayHeader);

    mKeyButton.setOnClickListener(this);

    warning = findViewById(R.id.ll_warning);
    progressBg = findViewById(R.id.lottie_progress_bg);
    findViewById(R.id.app_trust_look).setOnClickListener(this);

    LinearLayoutManager manager = new LinearLayoutManager(this);

    // Turning off change animations keeps DefaultItemAnimator from cross-fading a row each time it
    // is rebound.
    RecyclerView.ItemAnimator animator = mExpandListView.getItemAnimator();
    if (animator instanceof DefaultItemAnimator) {
      ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
    }
    mExpandListView.setLayoutManager(manager);
    mExpandListView.setAdapter(mAdapter);
  }

  /**
   * Static stamp set whenever the result screen opens, after an empty scan or a clean.
   */
  public static long mLastCleanTimestamp;
  public static boolean scanCompleted;


  @Override
  public void startClean(Set<String> cachePaths, long shouldResultSize) {
    // Disabling the button first blocks a second clean during the exit animation.
    mKeyButton.setEnabled(false);
    // After 200 ms each attached row slides left by the screen width in 300 ms. factor runs from
    // -1 toward 0, and the delay is 600*(factor^5+1), so rows start at staggered times. With 4
    // rows the delays are 0, 457, 581 and 599 ms.
    mKeyButton.postDelayed(() -> {
      int mGroupCount = mExpandListView.getChildCount();
      final int displayWidth = getResources().getDisplayMetrics().widthPixels;

      for (int index = 0; index < mGroupCount; index++) {
        View childView = mExpandListView.getChildAt(index);
        float factor = index / (float) mGroupCount - 1;
        childView.animate()
            .translationX(-displayWidth)
            .setDuration(300)
            .setStartDelay((int) (600 * (factor * factor * factor * factor * factor + 1)))
            .start();
      }
    }, 200);

    // 1200 ms lets every row finish sliding (200 + up to 600 + 300 ms). Then the paths go to
    // JunkCleanMan and the result screen opens with the expected size.
    mKeyButton.postDelayed(() -> {
      mLastCleanTimestamp = System.currentTimeMillis();
      JunkCleanMan.prepareCachePath(cachePaths);
      CleanResultActivity.launch(this, shouldResultSize, come_from, startTime);
    }, 1200L);
  }

  /**
   * NEW_TASK lets a non-activity context start this screen. The extras are the two that onCreate
   * reads; random_cleansize and remove_pkg are not set here.
   */
  public static void launch(Context context, String come_from, long startTime) {
    Intent intent = new Intent(context, CleanActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("come_from", come_from);
    intent.putExtra("come_start_time", startTime);
    context.startActivity(intent);
  }

  /**
   * Request code 3 identifies this screen's result to the calling activity.
   */
  public static void launchForResult(Activity activity, String come_from, long startTime) {
    Intent intent = new Intent(activity, CleanActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("come_from", come_from);
    intent.putExtra("come_start_time", startTime);
    activity.startActivityForResult(intent, 3);
  }

  @Override
  public void terminate() {
    // Lets the presenter close the screen through the UI contract.
    finish();
  }

  @Override
  public Activity getContext() {
    return this;
  }
}
