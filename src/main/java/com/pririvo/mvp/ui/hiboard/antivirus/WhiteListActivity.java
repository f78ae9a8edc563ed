/*
 * Shows the stored white list as a vertical list, each row with an app icon, a name and a remove
 * control. onCreate colours the toolbar, loads the set from CloudSharePreferenceFiles into both
 * whiteAppList and appInfoList, and binds appInfoList to the adapter. Removing a row deletes the
 * package from the in-memory set, the list and storage, then refreshes every row.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListActivity extends AppCompatActivity {

	public RecyclerView appListView;
	public Context context;
	/**
	 * whiteAppList mirrors the stored set. appInfoList holds one row per entry and is the same
	 * list instance the adapter uses.
	 */
	public Set<String> whiteAppList = new HashSet<>();
	public List<AppResultInfo> appInfoList = new ArrayList<>();

	private void initToolsBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setActionBarBg(actionBar, getResources().getColor(R.color.av_safe));
	}

	/**
	 * A null set from storage leaves both collections empty. Rows follow the iteration order of
	 * the returned set.
	 */
	private void initWhiteAppList() {
		Set<String> list = CloudSharePreferenceFiles.getWhiteList(this);
		if(list != null){
			for (String app: list){
				whiteAppList.add(app);
				appInfoList.add(new AppResultInfo(app, 0));
			}
		}
	}

	/**
	 * The status bar is coloured only on API 21+, where setStatusBarColor exists, while the action
	 * bar is coloured on any version. An opaque colour such as 0xFF4CAF50 becomes "#ff4caf50" and
	 * parses back to the same int.
	 */
	private void setActionBarBg(ActionBar actionBar, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(color);
		}
		if (actionBar == null) {
			return;
		}
		int color0 = Color.parseColor("#" + Integer.toHexString(color));
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(color0);
		actionBar.setBackgroundDrawable(colorDrawable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_white_list);
		this.context = this;
		initToolsBar();
		this.appListView = findViewById(R.id.app_list);
		initWhiteAppList();
		LinearLayoutManager linearLayout = new LinearLayoutManager(this.context);
		this.appListView.setLayoutManager(linearLayout);
		AppListAdapter appListAdapter = new AppListAdapter(appInfoList);
		this.appListView.setAdapter(appListAdapter);

		// Adds an 8dp gap between rows, converted to pixels for the screen density and drawn with
		// colour 0, which is transparent.
		int divider = Utilities.pxFromDp(8, context.getResources().getDisplayMetrics());
		this.appListView.addItemDecoration(new LinearDecoration.Builder(LinearLayoutManager.VERTICAL)
				.size(divider).color(0).header(0, divider)
				.build());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in initToolsBar arrives here and acts as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.VH> {

		public List<AppResultInfo> appInfoList;

		public AppListAdapter(List<AppResultInfo> list) {
			this.appInfoList = list;
		}

		@Override
		public int getItemCount() {
			// A null list shows zero rows.
			return appInfoList != null ? appInfoList.size() : 0;
		}

		@Override
		public void onBindViewHolder(@NonNull VH holder, int position) {
			final AppResultInfo ari = this.appInfoList.get(position);
			holder.iconView.setImageDrawable(ari.getAppIcon());
			holder.titleView.setText(ari.getAppName());
			// The listener captures position at bind time. notifyDataSetChanged after a removal
			// rebinds every row, so each listener then holds the current position.
			holder.removeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String packageName = ari.getPackageName();
					whiteAppList.remove(packageName);
					// This list is the activity's appInfoList, so the rows and the activity's data
					// stay in step.
					appInfoList.remove(position);
					CloudSharePreferenceFiles.delWhiteApp(context, packageName);
					notifyDataSetChanged();
				}
			});
		}

		@NonNull
		@Override
		public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Inflated against the parent for layout params but not attached, because RecyclerView
			// attaches it itself.
			View view = LayoutInflater.from(WhiteListActivity.this.context)
					.inflate(R.layout.item_app_cloudscan, parent, false);
			return new VH(view);
		}

		/**
		 * Looks up the icon, title and remove views once per inflated row so binding does not
		 * search the view tree again.
		 */
		class VH extends RecyclerView.ViewHolder {

			public ImageView iconView;
			public TextView titleView;
			public View removeView;

			public VH(@NonNull View itemView) {
				super(itemView);
				this.iconView = itemView.findViewById(R.id.icon);
				this.titleView = itemView.findViewById(R.id.title);
				this.removeView = itemView.findViewById(R.id.remove);
			}
		}
	}
}
