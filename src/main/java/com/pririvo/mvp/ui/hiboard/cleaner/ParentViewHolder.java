/*
 * Binds a group header: title, size text, check drawable, and the progress and finish indicators.
 * The header's select state is stored as a tag on the size text. A click on that text passes the
 * state to the group listener, and other clicks fall through to the base GroupViewHolder.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnGroupCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.view.GroupViewHolder;

public class ParentViewHolder extends GroupViewHolder {
    public TextView mTitleTex;// 缓存title组名
    public TextView mRightTex;// 显示缓存大小
    public ImageView mImageArrow;// 指示伸缩的箭头
    public OnGroupCheckChangedListener mGroupCheckedChangedListener;


    public View mShadowView;
    public ImageView greenRight;
    public ProgressBar progressBar;


    public ParentViewHolder(View itemView) {
        super(itemView);
        mTitleTex = itemView.findViewById(R.id.categoryName);
        mRightTex = itemView.findViewById(R.id.checkedBox);
        mImageArrow = itemView.findViewById(R.id.list_item_genre_arrow);
        mShadowView = itemView.findViewById(R.id.shadowView);
        progressBar = itemView.findViewById(R.id.progressbar);
        greenRight = itemView.findViewById(R.id.iv_scan_finish);
        // Only the size text gets this click listener here; onClick tells it apart from other
        // views by identity.
        mRightTex.setOnClickListener(this);
    }

    @Override
    public void expand() {
        //图标展开
        mImageArrow.setRotation(180);
    }

    @Override
    public void collapse() {
        //图标收缩
        mImageArrow.setRotation(0);
    }


    @Override
    public void onClick(View v) {
        if (v == mRightTex) {
            // The tag is written in setJunkGroup, so this cast relies on the row having been
            // bound.
            int state = (int) v.getTag();
            if (mGroupCheckedChangedListener != null) {
                mGroupCheckedChangedListener.onGroupCheckedChanged(getLayoutPosition(), getGp(), state);
            }
            return;
        }
        super.onClick(v);
    }


    public void setGroupCheckedChangedListener(OnGroupCheckChangedListener listener) {
        mGroupCheckedChangedListener = listener;
    }



    public void setJunkGroup(Context context, JunkGroup group) {
        mTitleTex.setText(group.name);
        long size = 0;
        // Sums every child's size for the header text.
        for (SizeSelector item : group.getChildren()) {
            size += item.sizeOf();
        }
        if (group.name!=null){
            // The app cache group shows half the summed size, e.g. children totaling 200 bytes
            // show 100.
            if(group.name.equals(context.getString(R.string.app_cache_junk))){
                SizeFormatter.UnitSize usz = SizeFormatter.format(size / 2);
                mRightTex.setText(usz.size+usz.unit);
            }else {
                SizeFormatter.UnitSize usz = SizeFormatter.format(size);
                mRightTex.setText(usz.size+usz.unit);
            }
        }else {
            // A group with no name shows getTotalSize instead of the children's sum.
            SizeFormatter.UnitSize usz = SizeFormatter.format(group.getTotalSize());
            mRightTex.setText(usz.size+usz.unit);
        }

        LevelListDrawable drawable = (LevelListDrawable) ContextCompat.getDrawable(context, R.drawable.checkbox_multi_drawable);
        int state = group.getSelectState();
        drawable.setLevel(state);
        mRightTex.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Stored so onClick can pass the state that is shown without asking the group again.
        mRightTex.setTag(state);

        // Enabled groups show the check control and hide the progress bar. A disabled group shows
        // the finish icon when it has checked items and is not the app cache group, or when it is already
        // done. Otherwise its visibility is left unchanged.
        if (group.enable()) {
            progressBar.setVisibility(View.GONE);
            greenRight.setVisibility(View.GONE);
            mRightTex.setVisibility(View.VISIBLE);
        } else if (group.hasChecked() && !context.getString(R.string.app_cache_junk).equals(group.name) || group.getIsAlready()) {
            progressBar.setVisibility(View.GONE);
            greenRight.setVisibility(View.VISIBLE);
        }
    }
}
