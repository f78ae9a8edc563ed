/*
 * Adapts a list of apps to an icon-only list view: each row is a recycled or freshly inflated view
 * showing the app's icon. Item ids are simply positions.
 */
package app.lock.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrafen.applock.activity.AppLockChooseActivity;
import com.renrafen.applocker.R;

import app.lock.core.AppInfo2;

import java.util.List;

public class AppLockAdapter extends BaseAdapter {
    public final AppLockChooseActivity activity;
    public final List items;

    public AppLockAdapter(AppLockChooseActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppInfo2 getItem(int position) {
        // The list is untyped; any element that is not an AppInfo2 throws ClassCastException here.
        return (AppInfo2) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no view is being recycled; this layout's root must be an
            // ImageView for the cast below to succeed.
            convertView = activity.getLayoutInflater().inflate(R.layout.app_lock_item_success_dialog, parent, false);
        }
        ((ImageView) convertView).setImageDrawable(this.getItem(position).getIcon());
        return convertView;
    }
}
