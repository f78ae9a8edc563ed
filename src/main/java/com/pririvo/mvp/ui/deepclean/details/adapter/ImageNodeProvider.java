/*
 * Renders file nodes as image thumbnails with a size label and checkbox, loaded by Glide from each
 * node's path, and toggles selection on click the same way the list-style file rows do. It uses
 * view type 1, like FileNodeProvider, because the adapter registers only one of the two.
 */
package com.pririvo.mvp.ui.deepclean.details.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileInfo;

import java.io.File;

public class ImageNodeProvider extends BaseNodeProvider {

    public CleanDetailsAdapter adapter;

    public ImageNodeProvider(CleanDetailsAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_child_image;
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode baseNode, int i) {
        CleanFileInfo fileInfo = (CleanFileInfo) baseNode;
        // Flipping before the check makes the branch follow the new state, so the adapter's set
        // always matches the flag.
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
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setChecked(entity.isSelect());
        helper.setText(R.id.tv_size, entity.getFileSizeFormat());
        ImageView ivThumbnail = helper.getView(R.id.iv_thumbnail);
        // Glide decodes the file at the node's path and center-crops it into the thumbnail, with
        // the request tied to the context given to the constructor.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(new File(entity.getFilePath()));
        requestBuilder.apply(new RequestOptions().centerCrop());
        requestBuilder.into(ivThumbnail);
        // Tags the row view with its node so the node can be read back from the view.
        helper.itemView.setTag(node);
    }
}
