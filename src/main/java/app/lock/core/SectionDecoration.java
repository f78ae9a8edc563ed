/*
 * Decorates the app list with a title above the first row of each section and a thin divider under
 * every row. getItemOffsets reserves headerHeight above each section start and dividerHeight below
 * every row, and onDrawOver paints into that space. A section start is found by comparing a row's
 * section with the row above. This works because the adapter keeps rows sorted by section.
 */
package app.lock.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applocker.R;
import com.renrafen.lib.tools.ToolUtils;

public class SectionDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Titles are keyed by section value; section 1 has no entry, so its first row gets header
	 * space but no title.
	 */
	public final SparseArray<String> sectionTitles = new SparseArray<String>();
	public Context context;

	public final int headerHeight;
	public final int dividerHeight;

	public final float titleLeft;
	public final float dividerStart;

	public final Paint titlePaint;
	public final Paint dividerPaint;

	public SectionDecoration(Context context) {
		this.context = context;
		headerHeight = ToolUtils.dpToPx(context, 30);
		dividerHeight = ToolUtils.dpToPx(context, 0.5f);
		titleLeft = ToolUtils.dpToPx(context, 16);
		dividerStart = ToolUtils.dpToPx(context, 64);

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		titlePaint.setColor(context.getResources().getColor(R.color.colorPrimary));

		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(Color.parseColor("#14000000"));

		sectionTitles.put(4, context.getResources().getString(R.string.app_lock_recommend_lock));
		sectionTitles.put(2, context.getResources().getString(R.string.app_lock_locked_apps));
		sectionTitles.put(8, context.getResources().getString(R.string.app_lock_install_apps));
	}

	public final boolean isSectionStart(int position, AppListAdapter a) {
		if (a == null) {
			return false;
		}

		// Position 0 always starts a section; any other row starts one when its section differs
		// from the row above.
		if (position == 0) {
			return true;
		}

		return a.getItemSection(position) != a.getItemSection(position - 1);
	}

	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Until the guide password is completed, the first row gets no offsets at all: no header
		// space and no divider.
		if (position == 0 && ! AppLockPreferences.isGuidePasswordCompleted(context)) {
			return;
		}

		if (isSectionStart(position, (AppListAdapter) parent.getAdapter())) {
			rect.top = headerHeight;
		}
		rect.bottom = dividerHeight;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		final int childCount = parent.getChildCount();
		final AppListAdapter adapter = (AppListAdapter) parent.getAdapter();
		final Paint.FontMetrics metrics = titlePaint.getFontMetrics();
		final float titleHeight = metrics.bottom - metrics.top;

		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final int position = parent.getChildAdapterPosition(child);

			if (isSectionStart(position, adapter)) {
				int section = adapter.getItemSection(position);
				String title = sectionTitles.get(section);
				if (! TextUtils.isEmpty(title)) {
					// The gap starts headerHeight above the child. Half the spare height centers
					// the text, and subtracting metrics.top, which is negative, moves from the
					// text box top to the baseline. Example: child top 300, headerHeight 90,
					// titleHeight 42, top -38 gives 210 + 24 + 38 = 272.
					final float baseline = (child.getTop() - headerHeight) + (headerHeight - titleHeight) / 2 - metrics.top;
					c.drawText(title, titleLeft, baseline, titlePaint);
				}
			}

			final int 往下 = child.getBottom();
			// The divider is drawn at each child's bottom, from dividerStart to the parent's right
			// edge, inside the space reserved by dividerHeight.
			c.drawLine(dividerStart, 往下, parent.getWidth(), 往下, dividerPaint);
		}
	}
}
