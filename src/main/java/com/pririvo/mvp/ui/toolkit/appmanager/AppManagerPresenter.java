/*
 * Loads installed user apps into PkgModel rows and starts their uninstall for the app manager
 * view. loadAllApps builds the rows on a background thread, sorts them and posts them back through
 * appsLoaded on the main thread. On API 26 and up, sizes come from a usage-permission query. Below
 * that, a reflective package-size call's observer fills them in later and asks the view to
 * refresh. showConfimDialog puts a batch behind a dialog, and uninstallApps starts one system
 * delete screen per row and marks that row deleting.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;

import app.packages.PackageUtils;

import com.pririvo.R;
import com.pririvo.app.utils.AppSizeUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.model.PkgModel;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppManagerPresenter implements AppManagerContract.Presenter {

    public AppManagerContract.View mAppManagerView;
    public Activity mContext;

    public AppManagerPresenter(Activity context, AppManagerContract.View appManagerView) {
        mContext = context;
        mAppManagerView = appManagerView;
    }

    @Override
    public void loadAllApps() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                PackageManager packageManager = mContext.getPackageManager();
                List<PackageInfo> userApps = PackageUtils.getUserApps(mContext);
                final List<PkgModel> pkgModels = new ArrayList<>();

                // index becomes each row's request code before sorting, so codes are unique per
                // load and let onActivityResult find its row after the list is reordered.
                int index = 0;
                for (PackageInfo packageInfo : userApps) {
                    PkgModel pkgModel = new PkgModel();
                    pkgModel.setRequestCode(index);
                    pkgModel.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    pkgModel.setPkgName(packageInfo.packageName);
                    pkgModel.setInstallTime(packageInfo.firstInstallTime);
                    //o以上设备需要开启使用权限
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Without the usage permission the size is left unset on these devices.
                        if (SystemUtils.isUsagePermissionSet(mContext)) {
                            long appSizeO = AppSizeUtils.getAppSizeO(mContext, packageInfo.applicationInfo);
                            SizeFormatter.UnitSize unitSize = SizeFormatter.format(appSizeO);
                            pkgModel.setSize((unitSize.size + unitSize.unit));
                        }
                    } else {
                        // A failure here only loses this app's size; the loop keeps going.
                        try {
                            queryPacakgeSize(packageInfo.packageName, pkgModel, packageManager);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    index++;
                    pkgModel.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                    pkgModels.add(pkgModel);
                }

                // Sorted after request codes are assigned, so a row's code need not match its
                // position.
                Collections.sort(pkgModels, new NameComparator());

                // Handed over on the main thread because appsLoaded touches views.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAppManagerView.appsLoaded(pkgModels);
                    }
                });
            }
        });

    }

    /**
     * 获取应用大小
     */
    public void queryPacakgeSize(String packageName, PkgModel appInfo, PackageManager packageManager) throws Exception {
        if (packageName != null) {
            try {
                PackageManager pm = packageManager;
                // Looked up by reflection on the PackageManager's runtime class; the result
                // arrives later through PkgSizeObserver, not as a return value.
                Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, packageName, android.os.Process.myUid() / 100000, new PkgSizeObserver(appInfo));
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rethrown after logging; loadAllApps catches it per app.
                throw ex;
            }
        }
    }

    @Override
    public void showConfimDialog(final List<PkgModel> pkgModels) {
        if (pkgModels == null || pkgModels.size() == 0) {
            return;
        }

        int size = pkgModels.size();
        // Example: one app uses app_unit, while three give "3 " plus apps_units inserted into the
        // title format.
        String res = size == 1 ? mContext.getString(R.string.app_unit) : mContext.getString(R.string.apps_units);

        String title = String.format(mContext.getString(R.string.appmanager_uninstall_confim_title), size + " " + res);

        ConfimDialog confimDialog = new ConfimDialog(mContext, title, mContext.getString(R.string.appmanager_uninstall));
        confimDialog.setOnConfimCallBack(new ConfimDialog.OnConfimCallBack() {
            @Override
            public void onConfim() {
                // Uninstalls the list passed in, which the activity passes as its live selection.
                uninstallApps(pkgModels);
            }
        });
        confimDialog.show();
    }

    @Override
    public void uninstallApps(List<PkgModel> pkgModelList) {
        if (pkgModelList == null) {
            return;
        }
        for (PkgModel pkgModel : pkgModelList) {
            Uri packageUri = Uri.parse("package:".concat(pkgModel.getPkgName()));
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            // Each row's request code tags its delete screen so the activity can match the result
            // back to the row.
            mContext.startActivityForResult(uninstallIntent, pkgModel.getRequestCode());

            // Marked so the adapter swaps the selection icon for a progress bar until a result or
            // uninstall event arrives.
            pkgModel.setDeleting(true);
        }

        mAppManagerView.notifyData();
    }

    public class PkgSizeObserver extends IPackageStatsObserver.Stub {

        public PkgModel appInfo;

        public PkgSizeObserver(PkgModel appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {

            // Cache, data and code sizes are summed whether or not succeeded is true.
            long allSize = pStats.cacheSize + pStats.dataSize + pStats.codeSize;

            SizeFormatter.UnitSize unitSize = SizeFormatter.format(allSize);
            final String sizeText = unitSize.size + unitSize.unit;
            // The size is written and shown on the main thread, where the view reads the rows.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appInfo.setSize(sizeText);
                    mAppManagerView.notifyData();
                }
            });
        }
    }
}
