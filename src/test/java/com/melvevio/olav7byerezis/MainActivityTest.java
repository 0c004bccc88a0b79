package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.ralrevan.tvgrid.library.TVGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void homeGridShowsTheServersCategories() throws Exception {
        answers.put("get_category", livetv(
                "{\"cid\":\"7\",\"category_name\":\"Films\",\"category_image\":\"http://127.0.0.1:9/f.png\"}",
                "{\"cid\":\"8\",\"category_name\":\"Docs\",\"category_image\":\"http://127.0.0.1:9/d.png\"}"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TVGridView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);

        assertEquals("get_category", request("get_category").getString("method_name"));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Films", "Docs")));
        assertEquals(activity.getString(R.string.menu_home), activity.getSupportActionBar().getTitle());
    }
}
