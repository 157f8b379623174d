package com.garlarex.souce.studio.video.player.Utility;

import android.database.Cursor;
import android.provider.MediaStore;

import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaType;

import java.util.ArrayList;

public class Utils {

    /**
     * Reads every row of a MediaStore cursor, from the first, into MediaObjects in the cursor's
     * order; the only type the store is asked for is VIDEO.
     */
    public static ArrayList<MediaObject> extractMediaList(Cursor cursor, MediaType type) {
        ArrayList<MediaObject> list = new ArrayList<>();
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
        // column, so queries must include all five.
        int id = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        int path = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int size = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
        int date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
        int duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // An empty cursor makes moveToFirst false and the result an empty list. The do-while reads
        // the first row before moving on.
        if (cursor.moveToFirst()) {
            do {
                list.add(new MediaObject(cursor.getLong(id), cursor.getString(path), cursor.getLong(size),
                        cursor.getLong(date), cursor.getLong(duration)));
            } while (cursor.moveToNext());
        }
        return list;
    }
}
