/*
 * Checks that resources resolve through the generated R classes. A layout inflates with its text,
 * and the R classes of library packages share ids and values with the app's own R.
 */
package com.pririvo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void layoutInflatesThroughGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout board = new LinearLayout(context);
        // Attaching the inflated layout to board lets board.findViewById reach the key inside it.
        LayoutInflater.from(context).inflate(R.layout.view_number_pin_view, board, true);
        assertEquals("5", ((TextView) board.findViewById(R.id.t9_key_5)).getText().toString());
    }

    @Test
    public void firstCommitRClassesKeepTheirIds() {
        Context context = RuntimeEnvironment.getApplication();
        // Equal ids show that both R classes point at the same merged resource.
        assertEquals(R.string.app_name, com.renrafen.lib.report.R.string.app_name);
        assertEquals(R.color.black80, com.renrafen.lib.report.R.color.black80);
        // ARGB with alpha 0xCC (204 of 255, 80% opaque) over black, which matches the name
        // black80.
        assertEquals(0xCC000000, context.getColor(com.renrafen.lib.report.R.color.black80));
        assertEquals("North", context.getString(com.renrafen.lib.weatherdata.impl.R.string.wind_direction_n));
        assertEquals(R.drawable.gdt_ic_back, com.dorroto.sdk.amberadsdk.unified.R.drawable.gdt_ic_back);
    }
}
