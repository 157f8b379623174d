package com.garlarex.souce.studio.video.player.ConstantsFiles;

/**
 * Kind of media a MediaStore cursor holds.
 */
public enum MediaType {
    /**
     * Every caller shown passes VIDEO, and the columns read do not depend on it.
     */
    VIDEO
}
