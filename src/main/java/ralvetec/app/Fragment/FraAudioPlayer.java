/*
 * Builds one MediaPlayer per view. onCreateView prepares the file named by the "filePath" argument
 * and seeks to the saved position; onDestroyView stores the current position and releases the
 * player. position carries playback across view rebuilds and, through the "Position" key, across
 * instance-state saves. Both onPause and hasGone() pause playback, and the button toggles between
 * start and pause, with its label following the player.
 */
package ralvetec.app.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ralvetec.app.R;

/**
 * Plays one audio file with a play/pause button; leaving the page pauses it.
 */
public class FraAudioPlayer extends Fragment implements MediaFragment {
    private MediaPlayer mediaPlayer;
    private Button btnPlayPause;
    private String filePath;
    /**
     * Playback offset in milliseconds; 0 starts from the beginning.
     */
    private int position = 0;

    /**
     * Passes the path as the "filePath" argument, which onCreate reads back, so create the
     * fragment through this factory.
     */
    public static FraAudioPlayer newInstance(final String filePath) {
        FraAudioPlayer audioFragment = new FraAudioPlayer();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        audioFragment.setArguments(bundle);
        return audioFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getArguments().getString("filePath");
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_audio, container, false);
        TextView txtName = view.findViewById(R.id.audioFileName);
        // Shows the text after the last "/". With no "/", lastIndexOf returns -1 and the whole
        // path is shown.
        txtName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        btnPlayPause = view.findViewById(R.id.audioPlayPause);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
        } catch (Exception e) {
            Log.d("FraAudioPlayer", "Cannot play " + filePath + ": " + e.getMessage());
            mediaPlayer.release();
            mediaPlayer = null;
            btnPlayPause.setEnabled(false);
        }
        if (mediaPlayer != null) {
            // When playback ends, the label goes back to Play.
            mediaPlayer.setOnCompletionListener(mp -> btnPlayPause.setText(R.string.play_audio_play));
        }

        btnPlayPause.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                mediaPlayer.start();
                btnPlayPause.setText(R.string.play_audio_pause);
            }
        });
        return view;
    }

    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlayPause.setText(R.string.play_audio_play);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the player is null, so the position stored there is saved instead.
        outState.putInt("Position", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setSelected() {

    }

    @Override
    public void hasGone() {
        pause();
    }
}
