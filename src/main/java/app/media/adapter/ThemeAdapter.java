/*
 * Shows a list of theme images stored as app assets, each with a name derived from its asset path.
 * The entry whose name equals selectedTheme is drawn through RoundedCornersTransformation, and the
 * rest use Glide's plain RoundedCorners. Each row's click goes to a ThemeClickHandler built with
 * that name.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.views.RoundedCornersTransformation;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<String> themes;
    public ThemeClickListener listener;
    /**
     * Compared against names stripped of folder and ".jpg", so it must be stored in that form for
     * its entry to be highlighted.
     */
    public String selectedTheme;

    public ThemeAdapter(Context context, ArrayList<String> themes, String selectedTheme, ThemeClickListener listener) {
        this.context = context;
        this.themes = themes;
        this.selectedTheme = selectedTheme;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row; there is only one view type.
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Takes the last path segment and removes ".jpg", e.g. "themes/ocean.jpg" becomes "ocean".
        // replace removes every occurrence of ".jpg", not only a trailing one.
        String themeName = themes.get(position).split("/")[themes.get(position).split("/").length-1].replace(".jpg","");
        (this.selectedTheme.equals(themeName)?
                Glide.with(context).load(new StringBuilder().append("file:///android_asset/").append(themes.get(position)).toString())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, 10, 1, "#FFFFFF", 5))):
                Glide.with(context).load(new StringBuilder().append("file:///android_asset/").append(themes.get(position)).toString()).transform(new RoundedCorners(10)))
                .into(
                        ((ThemeViewHolder)holder).image
                );
        ((ThemeViewHolder)holder).name.setText(themeName);

        // The handler gets this adapter and the derived name, not the asset path.
        holder.itemView.setOnClickListener(new ThemeClickHandler(this,themeName));

    }




    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView image;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemThemeImage);
            name = itemView.findViewById(R.id.itemThemeName);
        }

    }

    public interface ThemeClickListener {
        void onThemeSelected(String themeName, String currentTheme);
    }

}
