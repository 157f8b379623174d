/*
 * Tests the folders screen under Robolectric, over a media provider that AppFixture fills with two
 * folders: Camera holds a and b, Movies holds c. Each test starts the app from the launcher, opens
 * the folders entry of the home menu, and checks the rows, opening a folder, the column switch,
 * pull to refresh, the ListView adapter or the back arrow. The static helpers are package-visible
 * so ActivityMainTest can check the drawer screen's identical list with them.
 */
package com.garlarex.souce.studio.video.player;

import static com.garlarex.souce.studio.video.player.AppFixture.addTwoFolders;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlarex.souce.studio.video.player.Adapters.GalleryGridAdapter;
import com.garlarex.souce.studio.video.player.Adapters.GalleryPhotoAlbum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainFoldersTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ActivityMainFolders folders;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        // The provider must be registered before addTwoFolders inserts into it, and both files and
        // permission must be in place before the screen starts and reads the store.
        registerMediaStore();
        grantStorage();
        addTwoFolders(storage.getRoot());
        folders = openFromMenu(startLauncher(MainMenuActivity.class), R.id.nav_folders, ActivityMainFolders.class);
        list = folders.findViewById(R.id.listview_folders);
    }

    /**
     * Movies comes first because its newest video, c at 5000, is newer than Camera's newest, b at
     * 3000; exactly two rows also means each folder appears once.
     */
    static void assertFolderRows(RecyclerView list) {
        assertEquals(2, list.getChildCount());
        assertEquals("Movies", text(list.getChildAt(0), R.id.tv_folder_name));
        assertEquals("1 Videos", text(list.getChildAt(0), R.id.tv_total_videos));
        assertEquals("Camera", text(list.getChildAt(1), R.id.tv_folder_name));
        assertEquals("2 Videos", text(list.getChildAt(1), R.id.tv_total_videos));
    }

    @Test
    public void oneRowPerFolderNewestFirstAndATapOpensThatFolder() {
        assertFolderRows(list);

        // Row 1 is Camera; its screen lists b (taken at 3000) above a (taken at 1000).
        tap(list.getChildAt(1));
        RecyclerView videos = follow(folders, ActivityMainFolderFiles.class).findViewById(R.id.listview_videos);
        assertEquals(2, videos.getChildCount());
        assertEquals("b", text(videos.getChildAt(0), R.id.tv_title));
        assertEquals("a", text(videos.getChildAt(1), R.id.tv_title));
    }

    /** Clicks the toolbar's column switch and returns the row layout's orientation. */
    static int switchColumns(RecyclerView list, int expectedIcon) {
        list.getRootView().findViewById(R.id.action_folder).performClick();
        idle();
        // The item's view sits inside the toolbar's menu view, so its grandparent is the toolbar.
        Toolbar toolbar = (Toolbar) list.getRootView().findViewById(R.id.action_folder).getParent().getParent();
        // getCreatedFromResId names the drawable resource the icon was loaded from.
        assertEquals(expectedIcon, shadowOf(toolbar.getMenu().findItem(R.id.action_folder).getIcon()).getCreatedFromResId());
        return ((LinearLayout) list.getChildAt(0)).getOrientation();
    }

    @Test
    public void theColumnSwitchTogglesOneAndThreeColumnsAndTheRowLayout() {
        // One column shows horizontal rows; the first switch gives three columns, vertical rows
        // and the span-3 icon, and the second restores one column.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());
        assertEquals(LinearLayout.VERTICAL, switchColumns(list, R.drawable.ic_span_3));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(LinearLayout.HORIZONTAL, switchColumns(list, R.drawable.ic_span_1));
    }

    /** The gesture's end, as SwipeRefreshLayout hands it to the screen's listener. */
    static SwipeRefreshLayout pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        refresh.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // field; getDeclaredField throws if the library has no field by that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        return refresh;
    }

    @Test
    public void pullToRefreshEmptiesTheListThenShowsEachFolderOnceAgain() throws Exception {
        SwipeRefreshLayout refresh = pullToRefresh(folders.findViewById(R.id.refreshlayout));
        // Right after the refresh the list is empty; the rows come back only after a delay, which
        // the one-second idle covers, and the spinner is off by then.
        assertEquals(0, list.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFolderRows(list);
        assertFalse(refresh.isRefreshing());
    }

    /** The album adapter for a plain ListView, which has no layout manager, shows folder_item rows. */
    @Test
    public void theListViewAlbumAdapterShowsEachAlbum() {
        GalleryPhotoAlbum album = new GalleryPhotoAlbum();
        album.setBucketName("Camera");
        album.setTotalCount(2);
        GalleryGridAdapter adapter = new GalleryGridAdapter(folders);
        adapter.setData(Collections.singletonList(album));
        ListView albums = new ListView(folders);
        albums.setAdapter(adapter);
        // A ListView creates no children until it is measured and laid out; 480 by 800 leaves room
        // for the one row.
        albums.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 480, 800);
        assertEquals(1, albums.getChildCount());
        assertEquals("Camera", text(albums.getChildAt(0), R.id.tv_folder_name));
        assertEquals("2 Videos", text(albums.getChildAt(0), R.id.tv_total_videos));
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        Toolbar toolbar = folders.findViewById(R.id.toolbarFolder);
        // The navigation button has no id, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(folders.isFinishing());
    }
}
