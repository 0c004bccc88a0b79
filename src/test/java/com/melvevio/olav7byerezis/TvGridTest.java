/*
 * Checks how cells of the category grid on MainActivity are painted as focus moves. Each cell's
 * background is a GradientDrawable whose fill and stroke switch between the tvg_def colours and
 * their Selected variants. The test registers a two-category reply, waits for the adapter, then
 * measures and lays out the grid by hand so that it has child cells that can take focus.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import info.ralrevan.tvgrid.library.TVGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGradientDrawable;

@RunWith(RobolectricTestRunner.class)
public class TvGridTest extends AppTestBase {

    /**
     * Casts the cell background to GradientDrawable, so a cell with any other background throws
     * ClassCastException here.
     */
    private static ShadowGradientDrawable paint(View cell) {
        return shadowOf((GradientDrawable) cell.getBackground());
    }

    @Test
    public void theFocusedCellIsPaintedInTheSelectedColours() throws Exception {
        answers.put("get_category", livetv("{\"cid\":\"1\",\"category_name\":\"A\",\"category_image\":\"http://127.0.0.1:9/a.png\"}",
                "{\"cid\":\"2\",\"category_name\":\"B\",\"category_image\":\"http://127.0.0.1:9/b.png\"}"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TVGridView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        // The raw ints are used directly as measure specs; their two top bits are zero, so the
        // mode is UNSPECIFIED with sizes 1080 and 1920.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);

        first.requestFocus();
        assertEquals(ContextCompat.getColor(activity, R.color.tvg_defFillColorSelected), paint(first).getLastSetColor());
        assertEquals(ContextCompat.getColor(activity, R.color.tvg_defStrokeColorSelected), paint(first).getStrokeColor());

        second.requestFocus();
        // After focus moves, both the fill and the stroke of the first cell must return to the
        // default colours, so the unfocus path has to repaint both.
        assertEquals(ContextCompat.getColor(activity, R.color.tvg_defFillColor), paint(first).getLastSetColor());
        assertEquals(ContextCompat.getColor(activity, R.color.tvg_defStrokeColor), paint(first).getStrokeColor());
        assertEquals(ContextCompat.getColor(activity, R.color.tvg_defFillColorSelected), paint(second).getLastSetColor());
    }
}
