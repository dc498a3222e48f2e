/*
 * Shows a grid of video thumbnails for a list of file paths. Each row loads its path through Glide
 * into a center-cropped image with rounded corners, showing a white spinner until it arrives. A
 * tap creates a VideoItemClickListener with this adapter and the row index, and that listener
 * reads context and videoPaths back from the adapter when clicked to open the player.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.technozer.videoplayer.R;

import java.util.ArrayList;

public class FolderVideoAdapter extends RecyclerView.Adapter {

    public ArrayList<String> videoPaths;
    public Context context;

    public static class FolderVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FolderVideoHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.itemImageVideo);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read live, one row per path, so an empty list shows no rows.
        return this.videoPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item the parent's layout params
        // while leaving the attaching to RecyclerView.
        return new FolderVideoHolder(LayoutInflater.from(this.context).inflate(R.layout.item_foldervideo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderVideoHolder holder = (FolderVideoHolder) viewHolder;
        // Spinning placeholder shown while the thumbnail loads
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        // A new drawable is made on every bind, so each row runs its own spinner until Glide
        // replaces it.
        circularProgressDrawable.setStrokeWidth(5.0f);
        circularProgressDrawable.setCenterRadius(30.0f);
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
        circularProgressDrawable.start();
        Glide.with(this.context)
                .load(this.videoPaths.get(position))
                .placeholder(circularProgressDrawable)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(holder.thumbnail);
        // The listener keeps this bind-time index and looks the path up in videoPaths only when
        // tapped.
        holder.itemView.setOnClickListener(new VideoItemClickListener(this, position));
    }

    public FolderVideoAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
    }

}
