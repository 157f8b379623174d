/*
 * Drives the home menu through Robolectric as the launcher would start it, with two videos in two
 * folders set up before each test. Each test follows one path out of the menu. Online taps wait
 * behind a loading dialog before a screen opens. Offline taps open at once and the banner is
 * hidden. A tap without storage permission asks for it. Rate us falls back from the store link to
 * the web link. List sizes are counted as RecyclerView children once the opened screen has
 * started.
 */
package com.garlarex.souce.studio.video.player;

import static com.garlarex.souce.studio.video.player.AppFixture.addVideo;
import static com.garlarex.souce.studio.video.player.AppFixture.app;
import static com.garlarex.souce.studio.video.player.AppFixture.follow;
import static com.garlarex.souce.studio.video.player.AppFixture.grantStorage;
import static com.garlarex.souce.studio.video.player.AppFixture.openFromMenu;
import static com.garlarex.souce.studio.video.player.AppFixture.registerMediaStore;
import static com.garlarex.souce.studio.video.player.AppFixture.startLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** The home menu, started as the launcher starts it; run alone, this is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * A fresh folder for each test holds the video files, so files from one test never reach the
     * next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        // Registered before the two addVideo calls; the all-videos and folders screens later count
        // exactly these two videos.
        registerMediaStore();
        // Two videos in two different folders give the all-videos screen two rows and the folders
        // screen two rows.
        addVideo(new File(storage.getRoot(), "Camera"), "clip.mp4", 2048, 1000L, 65000L);
        addVideo(new File(storage.getRoot(), "Movies"), "film.mp4", 4096, 2000L, 3725000L);
    }

    /**
     * Returns the text of a menu entry's first child. The entry must be a ViewGroup whose child 0
     * is a TextView; any other layout makes the casts throw ClassCastException.
     */
    private static String word(MainMenuActivity menu, int entryId) {
        return ((TextView) ((ViewGroup) menu.findViewById(entryId)).getChildAt(0)).getText().toString();
    }

    @Test
    public void onlineEntriesOpenTheirScreensAfterTheAdsDialog() {
        grantStorage();
        MainMenuActivity menu = startLauncher(MainMenuActivity.class);
        // With the default network the banner view R.id.ADD is visible; the offline test expects
        // GONE instead.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ADD).getVisibility());
        assertEquals("All videos", word(menu, R.id.nav_all_videos));
        assertEquals("Folders", word(menu, R.id.nav_folders));
        assertEquals("Rate us", word(menu, R.id.nav_rate_us));

        menu.findViewById(R.id.nav_all_videos).performClick();
        // The tap shows a ProgressDialog instead of starting the screen at once.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading Ads...", shadowOf(dialog).getMessage().toString());
        // peek leaves the started-activity queue untouched, so the screen started after the delay
        // is still there for follow.
        assertNull(shadowOf(menu).peekNextStartedActivity());
        // Advancing the main looper by 500 ms runs the delayed step, which dismisses the dialog
        // and starts the all-videos screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        ActivityMainAllVideosFiles all = follow(menu, ActivityMainAllVideosFiles.class);
        assertEquals(2, ((RecyclerView) all.findViewById(R.id.listview_videos)).getChildCount());

        // The second entry is opened from the same menu instance; its list shows one row per
        // folder, two here.
        ActivityMainFolders folders = openFromMenu(menu, R.id.nav_folders, ActivityMainFolders.class);
        assertEquals(2, ((RecyclerView) folders.findViewById(R.id.listview_folders)).getChildCount());
    }

    @Test
    public void offlineTheBannerIsGoneAndEntriesOpenAtOnce() {
        grantStorage();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case: the menu hides the banner and skips the ads
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainMenuActivity menu = startLauncher(MainMenuActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.ADD).getVisibility());

        // The looper is not idled between tap and check, because offline each click starts its
        // screen synchronously.
        menu.findViewById(R.id.nav_folders).performClick();
        assertEquals(ActivityMainFolders.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.nav_all_videos).performClick();
        assertEquals(ActivityMainAllVideosFiles.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionATapAsksAndADenialIsToldWhileARationaleIsDue() {
        // grantStorage is not called here, so storage permission is missing when the entry is
        // tapped.
        MainMenuActivity menu = startLauncher(MainMenuActivity.class);
        menu.findViewById(R.id.nav_all_videos).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The permission request appears as a started activity with the request-permissions
        // action. The second call returning null shows that only one activity was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        assertNull(shadowOf(menu).getNextStartedActivity());
        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        int requestCode = shadowOf(menu).getLastRequestedPermission().requestCode;

        // A denial while a rationale is due makes the activity show this toast.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        menu.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Permission Denied", ShadowToast.getTextOfLatestToast());

        // Clearing toasts lets the null check below see only what the second denial does.
        ShadowToast.reset();
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        // The same denial without a rationale due shows no toast.
        menu.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreOrElseTheWebLink() {
        // Storage is not granted here; Rate us works without it.
        MainMenuActivity menu = startLauncher(MainMenuActivity.class);
        menu.findViewById(R.id.nav_rate_us).performClick();
        // By default Robolectric records any started intent, so the market: link is accepted even
        // with no store app.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), store.getData());

        // No app takes market: links; a browser takes the web link.
        shadowOf(app()).checkActivities(true);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves. The market: intent therefore fails, and the menu has to fall
        // back to rateAppLink.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(MainMenuActivity.rateAppLink));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // The ResolveInfo is registered for this exact intent, so only the web link resolves.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        menu.findViewById(R.id.nav_rate_us).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }
}
