/*
 * Renders group header rows, view type 0, with the title, total size, an expand arrow and a group
 * checkbox. Tapping the row expands or collapses the group, while tapping the checkbox area flips
 * the group flag, redraws the header and gives that flag to every child file. Child redraws and
 * selection updates are posted to the main looper, one message per child, so they run after the
 * click handler returns.
 */
package com.pririvo.mvp.ui.deepclean.details.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileInfo;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;

import java.util.List;

public class RootNodeProvider extends BaseNodeProvider {

    public CleanDetailsAdapter adapter;

    /**
     * Bound to the main looper, so posted child updates run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public RootNodeProvider(CleanDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_root;
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode baseNode, int i) {
        adapter.expandOrCollapse(adapter.getItemPosition(baseNode));
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode node) {
        CleanFileResult entity = (CleanFileResult) node;
        helper.setText(R.id.tv_time_group_name, entity.getTitle());
        // The arrow turns 180 degrees while the group is expanded.
        helper.getView(R.id.list_item_genre_arrow).setRotation(entity.isExpanded() ? 180f : 0f);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setChecked(entity.isSelect());
        // A fresh listener is set on each bind and captures that bind's entity, so a recycled
        // header acts on the group it now shows.
        helper.getView(R.id.checkboxLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BaseNode> childNode = entity.getChildNode();
                entity.setSelect(!entity.isSelect());
                adapter.notifyItemChanged(adapter.getItemPosition(entity));
                // Children take the group's new flag, whatever their own earlier state was.
                changeSelect(entity.isSelect(), childNode);
            }
        });
        helper.setText(R.id.tv_size, entity.getAllSizeFormat());
        helper.setVisible(R.id.view_line, adapter.getItemPosition(node) != adapter.getData().size() - 1);
        helper.itemView.setTag(node);
    }

    private void changeSelect(boolean isSelect, List<BaseNode> childNode) {
        if (childNode == null) {
            // 没有子项忽略
            return;
        }
        for (BaseNode baseNode : childNode) {
            CleanFileInfo fileInfo = (CleanFileInfo) baseNode;
            // The flag is set at once, but the adapter's set and total change only when the posted
            // message runs; since addSelect and removeSelect skip paths already in or out of the
            // set, children that already matched leave the total as it was.
            fileInfo.setSelect(isSelect);
            handler.post(() -> {
                int position = adapter.getItemPosition(baseNode);
                adapter.notifyItemChanged(position);
                if (isSelect) {
                    adapter.addSelect(fileInfo);
                } else {
                    adapter.removeSelect(fileInfo);
                }
            });
        }
    }
}
