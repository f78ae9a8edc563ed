/*
 * Binds one app row in a RecyclerView list and sends its clicks to the owning AppListAdapter.
 * While the adapter is searching, a click calls clearStore and the lock icon follows the item's
 * pinned flag. Otherwise a click flips the lock state at that position, and the icon follows the
 * item's section and locked flag.
 */
package app.lock.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;

public class AppLockViewHolder extends RecyclerView.ViewHolder {
    public final AppListAdapter adapter;
    public final ImageView lockIcon;
    public final ImageView appIcon;
    public final TextView appName;

    public AppLockViewHolder(ViewGroup parent, AppListAdapter adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_app_lock, parent, false));
        this.adapter = adapter;
        lockIcon = itemView.findViewById(R.id.ic_lock);
        appIcon = itemView.findViewById(R.id.app_icon);
        appName = itemView.findViewById(R.id.app_name);
        itemView.setOnClickListener(view -> {
            if (adapter.isSearching()) {
                adapter.clearStore();
            } else {
                // Read at click time so the position matches what is on screen after any reorder.
                int pos = getLayoutPosition();
                // The new value is the inverse of the current locked flag, e.g. a locked item is
                // passed false.
                boolean locked = !adapter.getItem(pos).isLocked();
                adapter.setItemPinned(pos, locked);
            }
        });
    }

    public void bind(AppInfo2 item) {
        if (adapter.isSearching()) {
            if (item.isPinned()) {
                lockIcon.setImageResource(R.drawable.app_lock_ic_lock);
            } else {
                lockIcon.setImageResource(R.drawable.app_lock_ic_unlock);
            }
        } else {
            // Rows in section 2 always show the locked icon, whatever their locked flag.
            if (item.getSection() == 2 || item.isLocked()) {
                lockIcon.setImageResource(R.drawable.app_lock_ic_lock);
            } else {
                lockIcon.setImageResource(R.drawable.app_lock_ic_unlock);
            }
        }
        appName.setText(item.getLabel());
        appIcon.setImageDrawable(item.getIcon());
    }
}
