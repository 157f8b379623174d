/*
 * Lists every video in the external media store, newest date taken first, on the folder list
 * screen: the parent's onCreate calls loadVideos, which this class overrides to query the store
 * instead of copying Util.generalData.
 */
package com.garlarex.souce.studio.video.player;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaType;
import com.garlarex.souce.studio.video.player.Utility.Util;
import com.garlarex.souce.studio.video.player.Utility.Utils;

import java.util.ArrayList;

/**
 * Lists every video of the device, newest first, as ActivityMainFolderFiles lists a folder's.
 */
public class ActivityMainAllVideosFiles extends ActivityMainFolderFiles {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which installs the toolbar as the action bar and titles it
        // with the folders string.
        getSupportActionBar().setTitle(R.string.all_videos);
    }

    @Override
    protected ArrayList<MediaObject> loadVideos() {
        Util.FILETYPEPOSITION = 0;
        // A null projection returns every column, which extractMediaList needs, since it looks
        // each one up with getColumnIndexOrThrow.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        ArrayList<MediaObject> videos = Utils.extractMediaList(cursor, MediaType.VIDEO);
        cursor.close();
        return videos;
    }
}
