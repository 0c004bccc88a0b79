/*
 * A grid RecyclerView fixed at three columns, plus paintCell, which gives a cell a new background
 * in its focused or default colours each time it is called. ColorResources supplies four colour
 * ids: a fill and a stroke, each in a selected and a default form.
 */
package info.ralrevan.tvgrid.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A RecyclerView that lays its cells out in a grid and paints the focused cell. */
public class TVGridView extends RecyclerView {

    private static final int COLUMNS = 3;

    public TVGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a layout manager set later replaces the grid.
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
    }

    /** Paints the cell with the selected fill and stroke when it has focus, else the default ones. */
    public void paintCell(View cell, boolean hasFocus) {
        Context context = getContext();
        // A new drawable on every call, so cells never share one background's state.
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, hasFocus ? ColorResources.tvg_defFillColorSelected : ColorResources.tvg_defFillColor));
        // The stroke is 2 dp, truncated to whole pixels: density 2.625 gives 5 px.
        int stroke = (int) (2 * getResources().getDisplayMetrics().density);
        background.setStroke(stroke, ContextCompat.getColor(context, hasFocus ? ColorResources.tvg_defStrokeColorSelected : ColorResources.tvg_defStrokeColor));
        cell.setBackground(background);
    }
}
