package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.technozer.videoplayer.R;

import java.util.ArrayList;

/**
 * Thumbnail grid for one folder. Each entry of videoPaths is a file path that Glide loads as an
 * image.
 */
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
        // videoPaths must not be null.
        return this.videoPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderVideoHolder(LayoutInflater.from(this.context).inflate(R.layout.item_foldervideo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderVideoHolder holder = (FolderVideoHolder) viewHolder;
        // Spinning placeholder shown while the thumbnail loads
        b.v.a.d_2 circularProgressDrawable = new b.v.a.d_2(context);
        circularProgressDrawable.b(5.0f);
        circularProgressDrawable.a(30.0f);
        circularProgressDrawable.b.a(new int[]{context.getResources().getColor(R.color.white)});
        circularProgressDrawable.b.a(0);
        circularProgressDrawable.invalidateSelf();
        circularProgressDrawable.start();
        Glide.with(this.context)
                .load(this.videoPaths.get(position))
                .placeholder(circularProgressDrawable)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(holder.thumbnail);
        // The listener keeps the position from bind time. If videoPaths changes without a rebind,
        // a click opens whatever now sits at that index.
        holder.itemView.setOnClickListener(new VideoItemClickListener(this, position));
    }

    public FolderVideoAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's later changes show here.
        this.videoPaths = videoPaths;
    }

}
