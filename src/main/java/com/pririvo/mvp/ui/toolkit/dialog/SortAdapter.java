/*
 * Binds each TypeBean to an item_bigfile_type row, showing its name and marking whether it is
 * selected through an icon, a text color and a font. Both fonts are loaded once in the constructor
 * and reused on every bind.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;

import java.util.List;

public class SortAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {
    public Context context;
    public Typeface selectColorFont;
    public Typeface unselectColorFont;

    public SortAdapter(Context context, @Nullable List<TypeBean> data) {
        super(R.layout.item_bigfile_type, data);
        this.context = context;
        selectColorFont = ResourcesCompat.getFont(context, R.font.roboto_medium);
        unselectColorFont = ResourcesCompat.getFont(context, R.font.roboto_regular);
    }

    /**
     * Each branch sets the icon, the color and the typeface, so a recycled row never keeps the
     * styling of the item it showed before. Selected items get the lock icon, the black color and
     * the medium font. Other items get the unlock icon, the black_80 color and the regular font.
     */
    @Override
    public void convert(BaseViewHolder helper, TypeBean item) {
        TextView tv = helper.getView(R.id.file_name_tv);
        tv.setText(item.getName());
        if (item.isSelected()) {
            helper.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_lock);
            tv.setTextColor(context.getResources().getColor(R.color.black));
            tv.setTypeface(selectColorFont);
        } else {
            helper.setImageResource(R.id.ic_selected, R.drawable.app_lock_ic_unlock);
            tv.setTextColor(context.getResources().getColor(R.color.black_80));
            tv.setTypeface(unselectColorFont);
        }
    }

}
