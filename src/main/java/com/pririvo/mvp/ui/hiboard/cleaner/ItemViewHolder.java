/*
 * Binds a plain child row: a checkbox from the select state, plus name, formatted size and icon. A
 * click anywhere on the row toggles the checkbox. The new state, the adapter position and the
 * stored group and child indices then go to the listener.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnChildCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;

public class ItemViewHolder extends ChildViewHolder implements View.OnClickListener{
    public Checkable checkable;
    public OnChildCheckChangedListener mListener;
    public CheckBox mCheckedTex;// 选择框
    public TextView mNameTex;// 缓存名称
    public ImageView mImageIcon;// 缓存图标
    public TextView mSizeDisplayTex;// 显示缓存大小

    public ItemViewHolder(View itemView) {
        super(itemView);
        mCheckedTex = itemView.findViewById(R.id.checkbox);
        mNameTex = itemView.findViewById(R.id.name);
        mImageIcon = itemView.findViewById(R.id.icon);
        mSizeDisplayTex = itemView.findViewById(R.id.sizeDisplay);
        itemView.setOnClickListener(this);
    }

    public Checkable getCheckable() {
        return mCheckedTex;
    }

    public void onBindViewHolder(Context context, SizeSelector item,int childPosition) {
        // checkable is assigned only here, so onClick ignores clicks until the first bind.
        checkable = getCheckable();
        // Only select state 1 shows as checked; every other state shows unchecked.
        boolean isChecked = item.getSelectState() == 1;
        checkable.setChecked(isChecked);
        mNameTex.setText(item.name());
        //设置大小和单位
        SizeFormatter.UnitSize usz = SizeFormatter.format(item.sizeOf());
        // Size text is the number followed directly by its unit.
        mSizeDisplayTex.setText(usz.size +usz.unit);
        mImageIcon.setImageDrawable(item.icon());
    }

    @Override
    public void onClick(View view) {
        if (checkable == null) {
            return;
        }
        // Toggled locally first, so the listener receives the new state.
        checkable.toggle();
        if (mListener != null) {
            boolean isChecked = checkable.isChecked();
            mListener.onChildCheckChanged(view, isChecked, getAdapterPosition(), getGp(), getCp());
        }
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        mListener = listener;
    }


}
