/*
 * Declares setters over the views of one item, each naming its view by the int id given as first
 * argument. All methods except find, getRoot and picture return a ViewFinder, so several changes
 * fit in one chained expression; those three return a view and end the chain. Because find and
 * getRoot are generic in their return type, the caller's assignment picks the view type without a
 * cast.
 */
package arch.talent.supports.recycler.holder;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fluent operations on the views of one item, keyed by view id (see ViewFinderImpl).
 */
public interface ViewFinder {

    ViewFinder adapt(int id, Adapter adapter);
    ViewFinder add(int id, View view);
    ViewFinder alpha(int id, float alpha);
    /**
     * background(int, int) already takes a colour, and Java cannot overload on the same parameter
     * types, so a drawable resource id needs the separate name backgroundRes.
     */
    ViewFinder background(int id, int color);
    ViewFinder background(int id, Drawable drawable);
    ViewFinder backgroundRes(int id, int resource);
    ViewFinder checkChange(int id, CompoundButton.OnCheckedChangeListener listener);
    ViewFinder checked(int id, boolean checked);
    ViewFinder clearColorFilter(int id);
    ViewFinder click(int id, View.OnClickListener listener);
    ViewFinder clickable(int id, boolean clickable);
    /**
     * The only setter with no id argument; getRoot is the only other member without one.
     */
    ViewFinder click(View.OnClickListener listener);
    ViewFinder colorFilter(int id, ColorFilter filter);
    /**
     * Two forms: a ready ColorFilter, or a colour and PorterDuff mode given separately.
     */
    ViewFinder colorFilter(int id, int color, PorterDuff.Mode mode);
    ViewFinder disabled(int id);
    ViewFinder enabled(int id);
    ViewFinder error(int id, CharSequence text);
    ViewFinder error(int id, CharSequence text, Drawable drawable);
    <V extends View> V find(int id);
    ViewFinder foreground(int id, Drawable drawable);
    <V extends View> V getRoot();
    ViewFinder gone(int id);
    /**
     * image(id, resId) and label(id, resId) take an int second argument, while their other
     * overloads take a Bitmap, Drawable, Uri or CharSequence, so Java picks the overload by the
     * argument's static type.
     */
    ViewFinder image(int id, int resId);
    ViewFinder image(int id, Bitmap bitmap);
    ViewFinder image(int id, Drawable drawable);
    ViewFinder image(int id, Uri uri);
    ViewFinder invisible(int id);
    ViewFinder itemClick(int id, AdapterView.OnItemClickListener listener);
    ViewFinder itemLongClick(int id, AdapterView.OnItemLongClickListener listener);
    ViewFinder itemSelect(int id, AdapterView.OnItemSelectedListener listener);
    ViewFinder label(int id, int resId);
    ViewFinder label(int id, CharSequence text);
    ViewFinder label(int id, CharSequence text, TextView.BufferType type);
    ViewFinder labelSize(int id, float size);
    ViewFinder longClick(int id, View.OnLongClickListener listener);
    ViewFinder longClickable(int id, boolean longClickable);
    ViewFinder maxProgress(int id, int maxProgress);
    ViewFinder minProgress(int id, int minProgress);
    ViewFinder maxRating(int id, int maxRating);
    ViewFinder minRating(int id, int minRating);
    ImageView picture(int id);
    ViewFinder pressed(int id, boolean pressed);
    ViewFinder progress(int id, int progress);
    /**
     * The progress overloads differ only in their argument list: (progress, max), (progress, min,
     * max) and (progress, animate); a boolean third argument selects the animated form.
     */
    ViewFinder progress(int id, int progress, int maxProgress);
    ViewFinder progress(int id, int progress, int min, int max);
    ViewFinder progress(int id, int progress, boolean animate);
    ViewFinder rating(int id, float rating);
    ViewFinder rating(int id, float rating, int maxRating);
    /**
     * The rating is a float, but its bounds here and in minRating and maxRating are ints; an int
     * literal passed as the rating widens to float.
     */
    ViewFinder rating(int id, float rating, int minRating, int maxRating);
    ViewFinder remove(int id, View view);
    ViewFinder removeAll(int id);
    ViewFinder removeAt(int id, int index);
    ViewFinder selected(int id, boolean selected);
    /**
     * Takes the same id and view as add at 733 plus an insertion index; removeAt takes the same
     * kind of index.
     */
    ViewFinder add(int id, View view, int index);
    ViewFinder setTag(int id, Object tag);
    /**
     * Both id and key are ints and come first, so swapping them still compiles.
     */
    ViewFinder setTag(int id, int key, Object tag);
    ViewFinder textColor(int id, int color);
    ViewFinder textColor(int id, ColorStateList colors);
    ViewFinder touch(int id, View.OnTouchListener listener);
    ViewFinder typeface(int id, Typeface typeface, int style);
    ViewFinder typeface(int id, Typeface typeface);
    /**
     * Takes a raw View visibility constant; visible, invisible and gone take only the id.
     */
    ViewFinder visibility(int id, int visibility);
    ViewFinder visible(int id);
}
