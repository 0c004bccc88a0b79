/*
 * Shows Category objects as grid cells, each with a name label and a remote image, and opens
 * CategoryItemActivity for the category that is clicked. The RecyclerView calls onCreateViewHolder
 * to inflate the layout the caller chose, then calls onBindViewHolder to fill a holder for each
 * position. Focus changes go to the TVGridView given at construction. A click on the cell's root
 * layout starts the activity with the category's id and name as extras.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.olav7byerezis.CategoryItemActivity;
import com.melvevio.olav7byerezis.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import info.ralrevan.tvgrid.library.TVGridView;

import app.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Assigned directly from the caller, not copied, and read only through get(position) and
     * size(), so the caller's later changes appear once the adapter is notified.
     */
    private ArrayList<Category> items;
    private Context context;
    /**
     * Layout inflated for every cell. It needs an ImageView with id image, a TextView with id text
     * and a LinearLayout with id rootLayout, or the holder gets a null field and binding throws.
     */
    private int layoutId;
    private TVGridView gridView;

    public CategoryAdapter(Context context, ArrayList<Category> items, int layoutId, TVGridView gridView){
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
        this.gridView = gridView;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = items.get(position);
        // getName() fills the label and is also sent as the "name" extra, so the opened screen
        // gets the same text the cell shows.
        holder.title.setText(category.getName());

        // Picasso's into() on a reused ImageView replaces that view's earlier request, so a
        // recycled cell shows the placeholder and then this category's image, not the previous
        // category's.
        RequestCreator requestCreator = Picasso.get().load(category.getImage());
        requestCreator.placeholder(R.drawable.placeholder);
        requestCreator.into(holder.thumbnail);
        // The cell must be focusable to take focus at all, otherwise the listener below never
        // fires.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                gridView.paintCell(v, hasFocus);
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryItemActivity.class);
                // The key "Id" starts with a capital letter, and the receiving screen must read
                // these exact key names.
                intent.putExtra("Id", category.getId());
                intent.putExtra("name", category.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CategoryViewHolder(v);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        LinearLayout root;

        CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }
}
