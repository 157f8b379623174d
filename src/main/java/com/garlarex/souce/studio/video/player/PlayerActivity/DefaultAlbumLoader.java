package com.garlarex.souce.studio.video.player.PlayerActivity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Loads video thumbnails into image views.
 */
public class DefaultAlbumLoader {

    /**
     * Puts the video's frame, cropped and scaled to width by height, into the view; where the file
     * gives no frame, the view keeps its placeholder.
     */
    public void loadVideo(ImageView view, String path, long id, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable path throws IllegalArgumentException, which this catch covers. The
            // view then keeps its placeholder.
            retriever.setDataSource(path);
            // getFrameAtTime returns null when no frame can be decoded.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                view.setImageBitmap(ThumbnailUtils.extractThumbnail(frame, width, height));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever on every path. release declares
                // IOException on newer API levels.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
