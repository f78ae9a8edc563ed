/*
 * Wraps one item view and offers chainable helpers that change its descendant views by id. Every
 * lookup goes through find, which checks an id-to-view cache first and searches the item view's
 * hierarchy only on a miss, caching any hit. Most setters pass the found view through
 * requireNonNull, cast it to the widget type the call needs, apply one platform setter and return
 * this, so several changes chain on one finder. A missing id then fails with NullPointerException
 * and a view of the wrong type with ClassCastException, both in the call that names the id.
 */
package arch.talent.supports.recycler.holder;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

public class ViewFinderImpl implements ViewFinder {
    /**
     * Root of every search, fixed at construction, so a finder only reaches views under this item
     * view.
     */
    @NonNull
    public final View mItemView;
    /**
     * Filled by findViewById with hits only, so an absent id is searched again on each call.
     * Entries are never evicted: a view later taken out with remove, removeAt or removeAll stays
     * here, and find keeps returning it for its id.
     */
    @NonNull
    public final SparseArray<View> mCachedViews = new SparseArray<>();

    public ViewFinderImpl(@NonNull View itemView) {
        mItemView = itemView;
    }

    /**
     * Example: the first call for an id walks mItemView's tree and stores the view; a second call
     * for that id returns straight from the SparseArray without walking the tree.
     */
    private View findViewById(@IdRes int id) {
        View view = mCachedViews.get(id);
        if (view != null) {
            return view;
        }
        view = mItemView.findViewById(id);
        // Leaving misses out of the cache means a view with this id that is added to the hierarchy
        // later can still be found.
        if (view == null) {
            return null;
        }
        mCachedViews.put(id, view);
        return view;
    }

    /**
     * Throws a NullPointerException with no message. Setters use it so that a missing id fails at
     * the lookup. T is bounded by View so that requireNonNull(find(id)) is typed as a View.
     */
    public static <T extends View> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    @NonNull
    @Override
    public ViewFinder adapt(int id, Adapter adapter) {
        // The cast is unchecked, so a view that is not an AdapterView fails here with
        // ClassCastException. Subclasses such as ListView narrow the adapter type, and the generic
        // setAdapter call goes through a bridge method that casts, so an adapter of the wrong kind
        // also throws ClassCastException.
        @SuppressWarnings("unchecked")
        AdapterView<Adapter> adapterView = requireNonNull(find(id));
        adapterView.setAdapter(adapter);
        return this;
    }

