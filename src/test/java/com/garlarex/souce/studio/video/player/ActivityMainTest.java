/*
 * Tests the drawer screen under Robolectric, started as its own launcher entry over the same two
 * seeded folders, and reuses ActivityMainFoldersTest's row, column and refresh helpers. One test
 * follows the storage permission request from a cancelled dialog and a denied refresh to a grant;
 * the other checks the list, opening a folder, each drawer entry and the back key.
 */
package com.garlarex.souce.studio.video.player;

import static com.garlarex.souce.studio.video.player.ActivityMainFoldersTest.assertFolderRows;
import static com.garlarex.souce.studio.video.player.ActivityMainFoldersTest.pullToRefresh;
import static com.garlarex.souce.studio.video.player.ActivityMainFoldersTest.switchColumns;
import static com.garlarex.souce.studio.video.player.AppFixture.addTwoFolders;
import static com.garlarex.souce.studio.video.player.AppFixture.app;
import static com.garlarex.souce.studio.video.player.AppFixture.follow;
import static com.garlarex.souce.studio.video.player.AppFixture.grantStorage;
import static com.garlarex.souce.studio.video.player.AppFixture.idle;
import static com.garlarex.souce.studio.video.player.AppFixture.registerMediaStore;
import static com.garlarex.souce.studio.video.player.AppFixture.startLauncher;
import static com.garlarex.souce.studio.video.player.AppFixture.tap;
import static com.garlarex.souce.studio.video.player.AppFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlarex.souce.studio.video.player.ShapedNavigation.ShapedNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;

/** The drawer screen, started from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        // Storage permission is not granted here, so each test decides whether the screen starts
        // with it.
        registerMediaStore();
        addTwoFolders(storage.getRoot());
    }

    @Test
    public void withoutStoragePermissionItAsksAndLoadsTheFoldersOnceGranted() throws Exception {
        ActivityMain main = startLauncher(ActivityMain.class);
        idle();
        RecyclerView list = main.findViewById(R.id.listview_folders);
        // Without the permission the screen starts empty and asks for write access to external
        // storage.
        assertEquals(0, list.getChildCount());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A cancelled dialog delivers no results, and a refresh while denied must not load either.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        idle();
        assertEquals(0, list.getChildCount());
        SwipeRefreshLayout refresh = pullToRefresh(main.findViewById(R.id.refreshlayout));
        // One second covers the refresh delay, yet still no rows appear and the spinner stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
        assertFalse(refresh.isRefreshing());

        // Only after the grant is in place does a granted result load the same two folder rows.
        grantStorage();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFolderRows(list);
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames run for 960 ms; computeScroll, which drawing would call each frame,
        // steps the drawer's slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static String drawerItem(ActivityMain main, DrawerLayout drawer, int itemId) {
        // Opened without animation so it is fully open at once; choosing an item must then slide
        // it shut, and the item's title is returned for checking its label.
        drawer.openDrawer(GravityCompat.START, false);
        ShapedNavigationView navigation = main.findViewById(R.id.nav_view);
        // Runs the item's action as a tap on it would.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return navigation.getMenu().findItem(itemId).getTitle().toString();
    }

    @Test
    public void listsFoldersOpensThemAndTheDrawerEntriesAndBackClosesTheDrawerFirst() {
        grantStorage();
        ActivityMain main = startLauncher(ActivityMain.class);
        idle();
        RecyclerView list = main.findViewById(R.id.listview_folders);
        assertFolderRows(list);
        // The drawer screen has the same column switch as the folders screen.
        assertEquals(LinearLayout.VERTICAL, switchColumns(list, R.drawable.ic_span_3));

        // Row 0 is Movies, so its screen lists only c.
        tap(list.getChildAt(0));
        RecyclerView videos = follow(main, ActivityMainFolderFiles.class).findViewById(R.id.listview_videos);
        assertEquals(1, videos.getChildCount());
        assertEquals("c", text(videos.getChildAt(0), R.id.tv_title));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each entry closes the drawer and starts its target: All videos, Folders, then a market
        // link for this package.
        assertEquals("All videos", drawerItem(main, drawer, R.id.drawer_allVideos));
        assertEquals(ActivityMainAllVideosFiles.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Folders", drawerItem(main, drawer, R.id.drawer_folder));
        assertEquals(ActivityMainFolders.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rate us", drawerItem(main, drawer, R.id.drawer_rateus));
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), shadowOf(main).getNextStartedActivity().getData());

        // With the drawer open, the first back only closes it and leaves the screen running; the
        // second finishes the screen.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
