/*
 * Presenter for the app-locker screen. loadData fills an AppListAdapter from a LockerDataProvider
 * on a background thread, annotates each item with applyState, and posts the result back to the UI
 * thread. selectPackage and deselectPackage build up selectedPackages. confirmSelection logs that
 * selection, then either opens password setup or runs startLocking, which shows a permission step
 * or locks the batch through unlockSelected. requestLock, lockPackage and unlockPackage change
 * single apps through AppLockManager and refresh the adapter, and most branches depend on
 * AppLockPreferences flags and isLockSupported.
 */
package app.locker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.AppLockSettingsActivity;
import com.renrafen.applocker.R;

import app.lock.core.AppInfo2;
import app.lock.core.AppListAdapter;
import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockStatistics;
import app.lock.core.CategoryInfo;
import app.lock.core.ItemLabel;
import app.lock.applist.LockerDataProvider;
import app.lock.dialog.UsageGuideDialog;
import app.packages.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockerPresenter implements LockerContract {

    public final LockerView view;


    /**
     * Packages chosen but not yet locked. unlockSelected removes each one it locks, and loadData
     * preselects up to ten in guide mode.
     */
    public final Set<String> selectedPackages =
            new HashSet<String>();

    public boolean active = false;
    /**
     * Fixed at construction: true while the guide password is not completed. It decides whether
     * the placeholder row is shown and whether apps are preselected, and it is passed inverted to
     * the adapter.
     */
    public final boolean showGuide;

    /**
     * Placeholder row flagged 1, created only in guide mode and removed by clearPending.
     */
    public AppInfo2 pendingItem;
    public final DataProvider dataProvider;
    public final AppListAdapter adapter;

    public LockerPresenter(LockerView view) {
        this.view = view;
        dataProvider = new LockerDataProvider(view.getContext());
        showGuide = !AppLockPreferences.isGuidePasswordCompleted(view.getContext());
        adapter = new AppListAdapter(LockerPresenter.this, !showGuide);
    }

    /**
     * Static route for listeners such as UnlockConfirmListener to reach lockPackage.
     */
    public static void applyLock(LockerPresenter presenter, String packageName) {
        presenter.lockPackage(packageName);
    }

    /**
     * Sends one Locker_List event with the count and a comma-joined list; for example [a, b, c]
     * gives Apps=3 and Name="a,b,c". A null or empty list sends nothing.
     */
    public final void reportLockList(final Context context, List<String> lockedPackages) {
        if (lockedPackages != null && lockedPackages.size() > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Apps", String.valueOf(lockedPackages.size()));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < lockedPackages.size(); i++) {
                String packageName = lockedPackages.get(i);
                // The last name is appended without a trailing comma.
                if (i == lockedPackages.size() - 1) {
                    sb.append(packageName);
                } else {
                    sb.append(packageName + ",");
                }
            }
            params.put("Name", sb.toString());
            AppLockStatistics.sendAllEvent(context, "Locker_List", params);
        }
    }

    @Override
    public void showTip() {
        view.showDialog(4);
    }

    @Override
    public void startLocking() {
        Activity context = view.getContext();
        // Does nothing until the guide password is set, so confirmSelection's password path has to
        // finish before locking can start.
        if (!AppLockPreferences.isGuidePasswordCompleted(context)) {
            return;
        }
        adapter.expand();
        view.updateSelectedCount(-1);
        // When isLockSupported is true (API 22+ without usage-stats access), step 0 is shown.
        // Otherwise the permission guide is marked done and the selection is locked at once.
        if (isLockSupported(context)) {
            view.showStep(0);
        } else {
            AppLockPreferences.setPermissionGuideCompleted(context);
            unlockSelected();
        }
        // The guide placeholder is removed on both branches.
        clearPending();
    }

    @Override
    public void requestLock(String packageName) {
        Activity context = view.getContext();
        // On API 22+ without usage-stats access, the usage guide dialog is shown instead of
        // locking.
        if (isLockSupported(context) && !PackageUtils.hasUsageStatsPermission(context)) {
            showPrompt(2, packageName);
        } else {
            // If app lock is already enabled the package locks immediately. Otherwise a dialog
            // asks first, and its positive button enables the manager and locks through
            // UnlockConfirmListener.
            if (AppLockPreferences.isAppLockEnabled(view.getContext())) {
                lockPackage(packageName);
                return;
            }

            AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                    .setMessage(view.getContext().getString(R.string.applock_is_off_tip))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                    .setPositiveButton(
                            R.string.applock_is_off_action, new UnlockConfirmListener(this, packageName))
                    .create();
            dialog.show();

            // The window is resized after show(). Width is 95% of the screen, so a 1080 px display
            // gives (int)(1080 * 0.95) = 1026 px.
            Window window = dialog.getWindow();
            if (window != null) {
                int w = view.getContext().getResources().getDisplayMetrics().widthPixels;
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = (int) (w * 0.95);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }
    /**
     * Lock one app.
     */
    public final void lockPackage(String packageName) {
        String label = null;
        // Every adapter row with this package is locked, in case it appears more than once. The
        // label comes from the first match and stays null if nothing matches.
        for (final AppInfo2 item : adapter.getCollections()) {
            if (TextUtils.equals(item.getPackageName(), packageName)) {
                item.lock();
                if (label == null) {
                    label = item.getLabel();
                }
            }
        }
        // The package is added to AppLockManager even when no adapter row matched.
        AppLockManager.getInstance().addLockedPackage(packageName);
        adapter.refresh();
        view.notifyLocked(label, packageName);
    }

    public void loadData() {
        // The presenter and adapter are bound to the view before loading, so the placeholder and
        // later results have an adapter to land in.
        view.setPresenter(this);
        view.setAdapter(adapter);
        if (showGuide) {
            // In guide mode a single placeholder flagged 1 is shown while the real list loads.
            pendingItem = new AppInfo2();
            pendingItem.addFlags(1);

            List<AppInfo2> items = new ArrayList<AppInfo2>();
            items.add(pendingItem);
            adapter.setApps(items);

            if (!TextUtils.isEmpty(view.getFrom())) {
                AppLockStatistics.sendEvent(view.getContext(), "Locker_Guide_Pv", "from", view.getFrom());
            }
        }

        // Data loading and annotation run off the UI thread. Only the final block, which touches
        // the view and adapter, is posted back with runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<CategoryInfo> categories = dataProvider.getCategories();
                List<ItemLabel> appInfos = dataProvider.getApps();
                Set<String> lockedPackages = dataProvider.getLockedPackages();

                List<AppInfo2> lockedItems = dataProvider.getLockedItems();

                reportLockList(view.getContext(), new ArrayList<>(lockedPackages));
                int initial = -1;
                for (final AppInfo2 item : lockedItems) {
                    applyState(item, categories, appInfos, lockedPackages);
                }
                // In guide mode the sorted list is scanned from the top: leading items in section
                // 4 are pinned and preselected, up to ten, and the first item in another section
                // stops the scan. For example, sections [4, 4, 2, 4] preselect two apps.
                if (showGuide && lockedItems != null) {
                    adapter.sortApps(lockedItems);
                    for (int i = 0, max = Math.min(10, lockedItems.size()); i < max; i++) {
                        AppInfo2 item = lockedItems.get(i);
                        if (item.getSection() != 4) {
                            break;
                        }
                        item.pin();
                        selectedPackages.add(item.getPackageName());
                    }
                    // initial stays -1 outside guide mode, and that -1 is what updateSelectedCount
                    // receives.
                    initial = selectedPackages.size();
                }
                final Context applicationContext = view.getContext().getApplicationContext();
                final int count = initial;
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.updateSelectedCount(count);
                        reportAppCount(view.getContext(), lockedItems.size());
                        // Without a guide password the loaded items are appended after the
                        // placeholder; otherwise they replace the adapter contents.
                        if (!AppLockPreferences.isGuidePasswordCompleted(applicationContext)) {
                            adapter.addApps(lockedItems);
                        } else {
                            adapter.setApps(lockedItems);
                        }
                        // Runs after the list is shown, so any guide step or dialog appears over a
                        // filled list.
                        updateGuide(applicationContext);
                    }
                });
            }


        });
    }

    public static LockerView getView(LockerPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void searchApps(String text) {
        // Filtering is delegated to the adapter's android.widget.Filter, which runs the filtering
        // asynchronously.
        adapter.getFilter().filter(text);
    }

    public void clearPending() {
        // Removes the placeholder once; later calls find pendingItem null and do nothing.
        if (pendingItem != null) {
            adapter.removeApp(pendingItem);
            pendingItem = null;
        }
    }


    /**
     * Linear search comparing ItemLabel.getText() with the package name. It returns null for a
     * null list or when nothing matches.
     */
    public static ItemLabel findAppInfo(
            List<ItemLabel> appInfos, String packageName) {
        if (appInfos == null)
            return null;
        for (final ItemLabel info : appInfos) {
            if (TextUtils.equals(info.getText(), packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Linear search by category id. It returns null for a null list or when nothing matches.
     */
    public static CategoryInfo findCategory(List<CategoryInfo> categories, int category) {
        if (categories == null)
            return null;
        for (final CategoryInfo info : categories) {
            if (info.getId() == category) {
                return info;
            }
        }
        return null;
    }

    public static boolean containsPackage(Set<String> packageNames, String packageName) {
        // A null set counts as containing nothing.
        if (packageNames == null)
            return false;
        return packageNames.contains(packageName);
    }

    /**
     * Sets flags, rank and sort key of an item from the app, category and locked lists.
     */
    public static void applyState(
            AppInfo2 info,
            List<CategoryInfo> categories,
            List<ItemLabel> appInfos,
            Set<String> packageNames) {
        final String packageName = info.getPackageName();
        // Every item first gets flag 8 and rank Integer.MAX_VALUE, so items missing from appInfos
        // keep the largest rank.
        info.addFlags(8);
        info.setRank(Integer.MAX_VALUE);
        ItemLabel appInfo = findAppInfo(appInfos, packageName);
        if (appInfo != null) {
            // When the item is found in the app list, it gets flag 4, a rank from getTextColor(),
            // and the sort key of the category whose id equals getIconRes(), if one exists.
            info.addFlags(4);
            info.setRank(appInfo.getTextColor());
            final CategoryInfo category = findCategory(categories, appInfo.getIconRes());
            if (category != null) {
                info.setSortKey(category.getDescription());
            }
        }
        if (containsPackage(packageNames, packageName)) {
            // Flag 2 marks packages already in the locked set.
            info.addFlags(2);
        }
    }

    /**
     * Builds the same Locker_List event as reportLockList, taking the package names from the
     * items.
     */
    public final void reportSelectedList(Context context, List<AppInfo2> lockedPackages) {
        if (lockedPackages != null && lockedPackages.size() > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Apps", String.valueOf(lockedPackages.size()));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < lockedPackages.size(); i++) {
                String packageName = lockedPackages.get(i).getPackageName();
                if (i == lockedPackages.size() - 1) {
                    sb.append(packageName);
                } else {
                    sb.append(packageName + ",");
                }
            }
            params.put("Name", sb.toString());
            AppLockStatistics.sendAllEvent(context, "Locker_List", params);
        }
    }

    @Override
    public void deselectPackage(String packageName) {
        // The count is updated even if the package was not selected.
        selectedPackages.remove(packageName);
        view.updateSelectedCount(selectedPackages.size());
    }

    @Override
    public void openSettings() {
        AppLockSettingsActivity.launch(view.getContext());
    }

    /**
     * Unlock one app.
     */
    @Override
    public void unlockPackage(String packageName) {
        String label = null;
        for (final AppInfo2 item : adapter.getCollections()) {
            if (TextUtils.equals(item.getPackageName(), packageName)) {
                item.unlock();
                if (TextUtils.isEmpty(label)) {
                    label = item.getLabel();
                }
            }
        }
        AppLockManager.getInstance().removeLockedPackage(packageName);
        adapter.refresh();
        view.notifyUnlocked(label, packageName);
    }

    @Override
    public void reportPermissionGranted(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("set_password",
                AppLockPreferences.isGuidePasswordCompleted(view.getContext()) + "");
        AppLockStatistics.sendAllEvent(view.getContext(), "Locker_Permission_Success", params);
    }

    @Override
    public void confirmSelection() {
        // An empty selection does nothing.
        if (selectedPackages.isEmpty()) {
            return;
        }

        // The selection is logged before the password check, so it is logged on both paths.
        PackageNameJoiner.persistSelected(view.getContext(), selectedPackages);

        // Without a guide password, the password screen opens with mode 0 and the source, and
        // locking waits.
        if (!AppLockPreferences.isGuidePasswordCompleted(view.getContext())) {
            AppLockPassWordSetActivity.launch(view.getContext(), 0, view.getFrom());
            return;
        }

        startLocking();
    }



    public final void reportAppCount(Context context, int size) {
        // The first-open flag is cleared before App_List is sent, so the event fires only once.
        if (AppLockPreferences.isFirstOpen(context)) {
            AppLockPreferences.setFirstOpenDone(context);
            AppLockStatistics.sendEvent(context, "App_List", "Apps", String.valueOf(size));
        }
    }

    public final void updateGuide(Context context) {
        // Proceeds only when isLockSupported is true and the guide password is done. It then shows
        // dialog 3 if the permission guide is completed, otherwise step 1.
        if (!isLockSupported(context)) {
            return;
        }

        if (!AppLockPreferences.isGuidePasswordCompleted(context)) {
            return;
        }

        if (AppLockPreferences.isPermissionGuideCompleted(context)) {
            view.showDialog(3);
        } else {
            view.showStep(1);
        }
    }

    public final boolean isLockSupported(Context context) {
        // Below API 22 (LOLLIPOP_MR1) this is always false. From API 22 on, it is true only while
        // usage-stats permission is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        return !PackageUtils.hasUsageStatsPermission(context);
    }

    /**
     * lock apps (batch operation).
     */
    @Override
    public void unlockSelected() {
        // Lock is enabled in both the preferences and AppLockManager, and the whole selection goes
        // to AppLockManager before the adapter is touched.
        AppLockPreferences.setAppLockEnabled(view.getContext(), true);
        AppLockManager.getInstance().setEnabled(true);

        AppLockManager.getInstance().setLockedPackages(selectedPackages);

        final List<AppInfo2> items = adapter.getCollections();
        List<AppInfo2> operation = new ArrayList<AppInfo2>();
        // Only selected packages present in the adapter are locked in the list, collected for the
        // view, and removed from selectedPackages. Selected packages with no row stay selected.
        for (final AppInfo2 item : items) {
            if (selectedPackages.contains(item.getPackageName())) {
                item.lock();
                operation.add(item);
                selectedPackages.remove(item.getPackageName());
            }
        }
        // Search mode is turned off before the refresh, so the full list is redrawn.
        adapter.setSearching(false);
        adapter.refresh();
        view.showUnlockedItems(operation);
        reportSelectedList(view.getContext(), operation);

        if (showGuide) {
            clearPending();
        }
    }


    @Override
    public void selectPackage(String packageName) {
        // The set ignores duplicates, so selecting twice does not raise the count.
        selectedPackages.add(packageName);
        view.updateSelectedCount(selectedPackages.size());
    }

    @Override
    public void showPrompt(int E_GUIDE_DIALOG, Object... args) {

        final boolean needPassword = showGuide;

        // The usage guide dialog is shown at the bottom of the screen for the current source. Its
        // callback, set after show(), maps cancel to reset and click to showProgress.
        UsageGuideDialog guideDialog = new UsageGuideDialog(view.getContext(), view.getFrom());
        guideDialog.getWindow().setGravity(Gravity.BOTTOM);
        guideDialog.show();
        guideDialog.setCallback(new VerifyDialogListener(this));
    }

}
