/*
 * Plays video files one after another in a VideoView with playback controls: the start path comes
 * from the path extra, the queue from the list extra, and a completion listener steps through the
 * queue.
 */
package com.garlarex.souce.studio.video.player.PlayerActivity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlarex.souce.studio.video.player.R;

import java.util.ArrayList;

/**
 * Plays the "path" extra and, each time a video ends, the next path of the "list" extra; after the
 * last one it stays.
 */
public class ActivityVideoPlayer extends AppCompatActivity {
    private VideoView videoView;
    private ArrayList<String> list;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));

        String path = getIntent().getStringExtra("path");
        list = getIntent().getStringArrayListExtra("list");
        // indexOf gives the first match: for list [a, b, c] and path b, index is 1, so c follows
        // and nothing follows c; a path missing from the list gives -1, so list item 0 plays next.
        index = list.indexOf(path);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (index + 1 < list.size()) {
                    index++;
                    play(list.get(index));
                }
            }
        });
        play(path);
    }

    private void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }
}
