/*
 * Binds each BigFileModel to a row of the big-file list, showing the file name, a formatted size,
 * a selected or unselected icon and a type icon. BigFileActivity builds it over its shared model
 * list and calls notifyItemChanged after each toggle, which reruns convert for that row.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;

import app.cleaner.core.bigfile.BigFileInfo;

import java.util.List;

public class BigFileAdapter extends BaseQuickAdapter<BigFileModel, BaseViewHolder> {

    public BigFileAdapter(int layoutResId, @Nullable List<BigFileModel> data) {
        super(layoutResId, data);
    }

    /**
     * Maps the numeric code from BigFileInfo.getType to an icon resource. Code 0 and any code not
     * listed fall to the generic file icon.
     */
    private void showImgByType(int fileType, ImageView imageView) {
        int img;
        switch (fileType) {
            case 1:
                img = R.mipmap.ic_file_img;
                break;
            case 6:
                img = R.mipmap.ic_file_pdf;
                break;
            case 4:
                img = R.mipmap.ic_file_word;
                break;
            case 7:
                img = R.mipmap.ic_file_zip;
                break;
            case 8:
                img = R.mipmap.ic_file_apk;
                break;
            case 2:
                img = R.mipmap.ic_file_music;
                break;
            case 5:
                img = R.mipmap.ic_file_psd;
                break;
            case 3:
                img = R.mipmap.ic_file_video;
                break;
            case 0:
            default:
                img = R.mipmap.ic_file_other;
                break;
        }
        imageView.setImageResource(img);

    }

    /**
     * Models without a BigFileInfo are skipped. The selection icon is chosen from isSelected on
     * every bind, so a toggle followed by a rebind shows the new state.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, BigFileModel bigFileModel) {
        BigFileInfo bigFileInfo = bigFileModel.getBigFile();
        if (bigFileInfo == null) {
            return;
        }
        baseViewHolder.setText(R.id.file_name_tv, bigFileInfo.getName());
        SizeFormatter.UnitSize formatSize = SizeFormatter.format(bigFileInfo.getSize());
        baseViewHolder.setText(R.id.file_size_tv, formatSize.size + formatSize.unit);
        if (bigFileModel.isSelected()) {
            baseViewHolder.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_lock);
        } else {
            baseViewHolder.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_unlock);
        }
        showImgByType(bigFileInfo.getType(), (ImageView) baseViewHolder.getView(R.id.img_big_file));
    }
}
