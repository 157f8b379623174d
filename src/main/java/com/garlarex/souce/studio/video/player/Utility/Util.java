package com.garlarex.souce.studio.video.player.Utility;

import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;

import java.util.ArrayList;

/**
 * State shared between the screens.
 */
public class Util {
    /** The tapped folder's videos, handed to ActivityMainFolderFiles. */
    public static ArrayList<MediaObject> generalData = new ArrayList<>();
    /** Which list hosts ImageAdapter: 1 for ActivityMainFolderFiles, 0 for ActivityMainAllVideosFiles. */
    public static int FILETYPEPOSITION = 0;
}
