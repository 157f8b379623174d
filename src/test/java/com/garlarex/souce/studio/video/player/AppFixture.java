package com.garlarex.souce.studio.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Starts the app as its launcher does, over a media store filled with files the test made. */
final class AppFixture {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void registerMediaStore() {
        // The authority "media" is MediaStore's, so the app's resolver queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static void grantStorage() {
        // This is the permission the screens request, so granting it skips their dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a file of size bytes into folder and adds it to the media store as a video. */
    static File addVideo(File folder, String name, int size, long dateTaken, long duration) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        // The file is all zero bytes. Only its existence and length matter, and the store row
        // carries the size.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, size);
        // The id is the hash of the folder path, so files in one folder share a bucket and the two
        // folders differ.
        values.put(MediaStore.Video.Media.BUCKET_ID, folder.getAbsolutePath().hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DURATION, duration);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Camera holds a.mp4 and b.mp4; Movies, added last, holds c.mp4, the newest video. */
    static void addTwoFolders(File root) throws IOException {
        File camera = new File(root, "Camera");
        // Dates 1000, 3000 and 5000 order the videos c, b, a when newest comes first.
        addVideo(camera, "a.mp4", 100, 1000L, 1000L);
        addVideo(camera, "b.mp4", 100, 3000L, 1000L);
        addVideo(new File(root, "Movies"), "c.mp4", 100, 5000L, 1000L);
    }

    /** Starts a launcher entry of the manifest, as the device's launcher does. */
    static <T extends Activity> T startLauncher(Class<T> type) {
        // setPackage limits the query to this app's launcher entries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        boolean listed = false;
        for (ResolveInfo entry : app().getPackageManager().queryIntentActivities(launch, 0)) {
            // The test fails if the manifest stops listing this class as a launcher entry.
            listed |= entry.activityInfo.name.equals(type.getName());
        }
        assertTrue(type.getName() + " is a launcher entry", listed);
        // That entry is then started explicitly, with the launcher intent's action and category.
        launch.setClassName(app(), type.getName());
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** Starts the activity that from started last, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This removes the recorded start, so a second call sees only later starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Taps a home menu entry and opens the screen it starts, after the ads dialog when online. */
    static <T extends Activity> T openFromMenu(MainMenuActivity menu, int entryId, Class<T> type) {
        menu.findViewById(entryId).performClick();
        // Advancing the clock 500 ms runs the menu's delayed start. The screen's delay must stay
        // below that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return follow(menu, type);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap in the middle of a list row, as the user gives it. */
    static void tap(View row) {
        ViewGroup list = (ViewGroup) row.getParent();
        // Row bounds are in the list's coordinates, the same space as the events dispatched to it.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, far below the long-press timeout, so the gesture
        // counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // idle runs the work that the click posted.
        idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
