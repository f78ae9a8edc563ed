/*
 * Screen where the user picks apps to lock, acting as the view for a presenter that it builds in
 * initComponents but receives only through setPresenter; within this class the presenter field is
 * set nowhere else, so every presenter call assumes setPresenter has already run. Search text goes
 * from the SearchView to presenter.searchApps, and the protect button calls confirmSelection and
 * then posts a ChooseActivityRefresher. When the usage-access settings screen returns,
 * onActivityResult decides whether the guide layout stays visible and whether unlockSelected runs.
 * That decision reads lockMode, which showStep or showDialog must have set earlier.
 */
package com.renrafen.applock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applock.BasicActivity;
import com.renrafen.applocker.R;
import com.google.android.material.snackbar.Snackbar;

import app.lock.core.AppInfo2;
import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockManager;
import app.lock.core.SectionDecoration;
import app.lock.listener.AppLockAdapter;
import app.lock.listener.ChooseActivityRefresher;
import app.lock.listener.DialogDismissListener;
import app.lock.listener.UsagePermissionPoller;
import app.lock.listener.UsageSettingsClickListener;
import app.lock.core.event.LockStateEvent;
import app.locker.ui.LockerContract;
import app.locker.ui.LockerPresenter;
import app.packages.PackageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppLockChooseActivity extends BasicActivity implements
        SearchView.OnQueryTextListener,
        LockerContract.LockerView,
        CompoundButton.OnCheckedChangeListener {

    public RecyclerView recyclerView;
    public Button protectButton;
    public View usageGuideLayout;
    public LockerContract presenter;
    /**
     * Receives refreshRunnable in showProgress and has it removed in onActivityResult; helper
     * classes reach it through getHandler.
     */
    public Handler handler = new Handler();
    public String from;
    public View openPermissionDialog;
    public SearchView searchView;
    /**
     * Last step or mode passed to showStep or showDialog; onActivityResult calls unlockSelected
     * only when it is 0 or 4.
     */
    public int lockMode;
    public View disableView;
    public ViewGroup contentPanel;
    /**
     * Poller built around this activity; showProgress posts it, and its pending callbacks are
     * dropped once request 100 returns.
     */
    public Runnable refreshRunnable = new UsagePermissionPoller(this);
    /**
     * Cached in onCreateOptionsMenu so the search open and close listeners toggle the settings
     * item only when it was shown in the first place.
     */
    public boolean settingsVisible;

    /**
     * Static accessors give listener classes that hold this activity access to its handler and to
     * closeSearchView.
     */
    public static Handler getHandler(AppLockChooseActivity activity) {
        return activity.handler;
    }

    public static void closeSearch(AppLockChooseActivity activity) {
        activity.closeSearchView();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service, start this screen;
     * onCreateActivity reads the "from" extra, and it is later reported when permission is
     * granted.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, AppLockChooseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Puts no "from" extra, so from stays null for this launch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AppLockChooseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_lock_choose);
        from = getIntent().getStringExtra("from");
        Log.d("dev", "onCreateActivity: " + from);
    }

    @Override
    public void initTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.title_app_lock));
        }
    }

    @Override
    public void initComponents() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        protectButton = (Button) findViewById(R.id.protectBtn);
        usageGuideLayout = findViewById(R.id.applock_usage_guide_layout);

        openPermissionDialog = findViewById(R.id.open_permission_dialog);
        openPermissionDialog.setOnClickListener(new UsageSettingsClickListener(this));
        disableView = findViewById(R.id.disableView);

        contentPanel = (ViewGroup) findViewById(R.id.contentPanel);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SectionDecoration(this));
        // The new presenter is not stored here; the protect button below relies on setPresenter
        // having filled the presenter field.
        new LockerPresenter(this).loadData();
        protectButton.setOnClickListener(v -> {
            presenter.confirmSelection();
            // The refresher runs 200 ms after confirmSelection returns, not immediately.
            recyclerView.postDelayed(new ChooseActivityRefresher(this), 200);
        });
    }

    @Override
    public void initComponentsData(@Nullable Bundle savedInstanceState) {
        if ((this.isMissReferrer())) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the master switch and applies it to the shared AppLockManager. When the switch
        // is off, the list's parent drops to 30% opacity and disableView is shown; when it is on,
        // opacity returns to 1 and disableView is hidden.
        AppLockPreferences.setAppLockEnabled(this, isChecked);
        AppLockManager.getInstance().setEnabled(isChecked);
        float alpha = isChecked ? 1 : 0.3f;
        View rootView = (View) recyclerView.getParent();
        rootView.setAlpha(alpha);
        disableView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 starts locking; request 100 is the return from the usage-access settings
        // screen.
        if (requestCode == 9) {
            presenter.startLocking();
        } else if (requestCode == 100) {
            // Posted before the permission check, so any open GuideDialogActivity finishes whether
            // or not access was granted.
            EventBus.getDefault().post(new LockStateEvent());
            handler.removeCallbacks(refreshRunnable);
            Log.d("dev", "onActivityResult: ");
            if (PackageUtils.hasUsageStatsPermission(this)) {
                presenter.reportPermissionGranted(from);
                // Modes 0 and 4 both unlock the selection; for any other mode the guide is only
                // hidden.
                if (this.lockMode == 0) {
                    presenter.unlockSelected();
                } else if (this.lockMode == 4) {
                    presenter.unlockSelected();
                }
                if (usageGuideLayout.getVisibility() == View.VISIBLE) {
                    usageGuideLayout.setVisibility(View.GONE);
                }
            } else {
                // Access is still missing, so the guide stays on screen to prompt the user again.
                usageGuideLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void reset() {
        if (usageGuideLayout.getVisibility() != View.VISIBLE) {
            usageGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSelectedCount(int count) {
        ViewGroup parent = ((ViewGroup) protectButton.getParent());
        // A negative count hides the whole button container. Zero shows the button but disables
        // it. A count of 3 enables it and formats 3 into protected_apps_format.
        if (count < 0) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            protectButton.setEnabled(count > 0);
            protectButton.setText(getString(R.string.protected_apps_format, count));
        }

    }

    @Override
    public void onBackPressed() {
        // With the search expanded, the first back press only collapses it, and a second press
        // leaves the screen.
        if (searchView != null && !searchView.isIconified()) {
            closeSearchView();
            return;
        }
        super.onBackPressed();
    }

    public final void closeSearchView() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_lock_choose, menu);
        // The settings item appears only after the guide password step is done; the value is
        // re-read on every menu rebuild.
        settingsVisible = AppLockPreferences.isGuidePasswordCompleted(this);
        menu.findItem(R.id.settings).setVisible(settingsVisible);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.ab_search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            searchView.setOnQueryTextListener(this);
            // Hides settings while the search field is expanded and focuses the field.
            searchView.setOnSearchClickListener(v -> {
                if (settingsVisible) {
                    menu.findItem(R.id.settings).setVisible(false);
                }
                searchView.requestFocus();
            });

            // Restores settings when the search closes; returning false keeps SearchView's default
            // close behaviour.
            searchView.setOnCloseListener(() -> {
                if(settingsVisible) {
                    menu.findItem(R.id.settings).setVisible(true);
                }
                return false;
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            // The temp source is set before openSettings so the settings flow sees "mainpage" as
            // its origin.
            setTempSource("mainpage");
            presenter.openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because onQueryTextChange already filters on each
        // keystroke.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        presenter.searchApps(newText);
        return true;
    }

    @Override
    public void setPresenter(LockerContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        // Shows no spinner; it starts the usage-permission poller instead. hideProgress is what
        // swaps the progress bar for the list.
        handler.post(refreshRunnable);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.listContainer).setVisibility(View.VISIBLE);
    }

    @Override
    public void showStep(int step) {
        // Stores the step so a later settings result knows which mode is active, then has the
        // presenter show the matching prompt.
        this.lockMode = step;
        presenter.showPrompt(step);
    }

    @Override
    public void showDialog(int mode, String... strings) {
        this.lockMode = mode;
        presenter.showPrompt(mode);
    }

    @Override
    public void notifyUnlocked(String appName, String packageName) {
        // An empty appName falls back to the label looked up from the package; the Undo action
        // re-locks the same package through the presenter.
        String name = TextUtils.isEmpty(appName) ? PackageUtils.getAppLabel(this, packageName) : appName;
        Snackbar.make(contentPanel, getString(R.string.app_lock_unlock_app_tips, name), Snackbar.LENGTH_SHORT)
                .setAction(R.string.undo, v -> presenter.requestLock(packageName))
                .show();
    }

    @Override
    public void notifyLocked(String appName, String packageName) {
        String name = TextUtils.isEmpty(appName) ? PackageUtils.getAppLabel(this, packageName) : appName;
        Snackbar.make(contentPanel, getString(R.string.app_lock_lock_app_tips, name), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showUnlockedItems(List<AppInfo2> appLockList) {
        // Rebuilding the menu re-reads the guide-password state, so the settings item can appear
        // once locking succeeds.
        invalidateOptionsMenu();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(5);
        int padding = getResources().getDimensionPixelOffset(R.dimen.horiz_side_padding);
        gridView.setPadding(padding, 0, padding, 0);
        // Spacing comes from one dimension; a padding of 30 px gives 10 px between rows and 30 px
        // between the five columns.
        gridView.setVerticalSpacing(padding / 3);
        gridView.setHorizontalSpacing(padding);
        gridView.setAdapter(new AppLockAdapter(this, appLockList));
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_lock_success_title)
                .setMessage(R.string.app_lock_succes_msg)
                .setView(gridView)
                .setPositiveButton(R.string.confirm_title, new DialogDismissListener(this))
                .create();
        // The window is resized after show(): on a 1080 px wide display, 1080 × 0.95 gives a width
        // of 1026 px, centred.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (width * 0.95);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
