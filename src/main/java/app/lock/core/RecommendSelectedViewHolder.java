/*
 * Binds a recommended app row whose lock icon follows the pinned flag. Clicks on the row or on the
 * icon call setItemLocked on the adapter. Unlike the search-aware holders, it has no searching
 * branch.
 */
package app.lock.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;

public class RecommendSelectedViewHolder extends RecyclerView.ViewHolder {
    public final AppListAdapter adapterListener;
    public final ImageView lockIcon;
    public final ImageView appIcon;
    public final TextView appName;
    public final TextView recommendDesc;

    public RecommendSelectedViewHolder(ViewGroup parent, AppListAdapter adapterListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_lock_recom_selected, parent, false));
        this.adapterListener = adapterListener;
        lockIcon = itemView.findViewById(R.id.ic_lock);
        appIcon = itemView.findViewById(R.id.app_icon);
        appName = itemView.findViewById(R.id.app_name);
        recommendDesc = itemView.findViewById(R.id.recommend_desc);
        // One listener serves both the row and the icon, so both toggle the same way.
        View.OnClickListener listener = v -> {
            int pos = getLayoutPosition();
            // The new value is the inverse of the pinned flag, e.g. a pinned item is passed false.
            boolean locked = !adapterListener.getItem(pos).isPinned();
            this.adapterListener.setItemLocked(pos, locked);
        };
        itemView.setOnClickListener(listener);
        lockIcon.setOnClickListener(listener);
    }

    public void bind(AppInfo2 item) {
        if (item.isPinned()) {
            lockIcon.setImageResource(R.drawable.app_lock_ic_lock);
        } else {
            lockIcon.setImageResource(R.drawable.app_lock_ic_unlock);
        }
        // The item's sort key is shown as the recommendation text.
        recommendDesc.setText(item.getSortKey());
        appName.setText(item.getLabel());
        appIcon.setImageDrawable(item.getIcon());
    }
}
