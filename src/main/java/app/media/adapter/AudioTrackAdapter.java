/*
 * Binds a list of audio tracks to radio-button rows and reports taps outward. Each bind sets the
 * button's text to the track's language and checks it only when that string equals
 * selectedLanguage exactly. The adapter never changes selectedLanguage or redraws by itself, so
 * moving the check is up to the caller.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.technozer.videoplayer.R;

import java.util.ArrayList;

import hd.video.player.videoplayer.utils.AudioTrackInfo;

/**
 * One row per audio track, showing its language; the row of selectedLanguage is checked. A tap
 * reports the track and its language to the listener.
 */
public class AudioTrackAdapter extends RecyclerView.Adapter<AudioTrackAdapter.TrackHolder> {

    /**
     * Receives the tapped track together with the language string shown on its row.
     */
    public interface AudioTrackListener {
        void onTrackSelected(AudioTrackInfo track, String language);
    }

    public Context context;
    public ArrayList<AudioTrackInfo> tracks;
    public String selectedLanguage;
    public AudioTrackListener listener;

    public AudioTrackAdapter(Context context, ArrayList<AudioTrackInfo> tracks, String selectedLanguage, AudioTrackListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.selectedLanguage = selectedLanguage;
        this.listener = listener;
    }

    public static class TrackHolder extends RecyclerView.ViewHolder {
        public RadioButton languageRadio;

        public TrackHolder(View itemView) {
            super(itemView);
            languageRadio = itemView.findViewById(R.id.audioTrackRadio);
        }
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_track, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        AudioTrackInfo track = tracks.get(position);
        String language = track.trackInfo.getLanguage();
        holder.languageRadio.setText(language);
        holder.languageRadio.setChecked(language.equals(selectedLanguage));
        // Track and language are captured at bind time; the click hands them over without touching
        // the radio state, which the next bind redraws from selectedLanguage.
        holder.languageRadio.setOnClickListener(v -> listener.onTrackSelected(track, language));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
