/*
 * Binds a multi-part child row, whose check indicator is a level-list drawable at the right of a
 * text view that also shows the formatted size. A click toggles nothing locally. It only reports
 * the layout position and the stored group and child indices to the MultiItemClickListener, which
 * updates the model and redraws the row.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.MultiItemClickListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;

public class MultiPartItemViewHolder extends ChildViewHolder implements View.OnClickListener {
    public ImageView mIconView;
    public TextView mNameView;
    public TextView mRightCheckBox;
    public MultiItemClickListener mListener;

    public MultiPartItemViewHolder(View itemView) {
        super(itemView);
        mIconView = itemView.findViewById(R.id.icon);
        mNameView = itemView.findViewById(R.id.name);
        mRightCheckBox = itemView.findViewById(R.id.checkbox);
        itemView.setOnClickListener(this);
    }

    public void onBind(Context context, SizeSelector item) {
        // The select state is used as the drawable level, so each state picks its own image; the
        // drawable is fetched again on every bind.
        LevelListDrawable drawable = (LevelListDrawable) context.getResources().getDrawable(R.drawable.checkbox_multi_drawable);
        drawable.setLevel(item.getSelectState());
        mRightCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mNameView.setText(item.name());
        //设置大小和单位
        SizeFormatter.UnitSize usz = SizeFormatter.format(item.sizeOf());
        mRightCheckBox.setText(usz.size + usz.unit);
        mIconView.setImageDrawable(item.icon());
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // Reports the whole row view rather than the clicked view.
            mListener.onCheckedChanged(itemView,getLayoutPosition(), getGp(), getCp());
        }
    }

    public void setMultiPartCheckedListener(MultiItemClickListener listener) {
        mListener = listener;
    }
}
