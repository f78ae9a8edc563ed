/*
 * Binds a recommended app row with the same click and icon rules as AppLockViewHolder, plus a
 * description line taken from the item's sort key. While searching, a click calls clearStore and
 * the icon follows the pinned flag. Otherwise a click passes the inverse of the locked flag to
 * setItemPinned, and the icon shows locked for section 2 or locked items.
 */
package app.lock.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    public final AppListAdapter adapter;
    public final ImageView lockIcon;
    public final ImageView appIcon;
    public final TextView appName;
    public final TextView recommendDesc;

    public RecommendViewHolder(ViewGroup parent, AppListAdapter adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_lock_recommend, parent, false));
        this.adapter = adapter;
        lockIcon = itemView.findViewById(R.id.ic_lock);
        appIcon = itemView.findViewById(R.id.app_icon);
        appName = itemView.findViewById(R.id.app_name);
        recommendDesc = itemView.findViewById(R.id.recommend_desc);
        itemView.setOnClickListener(arg0 -> {
            if (RecommendViewHolder.this.adapter.isSearching()) {
                RecommendViewHolder.this.adapter.clearStore();
            } else {
                // Read at click time so the position matches the current list.
                int pos = RecommendViewHolder.this.getLayoutPosition();
                // A locked item is passed false and an unlocked one true.
                boolean showLock = !RecommendViewHolder.this.adapter.getItem(pos).isLocked();
                RecommendViewHolder.this.adapter.setItemPinned(pos, showLock);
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
        } else if (item.getSection() == 2 || item.isLocked()) {
            lockIcon.setImageResource(R.drawable.app_lock_ic_lock);
        } else {
            lockIcon.setImageResource(R.drawable.app_lock_ic_unlock);
        }
        // The sort key fills the description text.
        recommendDesc.setText(item.getSortKey());
        appName.setText(item.getLabel());
        appIcon.setImageDrawable(item.getIcon());
    }
}
