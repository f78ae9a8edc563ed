/*
 * Binds each group of similar photos to a card whose grid shows that group's photos three per row,
 * each cell with a thumbnail, an HD badge and a check box. convert builds a fresh GridAdapter over
 * the group's photo list on every bind, and GridAdapter reuses cell views through a ViewHolder
 * kept in the view's tag. Ticking a box writes the selection straight into the PhotoInfo object
 * and then tells the optional listener, so selection lives in the same photo objects the presenter
 * reads when it sums totals and collects paths.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.view.WrapGridView;

import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;

import java.util.ArrayList;
import java.util.List;

public class SimiPictureAdapter extends BaseQuickAdapter<SimilarItem,BaseViewHolder> {

    /**
     * Same list instance that is handed to the base adapter.
     */
    public List<SimilarItem> mList;
    public Context mContext;
    /**
     * Optional; while null, a check change only updates the PhotoInfo.
     */
    public OnItemCheckChangedListener onItemCheckChangedListener;

    public SimiPictureAdapter(Context context, List<SimilarItem> data) {
        super(R.layout.item_simi_card,data);
        this.mContext = context;
        this.mList = data;
    }

    public void setOnItemCheckChangedListener(OnItemCheckChangedListener onItemCheckChangedListener) {
        this.onItemCheckChangedListener = onItemCheckChangedListener;
    }


    /**
     * Runs on each card bind. A new GridAdapter is made each time rather than reused, so the grid
     * shows the bound item's current photo list.
     */
    @Override
    public void convert(BaseViewHolder helper, SimilarItem item) {
        WrapGridView gridView = helper.getView(R.id.simi_item_cardview);
        gridView.setNumColumns(3);
        SimiPictureAdapter.GridAdapter adapter = new SimiPictureAdapter.GridAdapter(item.getPhotos());
        gridView.setAdapter(adapter);

    }

    /**
     * Child views of one grid cell, stored as the cell's tag so a recycled cell skips the
     * findViewById lookups.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView mHdTv;
        public CheckBox checkBox;
    }
    /**
     * Called after the new state has already been written to the PhotoInfo.
     */
    public interface OnItemCheckChangedListener{
        void onCheckedChanged(boolean isChecked, PhotoInfo info);
    }

    public class GridAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced by the constructor argument, which is held by
         * reference and not copied.
         */
        public List<PhotoInfo> picInfos = new ArrayList<>();

        public GridAdapter(List<PhotoInfo> photos) {
            this.picInfos = photos;
        }

        @Override
        public int getCount() {
            return picInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return picInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions within this one group.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simi_photos,null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
                viewHolder.mHdTv = (TextView) convertView.findViewById(R.id.tv_item_hd);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The final local is what the check listener below captures, so each listener writes
            // to the photo bound at that time.
            final PhotoInfo picInfo = picInfos.get(position);
            // A null entry skips all binding for the cell.
            if (picInfo != null){
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(picInfo.getPath());
                // The same default image is shown while loading and on failure. centerCrop fills
                // the cell.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_simi_default).error(R.mipmap.ic_simi_default).centerCrop();
                builder.apply(options);
                builder.into(viewHolder.imageView);
                // Visibility is set both ways so a recycled cell does not keep a badge from an HD
                // photo it showed before.
                if (picInfo.isHd()){
                    viewHolder.mHdTv.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.mHdTv.setVisibility(View.GONE);
                }
                // The recycled cell's listener is dropped first, so setting the check does not
                // toggle the photo it showed before; the new listener writes to this position's.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(picInfo.isSelected());
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        picInfo.setSelected(isChecked);
                        if(onItemCheckChangedListener != null){
                            onItemCheckChangedListener.onCheckedChanged(isChecked,picInfo);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
