/*
 * Binds a selected-app row whose lock icon follows the pinned flag; a click on the row or the icon
 * passes the inverse of that flag to the adapter's setItemLocked.
 */
package app.lock.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;

public class SelectedAppViewHolder extends RecyclerView.ViewHolder {
    public final AppListAdapter adapter;
    public final ImageView lockIcon;
    public final ImageView appIcon;
    public final TextView appName;

    /**
     * Takes the adapter first and the parent second, the reverse of the other holders'
     * constructors.
     */
    public SelectedAppViewHolder(AppListAdapter adapter, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_app_selected, parent, false));
        this.adapter = adapter;
        lockIcon = itemView.findViewById(R.id.ic_lock);
        appIcon = itemView.findViewById(R.id.app_icon);
        appName = itemView.findViewById(R.id.app_name);
        // Shared by the icon and the row so both toggle the same way.
        View.OnClickListener listener = v -> {
            final int pos = getLayoutPosition();
            // A pinned item is passed false and an unpinned one true.
            final boolean check = !adapter.getItem(pos).isPinned();
            adapter.setItemLocked(pos, check);
        };
        lockIcon.setOnClickListener(listener);
        itemView.setOnClickListener(listener);
    }

    public void bind(AppInfo2 item) {
        if (item.isPinned()) {
            lockIcon.setImageResource(R.drawable.app_lock_ic_lock);
        } else {
            lockIcon.setImageResource(R.drawable.app_lock_ic_unlock);
        }
        appName.setText(item.getLabel());
        appIcon.setImageDrawable(item.getIcon());
    }
}
