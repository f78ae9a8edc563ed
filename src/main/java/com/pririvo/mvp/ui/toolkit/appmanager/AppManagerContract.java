/*
 * Contract between the app manager screen and its presenter, exchanging lists of PkgModel to show
 * and to uninstall.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import com.pririvo.mvp.model.PkgModel;

import java.util.List;

/**
 * The app manager screen and its presenter.
 */
public interface AppManagerContract {

    interface View {
        void appsLoaded(List<PkgModel> pkgModels);

        void notifyData();
    }

    interface Presenter {
        void loadAllApps();

        void showConfimDialog(List<PkgModel> pkgModels);

        void uninstallApps(List<PkgModel> pkgModelList);
    }
}
