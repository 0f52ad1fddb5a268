/*
 * Plays one video from a path string passed in the arguments bundle, using a standard media
 * controller. It keeps the playback offset in the position field across pauses and recreation:
 * onPause and hasGone capture it, onSaveInstanceState writes it under "Position", and
 * onViewStateRestored reads it back. The prepared listener seeks to that offset once the source is
 * loaded. The path is read from the arguments in both onCreate and onCreateView.
 */
package ralvetec.app.Fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import ralvetec.app.R;

public class FraVideoPlayer extends Fragment implements MediaFragment {
    private VideoView myVideoView;
    private MediaController mediaControls;
    private String filePath;
    /**
     * Playback offset in milliseconds, as returned by VideoView.getCurrentPosition; 0 starts from
     * the beginning.
     */
    private int position = 0;

    public static FraVideoPlayer newInstance(final String filePath) {
        FraVideoPlayer displayVideoFragment = new FraVideoPlayer();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        displayVideoFragment.setArguments(bundle);
        return displayVideoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_video, container, false);

        filePath = getArguments().getString("filePath");

        // Keeps the existing controller when the view is rebuilt but this fragment instance
        // survives.
        if (mediaControls == null) {
            mediaControls = new MediaController(getContext());

        }

        myVideoView = view.findViewById(R.id.video_view);
        myVideoView.setMediaController(mediaControls);
        Uri videoUri = Uri.parse(filePath);
        myVideoView.setVideoURI(videoUri);
        myVideoView.requestFocus();

        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Resume from the last known position.
                myVideoView.seekTo(position);

            }
        });

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getArguments().getString("filePath");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remember the offset while the player still holds it.
        position = myVideoView.getCurrentPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store current position.
        if (outState != null) {
            // Saves the offset captured in onPause, which runs before state is saved.
            outState.putInt("Position", position);
            myVideoView.pause();
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Load position.
        if (savedInstanceState != null) {
            // onViewStateRestored follows onCreateView, so myVideoView exists here, and the
            // restored value also feeds the later seek in the prepared listener.
            position = savedInstanceState.getInt("Position");
            myVideoView.seekTo(position);
        }

    }

    @Override
    public void setSelected() {

    }

    @Override
    public void hasGone() {
        // mediaControls is only non-null once onCreateView has run, which also sets myVideoView.
        // Pausing before reading the offset records exactly where playback stopped.
        if (mediaControls != null) {
            mediaControls.hide();
            myVideoView.pause();
            position = myVideoView.getCurrentPosition();
        }
    }
}
