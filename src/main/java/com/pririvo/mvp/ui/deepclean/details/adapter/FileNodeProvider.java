/*
 * Renders file rows, view type 1, with a type icon, name, time, size and checkbox, and toggles
 * their selection on click. A click flips the node's select flag, reports the file to the
 * adapter's selection set, then redraws the row so that convert shows the new checkbox state.
 */
package com.pririvo.mvp.ui.deepclean.details.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileInfo;

public class FileNodeProvider extends BaseNodeProvider {

    public CleanDetailsAdapter adapter;

    public FileNodeProvider(CleanDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_child_file;
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode baseNode, int i) {
        CleanFileInfo fileInfo = (CleanFileInfo) baseNode;
        // The flag is flipped first so the branch below reads the new state: a click on an
        // unselected file selects it and adds it to the set.
        fileInfo.setSelect(!fileInfo.isSelect());
        if (fileInfo.isSelect()) {
            adapter.addSelect(fileInfo);
        } else {
            adapter.removeSelect(fileInfo);
        }
        adapter.notifyItemChanged(i);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode node) {
        CleanFileInfo entity = (CleanFileInfo) node;
        helper.setImageResource(R.id.iv_type_icon, getFileTypeIconId(entity.getFileType()));
        helper.setText(R.id.tv_file_name, entity.getFileName());
        helper.setText(R.id.tv_file_time, entity.getCreateTimeFormat());
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setChecked(entity.isSelect());
        helper.setText(R.id.tv_size, entity.getFileSizeFormat());
        // The divider is hidden only on the last entry of the adapter's whole flat data list, not
        // on the last child of each group.
        helper.setVisible(R.id.view_line, adapter.getItemPosition(node) != adapter.getData().size() - 1);
    }

    // Maps the file type code to its list icon
    private int getFileTypeIconId(int type) {
        // Codes 1 to 8 each have their own icon; any other code, including 0 or a negative one,
        // falls back to the generic icon.
        switch (type) {
            case 1:
                return R.mipmap.ic_file_img;
            case 2:
                return R.mipmap.ic_file_music;
            case 3:
                return R.mipmap.ic_file_video;
            case 4:
                return R.mipmap.ic_file_word;
            case 5:
                return R.mipmap.ic_file_psd;
            case 6:
                return R.mipmap.ic_file_pdf;
            case 7:
                return R.mipmap.ic_file_zip;
            case 8:
                return R.mipmap.ic_file_apk;
            default:
                return R.mipmap.ic_file_other;
        }
    }
}