    /**
     * Appends the view as the last child of the ViewGroup found for id; see the overload taking an
     * index for positioned inserts.
     */
    @NonNull
    @Override
    public ViewFinder add(int id, View view) {
        ((ViewGroup) requireNonNull(find(id))).addView(view);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder alpha(int id, float alpha) {
        requireNonNull(find(id)).setAlpha(alpha);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder background(int id, @ColorInt int color) {
        requireNonNull(find(id)).setBackgroundColor(color);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder background(int id, Drawable drawable) {
        //noinspection deprecation
        requireNonNull(find(id)).setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * Takes its own name because a background(int, int) overload already exists for color values,
     * and two methods with the same parameter types cannot coexist.
     */
    @NonNull
    @Override
    public ViewFinder backgroundRes(int id, @DrawableRes int resource) {
        requireNonNull(find(id)).setBackgroundResource(resource);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder checkChange(int id, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) requireNonNull(find(id))).setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * Casts to the Checkable interface rather than CompoundButton, so any view implementing it,
     * CheckedTextView for example, is accepted.
     */
    @NonNull
    @Override
    public ViewFinder checked(int id, boolean checked) {
        ((Checkable) requireNonNull(find(id))).setChecked(checked);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder clearColorFilter(int id) {
        ((ImageView) requireNonNull(find(id))).clearColorFilter();
        return this;
    }

    @NonNull
    @Override
    public ViewFinder click(int id, View.OnClickListener listener) {
        requireNonNull(find(id)).setOnClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder clickable(int id, boolean clickable) {
        requireNonNull(find(id)).setClickable(clickable);
        return this;
    }

    /**
     * Acts on the item view itself with no lookup, so unlike the id-based overload it cannot fail
     * for a missing id.
     */
    @NonNull
    @Override
    public ViewFinder click(@NonNull View.OnClickListener listener) {
        getRoot().setOnClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder colorFilter(int id, ColorFilter filter) {
        ((ImageView) requireNonNull(find(id))).setColorFilter(filter);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder colorFilter(int id, @ColorInt int color, PorterDuff.Mode mode) {
        ((ImageView) requireNonNull(find(id))).setColorFilter(color, mode);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder disabled(int id) {
        requireNonNull(find(id)).setEnabled(false);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder enabled(int id) {
        requireNonNull(find(id)).setEnabled(true);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder error(int id, CharSequence text) {
        ((TextView) requireNonNull(find(id))).setError(text);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder error(int id, CharSequence text, Drawable drawable) {
        ((TextView) requireNonNull(find(id))).setError(text, drawable);
        return this;
    }

    /**
     * Because of erasure the cast to V is not checked here; a mismatched type throws
     * ClassCastException where the caller's code uses the result as V. An absent id yields null,
     * which the setters in this class turn into NullPointerException via requireNonNull.
     */
    @Nullable
    @Override
    public <V extends View> V find(int id) {
        View view = findViewById(id);
        return view == null ? null : (V) view;
    }

    /**
     * Needs API 23; the annotation only informs lint, so callers on older devices must check the
     * version before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    @Override
    public ViewFinder foreground(int id, Drawable drawable) {
        requireNonNull(find(id)).setForeground(drawable);
        return this;
    }

    /**
     * Returns the view given to the constructor without any lookup, under the same unchecked cast
     * to V as find.
     */
    @NonNull
    @Override
    public <V extends View> V getRoot() {
        return (V) mItemView;
    }

    @NonNull
    @Override
    public ViewFinder gone(int id) {
        requireNonNull(find(id)).setVisibility(View.GONE);
        return this;
    }

    /**
     * The int is read as a drawable resource id. Passing a bare null is ambiguous among the
     * Bitmap, Drawable and Uri overloads and will not compile without a cast.
     */
    @NonNull
    @Override
    public ViewFinder image(int id, @DrawableRes int resId) {
        ((ImageView) requireNonNull(find(id))).setImageResource(resId);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(int id, @Nullable Bitmap bitmap) {
        ((ImageView) requireNonNull(find(id))).setImageBitmap(bitmap);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(int id, @Nullable Drawable drawable) {
        ((ImageView) requireNonNull(find(id))).setImageDrawable(drawable);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder image(int id, @Nullable Uri uri) {
        ((ImageView) requireNonNull(find(id))).setImageURI(uri);
        return this;
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout, whereas gone also removes it
     * from layout.
     */
    @NonNull
    @Override
    public ViewFinder invisible(int id) {
        requireNonNull(find(id)).setVisibility(View.INVISIBLE);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder itemClick(int id, AdapterView.OnItemClickListener listener) {
        @SuppressWarnings("unchecked")
        AdapterView<Adapter> targetView = requireNonNull(find(id));
        targetView.setOnItemClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder itemLongClick(int id, AdapterView.OnItemLongClickListener listener) {
        @SuppressWarnings("unchecked")
        AdapterView<Adapter> targetView = requireNonNull(find(id));
        targetView.setOnItemLongClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder itemSelect(int id, AdapterView.OnItemSelectedListener listener) {
        @SuppressWarnings("unchecked")
        AdapterView<Adapter> targetView = requireNonNull(find(id));
        targetView.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * The int is looked up as a string resource, so to show a number pass a CharSequence such as
     * String.valueOf(n) instead.
     */
    @NonNull
    @Override
    public ViewFinder label(int id, @StringRes int resId) {
        ((TextView) requireNonNull(find(id))).setText(resId);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder label(int id, CharSequence text) {
        ((TextView) requireNonNull(find(id))).setText(text);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder label(int id, CharSequence text, TextView.BufferType type) {
        ((TextView) requireNonNull(find(id))).setText(text, type);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    @NonNull
    @Override
    public ViewFinder labelSize(int id, float size) {
        ((TextView) requireNonNull(find(id))).setTextSize(size);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder longClick(int id, View.OnLongClickListener listener) {
        requireNonNull(find(id)).setOnLongClickListener(listener);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder longClickable(int id, boolean longClickable) {
        requireNonNull(find(id)).setLongClickable(longClickable);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder maxProgress(int id, int maxProgress) {
        ((ProgressBar) requireNonNull(find(id))).setMax(maxProgress);
        return this;
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ViewFinder minProgress(int id, int minProgress) {
        ((ProgressBar) requireNonNull(find(id))).setMin(minProgress);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder maxRating(int id, int maxRating) {
        ((RatingBar) requireNonNull(find(id))).setMax(maxRating);
        return this;
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ViewFinder minRating(int id, int minRating) {
        ((RatingBar) requireNonNull(find(id))).setMin(minRating);
        return this;
    }

    /**
     * Returns find's result unchanged: null for an absent id, with no requireNonNull. Because the
     * return type fixes V as ImageView, a view of another type throws ClassCastException inside
     * this method.
     */
    @Override
    public ImageView picture(int id) {
        return find(id);
    }

    @NonNull
    @Override
    public ViewFinder pressed(int id, boolean pressed) {
        requireNonNull(find(id)).setPressed(pressed);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder progress(int id, int progress) {
        ((ProgressBar) requireNonNull(find(id))).setProgress(progress);
        return this;
    }

    /**
     * The maximum goes in before the progress so the progress is clamped to the new range.
     * Example: with the current max at 100, progress(id, 150, 200) stores 150; setting the
     * progress first would have stored 100.
     */
    @NonNull
    @Override
    public ViewFinder progress(int id, int progress, int maxProgress) {
        ProgressBar progressBar = find(id);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
        return this;
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ViewFinder progress(int id, int progress, int min, int max) {
        // The range is set before the progress, which would otherwise be clamped to the old one.
        ((ProgressBar) requireNonNull(find(id))).setMax(max);
        ((ProgressBar) requireNonNull(find(id))).setMin(min);
        ((ProgressBar) requireNonNull(find(id))).setProgress(progress);
        return this;
    }

    /**
     * Needs API 24; with animate true the bar animates toward the new value instead of jumping to
     * it.
     */
    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public ViewFinder progress(int id, int progress, boolean animate) {
        ((ProgressBar) requireNonNull(find(id))).setProgress(progress, animate);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder rating(int id, float rating) {
        ((RatingBar) requireNonNull(find(id))).setRating(rating);
        return this;
    }

    /**
     * As with progress, the maximum is set before the rating so the rating is applied against the
     * new range rather than the old one.
     */
    @NonNull
    @Override
    public ViewFinder rating(int id, float rating, int maxRating) {
        final RatingBar targetView = find(id);
        targetView.setMax(maxRating);
        targetView.setRating(rating);
        return this;
    }

    /**
     * Needs API 26 for setMin. Max, then min, then rating are applied in that order, so the rating
     * lands inside the range just set.
     */
    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ViewFinder rating(int id, float rating, int minRating, int maxRating) {
        final RatingBar targetView = find(id);
        targetView.setMax(maxRating);
        targetView.setMin(minRating);
        targetView.setRating(rating);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder remove(int id, View view) {
        ((ViewGroup) requireNonNull(find(id))).removeView(view);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder removeAll(int id) {
        // The cast happens before the null check, and casting null is legal in Java. An absent id
        // therefore still reaches requireNonNull and throws NullPointerException, while a view
        // that is not a ViewGroup throws ClassCastException.
        requireNonNull(((ViewGroup) find(id))).removeAllViews();
        return this;
    }

    @NonNull
    @Override
    public ViewFinder removeAt(int id, int index) {
        // index is a zero-based child position in the found ViewGroup.
        requireNonNull(((ViewGroup) find(id))).removeViewAt(index);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder selected(int id, boolean selected) {
        requireNonNull(find(id)).setSelected(selected);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder add(int id, View view, int index) {
        // ViewGroup.addView treats index -1 as appending, so add(id, view, -1) behaves like
        // add(id, view).
        requireNonNull(((ViewGroup) find(id))).addView(view, index);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder setTag(int id, Object tag) {
        requireNonNull(find(id)).setTag(tag);
        return this;
    }

    /**
     * View.setTag(int, Object) throws IllegalArgumentException unless key is an application
     * resource id, so pass an id declared in resources, not an arbitrary integer.
     */
    @NonNull
    @Override
    public ViewFinder setTag(int id, int key, Object tag) {
        requireNonNull(find(id)).setTag(key, tag);
        return this;
    }

    /**
     * color is a packed ARGB value, not a color resource id; passing an R.color id sets whatever
     * color that integer happens to encode.
     */
    @NonNull
    @Override
    public ViewFinder textColor(int id, int color) {
        ((TextView) requireNonNull(find(id))).setTextColor(color);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder textColor(int id, ColorStateList colors) {
        ((TextView) requireNonNull(find(id))).setTextColor(colors);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder touch(int id, View.OnTouchListener listener) {
        requireNonNull(find(id)).setOnTouchListener(listener);
        return this;
    }

    /**
     * style takes the Typeface style constants, such as Typeface.BOLD or Typeface.ITALIC.
     */
    @NonNull
    @Override
    public ViewFinder typeface(int id, Typeface typeface, int style) {
        ((TextView) requireNonNull(find(id))).setTypeface(typeface, style);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder typeface(int id, Typeface typeface) {
        ((TextView) requireNonNull(find(id))).setTypeface(typeface);
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; gone, invisible and visible are
     * shorthands for these three.
     */
    @NonNull
    @Override
    public ViewFinder visibility(int id, int visibility) {
        requireNonNull(find(id)).setVisibility(visibility);
        return this;
    }

    @NonNull
    @Override
    public ViewFinder visible(int id) {
        requireNonNull(find(id)).setVisibility(View.VISIBLE);
        return this;
    }
}
