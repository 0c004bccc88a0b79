/*
 * Shows Video items as grid cells with a title and a thumbnail, and starts one of two player
 * screens when a cell is clicked. Unlike the other adapters, it uses the fixed row_item layout for
 * every cell. Focus changes go to the TVGridView passed in, and the click picks the screen from
 * the video's type, as the comment at that branch explains.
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

import app.model.Video;

import com.melvevio.olav7byerezis.R;
import com.melvevio.olav7byerezis.VideoPlayActivity;
import com.melvevio.olav7byerezis.YtPlayActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Held by reference and read by position. A null list is treated as empty by getItemCount.
     */
    private ArrayList<Video> items;
    private Context context;
    private TVGridView gridView;

    public VideoAdapter(Context context, ArrayList<Video> items, TVGridView gridView){
        this.items = items;
        this.context = context;
        this.gridView = gridView;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final Video video = items.get(position);
        // getTitle() supplies the label, and getThumbnail() below supplies the thumbnail URL.
        holder.title.setText(video.getTitle());

        // The placeholder fills the ImageView until Picasso finishes loading. into() on a recycled
        // view replaces that view's earlier request, so a thumbnail never lands in the wrong cell.
        RequestCreator requestCreator = Picasso.get().load(video.getThumbnail());
        requestCreator.placeholder(R.drawable.placeholder);
        requestCreator.into(holder.thumbnail);
        // Made focusable so the cell can take focus and the grid is told of each change.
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
                // getType() must not be null. Only the exact, case-sensitive "youtube" uses
                // YtPlayActivity with getVideoId() as the id. Any other value plays getUrl() in
                // VideoPlayActivity.
                if(video.getType().equals("youtube")){
                    Intent intent = new Intent(context, YtPlayActivity.class);
                    // Only this branch reads getVideoId(); getUrl() is not used for "youtube"
                    // items.
                    intent.putExtra("id", video.getVideoId());
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // Other types send the full URL under the key "videoUrl", which differs from
                    // the "id" key in the branch above.
                    intent.putExtra("videoUrl", video.getUrl());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // row_item must contain ImageView image, TextView text and LinearLayout rootLayout. The
        // holder looks them up once, so binding never searches the view tree again.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        return new VideoViewHolder(v);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        LinearLayout root;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }
}
