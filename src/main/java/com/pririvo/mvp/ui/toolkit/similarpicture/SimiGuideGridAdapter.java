/*
 * Supplies a list or grid with photo thumbnails from a list of PhotoInfo, loaded through Glide and
 * center-cropped, plus an HD badge for photos flagged as HD. Row views are reused through a
 * ViewHolder stored as the view's tag, so inflation and view lookups only happen when no recycled
 * view is passed in. The per-row checkbox is always hidden here.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pririvo.R;

import app.cleaner.core.similar.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class SimiGuideGridAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The constructor replaces this empty list with its argument, and getCount reads its size
     * directly, so the list passed in must not be null.
     */
    public List<PhotoInfo> picInfos = new ArrayList<>();

    public SimiGuideGridAdapter(Context mContext, List<PhotoInfo> picInfos) {
        this.picInfos = picInfos;
        this.mContext = mContext;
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
        // The position doubles as the id, so ids are only stable while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its holder is attached as the tag. A recycled row has its
        // holder read back, which avoids repeating the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simi_photos, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.mHdTv = (TextView) convertView.findViewById(R.id.tv_item_hd);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, including on recycled rows, so the checkbox never shows in this
        // adapter.
        holder.checkBox.setVisibility(View.GONE);
        PhotoInfo photoInfo = picInfos.get(position);
        // A null entry skips binding, so a recycled row keeps the image and badge it last showed.
        if (photoInfo != null) {
            RequestBuilder<Drawable> drawableTypeRequest = Glide.with(mContext).load(photoInfo.getPath());
            // The same default image serves as both placeholder and error image, so a missing or
            // unreadable path still shows a filled cell.
            drawableTypeRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_simi_default).error(R.mipmap.ic_simi_default).centerCrop());
            drawableTypeRequest.into(holder.imageView);

            // The badge is set in both branches so that a recycled row does not carry over the
            // previous photo's HD state.
            if (photoInfo.isHd()) {
                holder.mHdTv.setVisibility(View.VISIBLE);
            } else {
                holder.mHdTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView mHdTv;
        public CheckBox checkBox;
    }
}
