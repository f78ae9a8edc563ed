/*
 * getItemOffsets reserves size pixels after every item and headerSize pixels before the item at
 * headerPosition, and onDraw fills only the trailing gap of each attached child with the paint
 * colour. The leading header gap is reserved but never painted. For example, vertical with size 8
 * and header(0, 16): item 0 gets 16 above and 8 below, item 1 gets 0 above and 8 below, so 8
 * pixels separate them.
 */
package arch.talent.supports.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a linear list, painted in one colour (0 leaves them transparent), and
 * an extra gap before one item: LinearDecoration.Builder(orientation).size(gap).color(c)
 * .header(position, gap).build().
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {

    public final int orientation;
    public final int size;
    public final int headerPosition;
    public final int headerSize;
    /**
     * Takes the builder's colour in the constructor; the default 0 makes onDraw skip painting.
     */
    public final Paint paint = new Paint();

    public LinearDecoration(Builder builder) {
        orientation = builder.orientation;
        size = builder.size;
        headerPosition = builder.headerPosition;
        headerSize = builder.headerSize;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // When header() was never called, headerPosition is NO_POSITION and headerSize is 0, so
        // even a view being removed (whose adapter position is NO_POSITION) gets no leading gap.
        int position = parent.getChildAdapterPosition(view);
        int before = position == headerPosition ? headerSize : 0;
        int after = size;
        // Any orientation other than VERTICAL is laid out as horizontal, with the gaps on the left
        // and right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Compares the whole ARGB int with 0, so only fully transparent black skips; another fully
        // transparent colour is still drawn.
        if (paint.getColor() == 0) {
            return;
        }
        // Only attached children are painted, which covers every gap that is on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its padding, from the child's bottom edge down
                // size pixels, the same band that getItemOffsets reserved after the item.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    public static class Builder {
        public final int orientation;
        public int size;
        public int color;
        /**
         * NO_POSITION by default, which matches no real adapter position, so no item gets a header
         * gap unless header() is called.
         */
        public int headerPosition = RecyclerView.NO_POSITION;
        public int headerSize;

        /**
         * size and color start at 0, so a builder with only an orientation builds a decoration
         * with no gaps and no painting.
         */
        public Builder(int orientation) {
            this.orientation = orientation;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * An extra gap of the given size before the item at the given adapter position.
         */
        public Builder header(int position, int size) {
            this.headerPosition = position;
            this.headerSize = size;
            return this;
        }

        public LinearDecoration build() {
            return new LinearDecoration(this);
        }
    }
}
