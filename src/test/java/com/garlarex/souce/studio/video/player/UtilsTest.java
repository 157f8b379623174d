/*
 * Checks that Utils.extractMediaList turns every cursor row into a MediaObject in row order,
 * reading columns by name. The cursor lists its columns out of order and is left on its last row.
 * The result still holds both rows with the first row first, which shows the method moves the
 * cursor itself and does not rely on fixed column indexes.
 */
package com.garlarex.souce.studio.video.player;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaType;
import com.garlarex.souce.studio.video.player.Utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void extractMediaListReadsEachRowByColumnNameInTheCursorsOrder() {
        // The column order differs from the order the getters are checked in, so reads by fixed
        // index would mix up the fields.
        MatrixCursor cursor = new MatrixCursor(new String[]{"duration", "datetaken", "_size", "_data", "_id", "title"});
        cursor.addRow(new Object[]{65000L, 3000L, 1536L, "/m/new.mp4", 7L, "new"});
        cursor.addRow(new Object[]{5000L, 1000L, 10L, "/m/old.mp4", 3L, "old"});
        // The cursor starts on the last row, yet the method still returns the first row first.
        cursor.moveToLast();

        List<MediaObject> media = Utils.extractMediaList(cursor, MediaType.VIDEO);
        assertEquals(2, media.size());
        MediaObject first = media.get(0);
        assertEquals(7L, first.getId());
        assertEquals("/m/new.mp4", first.getPath());
        assertEquals(1536L, first.getSize());
        assertEquals(3000L, first.getMediaTakenDateMillis());
        assertEquals(65000L, first.getDuration());
        assertEquals("/m/old.mp4", media.get(1).getPath());
    }
}
