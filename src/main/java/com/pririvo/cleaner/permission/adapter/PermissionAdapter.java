/*
 * Binds a list of permission items to list rows. The layout id given to the constructor is used
 * for every row, and convert fills in the name, description and icon, showing the state icon only
 * when the item is marked as granted.
 */
package com.pririvo.cleaner.permission.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.cleaner.permission.bean.AmberPermissionItem;

import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<AmberPermissionItem, BaseViewHolder> {

  public PermissionAdapter(int layoutResId, @Nullable List<AmberPermissionItem> data) {
    super(layoutResId, data);
  }

  /**
   * Runs once per bound row; setVisible toggles the state icon from the item's hasGranted flag.
   */
  @Override public void convert(BaseViewHolder helper, AmberPermissionItem item) {
    helper.setText(R.id.tv_permission_name, item.getName());
    helper.setText(R.id.tv_permission_desc, item.getDesc());
    helper.setImageResource(R.id.iv_icon, item.getIconId());
    helper.setVisible(R.id.iv_permission_state, item.isHasGranted());
  }
}
