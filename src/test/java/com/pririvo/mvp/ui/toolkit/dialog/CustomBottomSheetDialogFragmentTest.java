/*
 * Shows the sort sheet with three types, the first selected, and taps the third row. It then
 * checks that the listener hears type 3 once, that the selection moves to that type alone in the
 * shared beans, and that the sheet is dismissed.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.mvp.ui.toolkit.bean.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomBottomSheetDialogFragmentTest {

    @Test
    public void aTappedTypeBecomesTheOnlySelectedOneAndIsReported() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<TypeBean> types = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            TypeBean bean = new TypeBean();
            bean.setName("type " + type);
            bean.setType(type);
            // Only type 1 starts selected, so a selection wrongly left in place would fail the
            // check below.
            bean.setSelected(type == 1);
            types.add(bean);
        }
        List<Integer> reported = new ArrayList<>();
        CustomBottomSheetDialogFragment sheet = new CustomBottomSheetDialogFragment();
        sheet.setData(types);
        sheet.setOnDialogInfoListener(new CustomBottomSheetDialogFragment.OnDialogInfoListener() {
            @Override
            public void onTypeChanged(int type) {
                reported.add(type);
            }

            @Override
            public void onDismiss() {
            }
        });
        sheet.show(activity.getSupportFragmentManager(), "sort");
        // Runs the pending fragment transaction, so the sheet and its list exist before mRv is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.mRv;
        assertEquals(3, list.getChildCount());
        // Child 2 is the third row, type 3.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one report, of the tapped type.
        assertEquals(List.of(3), reported);
        assertFalse(types.get(0).isSelected() || types.get(1).isSelected());
        assertTrue(types.get(2).isSelected());
        assertFalse(sheet.isAdded());
    }
}
