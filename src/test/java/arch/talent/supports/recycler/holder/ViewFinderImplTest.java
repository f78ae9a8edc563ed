/*
 * Checks that ViewFinder sets a bar's range before its value. The default progress maximum is 100,
 * so the value 150 would be clamped if it were set first. The item holds a horizontal progress bar
 * with id 1 and a 10-star rating bar with id 2, found through a ViewTypeHolder.
 */
package arch.talent.supports.recycler.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewFinderImplTest {

    @Test
    public void valuesAreSetAfterTheirNewRange() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout item = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(1);
        RatingBar stars = new RatingBar(context);
        stars.setId(2);
        stars.setNumStars(10);
        item.addView(bar);
        item.addView(stars);
        ViewFinder finder = new ViewTypeHolder(item).getFinder();

        // Value 150 with minimum 10 and maximum 200; reading back 150 proves the range came first.
        finder.progress(1, 150, 10, 200);
        assertEquals(150, bar.getProgress());
        assertEquals(10, bar.getMin());

        // Rating 8 with a range of 20 is kept as 8.
        finder.rating(2, 8f, 20);
        assertEquals(8f, stars.getRating(), 0f);
    }
}
