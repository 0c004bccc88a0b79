/*
 * Reads a dimension resource once, converted to pixels, and gives every item that same offset on
 * all four sides.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts the same offset round every cell of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public GridSpacingDecoration(Context context, int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels, so 4dp at density 2.625 becomes 11 px.
        offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
