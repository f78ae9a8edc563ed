package app.lock.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;

/**
 * Inflates the header layout for AppListAdapter's view type 4; onBindViewHolder makes no bind call
 * for it, so the header is never bound.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

	public HeaderViewHolder(Context context, ViewGroup parent) {
		super(LayoutInflater.from(context).inflate(R.layout.applocker_header, parent, false));
	}
}
