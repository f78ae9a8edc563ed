/*
 * Binds each PkgModel to an app list row: name, icon, size text and install time. Then it shows
 * either a progress bar while the app is being uninstalled or a selection icon that shows whether
 * the row is picked.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.app.utils.TimeUtils;
import com.pririvo.mvp.model.PkgModel;

import java.util.List;

public class AppmanagerAdapter extends BaseQuickAdapter<PkgModel, BaseViewHolder> {

    public AppmanagerAdapter(@Nullable List<PkgModel> data) {
        super(R.layout.item_appmanager, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PkgModel item) {

        helper.setText(R.id.app_name, item.getAppName());
        helper.setImageDrawable(R.id.app_icon, item.getAppIcon());
        helper.setText(R.id.app_size, item.getSize());
        helper.setText(R.id.app_install_time, TimeUtils.getTime(item.getInstallTime()));

        // Deleting wins over selection: a row being uninstalled hides its selection icon even if
        // it is still selected.
        if (item.isDeleting()) {
            helper.setVisible(R.id.ic_selected, false);
            helper.setVisible(R.id.progressbar, true);
        } else {
            helper.setVisible(R.id.ic_selected, true);
            helper.setVisible(R.id.progressbar, false);

            // Selected rows use the lock drawable and unselected ones the unlock drawable.
            if (item.isSelected()) {
                helper.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_lock);
            } else {
                helper.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_unlock);
            }
        }
    }
}
