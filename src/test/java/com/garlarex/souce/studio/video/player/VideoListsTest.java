/*
 * Checks the all-videos and folder screens against three videos in two folders, each given a size,
 * a date value and a duration. Rows are read straight from the RecyclerViews, so row order, text
 * formats, thumbnails, the layout toggle, multi-select and deletion are judged on the views the
 * screens built. Selection is read from the row background colour. Deletion is checked on disk, in
 * the media store and in the list. Playback is checked through the path handed to the player's
 * VideoView.
 */
package com.garlarex.souce.studio.video.player;

import static com.garlarex.souce.studio.video.player.AppFixture.addVideo;
import static com.garlarex.souce.studio.video.player.AppFixture.app;
import static com.garlarex.souce.studio.video.player.AppFixture.follow;
import static com.garlarex.souce.studio.video.player.AppFixture.grantStorage;
import static com.garlarex.souce.studio.video.player.AppFixture.idle;
import static com.garlarex.souce.studio.video.player.AppFixture.openFromMenu;
import static com.garlarex.souce.studio.video.player.AppFixture.registerMediaStore;
import static com.garlarex.souce.studio.video.player.AppFixture.startLauncher;
import static com.garlarex.souce.studio.video.player.AppFixture.tap;
import static com.garlarex.souce.studio.video.player.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.souce.studio.video.player.PlayerActivity.ActivityVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Kept as fields so the deletion and playback tests can check these exact files.
     */
    private File clip, hidden, film;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws IOException {
        registerMediaStore();
        grantStorage();
        File camera = new File(storage.getRoot(), "Camera");
        // The fourth argument orders the rows. With clip at 1000, hidden at 2000 and film at 3000,
        // newest first gives film, .hidden, clip.v1. The size 1536 bytes shows as 1.5KB and 65000
        // ms as 01 : 05.
        clip = addVideo(camera, "clip.v1.mp4", 1536, 1000L, 65000L);
        film = addVideo(new File(storage.getRoot(), "Movies"), "film.mp4", 1048576, 3000L, 3725000L);
        // This name has a leading dot and no other dot, and its title stays ".hidden". By
        // contrast, clip.v1.mp4 loses only its last extension.
        hidden = addVideo(camera, ".hidden", 10, 2000L, 5000L);
        // Robolectric's getFrameAtTime() answers with the frame at time 1.
        ShadowMediaMetadataRetriever.addFrame(film.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Started after the videos and the frame exist, so every screen opened from this menu sees
        // all three.
        menu = startLauncher(MainMenuActivity.class);
    }

    /**
     * Opens all videos from the menu anew on each call. The list's context is the all-videos
     * activity, which the other tests cast back to.
     */
    private RecyclerView allVideos() {
        return openFromMenu(menu, R.id.nav_all_videos, ActivityMainAllVideosFiles.class).findViewById(R.id.listview_videos);
    }

    private static void assertRow(View row, String title, String duration, String size) {
        assertEquals(title, text(row, R.id.tv_title));
        assertEquals(duration, text(row, R.id.tv_duration));
        assertEquals(size, text(row, R.id.tv_size));
    }

    @Test
    public void allVideosListsEveryVideoNewestFirstWithTitleDurationSizeAndThumbnail() {
        RecyclerView list = allVideos();
        // All three videos are listed, the dot-named one included.
        assertEquals(3, list.getChildCount());
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown as 01 : 02 : 05. 1048576 bytes is exactly
        // 1MB.
        assertRow(list.getChildAt(0), "film", "01 : 02 : 05", "1MB");
        assertRow(list.getChildAt(1), ".hidden", "00 : 05", "10B");
        assertRow(list.getChildAt(2), "clip.v1", "01 : 05", "1.5KB");

        Drawable thumb = ((ImageView) list.getChildAt(0).findViewById(R.id.iv_video_thumb)).getDrawable();
        // The 320×240 frame registered for film is shown as a 120×80 bitmap.
        assertEquals(120, ((BitmapDrawable) thumb).getBitmap().getWidth());
        assertEquals(80, ((BitmapDrawable) thumb).getBitmap().getHeight());
        Drawable placeholder = ((ImageView) list.getChildAt(1).findViewById(R.id.iv_video_thumb)).getDrawable();
        // The .hidden file has no frame, so its row keeps the placeholder drawable.
        assertEquals(R.drawable.video_placeholder, shadowOf(placeholder).getCreatedFromResId());

        // The folder action switches the row layout, and idling lets the list rebind. Afterwards
        // rows have no size view but keep the title.
        list.getRootView().findViewById(R.id.action_folder).performClick();
        idle();
        assertNull(list.getChildAt(0).findViewById(R.id.tv_size));
        assertEquals("film", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void aFolderListsOnlyItsOwnVideosAndALongPressSelectsThere() {
        ActivityMainFolders folders = openFromMenu(menu, R.id.nav_folders, ActivityMainFolders.class);
        // Row 1 of the folders list is Camera here, the folder holding clip and .hidden; film in
        // Movies must not appear.
        tap(((RecyclerView) folders.findViewById(R.id.listview_folders)).getChildAt(1));
        ActivityMainFolderFiles files = follow(folders, ActivityMainFolderFiles.class);
        RecyclerView list = files.findViewById(R.id.listview_videos);
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), ".hidden", "00 : 05", "10B");
        assertRow(list.getChildAt(1), "clip.v1", "01 : 05", "1.5KB");

        // A long press turns multi-select on and marks the pressed row.
        list.getChildAt(1).performLongClick();
        idle();
        assertTrue(files.getMultiSelect());
        assertTrue(isSelected(list.getChildAt(1)));

        // The layout toggle also works inside a folder's list.
        list.getRootView().findViewById(R.id.action_folder).performClick();
        idle();
        assertNull(list.getChildAt(0).findViewById(R.id.tv_size));
    }

    /**
     * Expects every row root, selected or not, to have a ColorDrawable background; any other
     * background type throws ClassCastException. A row counts as selected when that colour is
     * #393939.
     */
    private static boolean isSelected(View row) {
        Drawable background = row.findViewById(R.id.itemrootlayout).getBackground();
        return ((ColorDrawable) background).getColor() == Color.parseColor("#393939");
    }

    @Test
    public void multiSelectDeletesTheSelectedFilesFromDiskStoreAndList() {
        RecyclerView list = allVideos();
        ActivityMainAllVideosFiles screen = (ActivityMainAllVideosFiles) list.getContext();
        // A long press on film starts selection, and later taps toggle rows: .hidden on, clip.v1
        // on, .hidden off. That leaves film and clip.v1 selected.
        list.getChildAt(0).performLongClick();
        idle();
        tap(list.getChildAt(1));
        tap(list.getChildAt(2));
        tap(list.getChildAt(1));
        assertTrue(isSelected(list.getChildAt(0)));
        assertFalse(isSelected(list.getChildAt(1)));
        assertTrue(isSelected(list.getChildAt(2)));
        // While selecting, taps only toggle rows and do not start the player.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        list.getRootView().findViewById(R.id.action_delete).performClick();
        idle();
        // Delete removes both selected files from disk, and the unselected .hidden stays.
        assertFalse(film.exists());
        assertFalse(clip.exists());
        assertTrue(hidden.exists());
        try (Cursor left = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Only the .hidden row is left in the media store.
            assertEquals(1, left.getCount());
        }
        // The list drops both rows, leaves multi-select and clears the highlight from the
        // remaining row.
        assertEquals(1, list.getChildCount());
        assertEquals(".hidden", text(list.getChildAt(0), R.id.tv_title));
        assertFalse(screen.getMultiSelect());
        assertFalse(isSelected(list.getChildAt(0)));
    }

    @Test
    public void aTapPlaysThatVideoThenTheNextOnesOfTheList() {
        RecyclerView list = allVideos();
        // Row 1 is .hidden in the newest-first order.
        tap(list.getChildAt(1));
        ActivityVideoPlayer player = follow((ActivityMainAllVideosFiles) list.getContext(), ActivityVideoPlayer.class);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(hidden.getAbsolutePath(), shadowOf(video).getVideoPath());

        // Completion is signalled with a null MediaPlayer, and the player then loads the next list
        // entry, clip.v1.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());
        // clip.v1 is the last entry, so completing it leaves the path unchanged.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());
    }
}
