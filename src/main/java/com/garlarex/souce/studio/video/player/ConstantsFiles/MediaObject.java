package com.garlarex.souce.studio.video.player.ConstantsFiles;

/**
 * One video row of the MediaStore: id, file path, size in bytes, date taken and duration, both in
 * milliseconds.
 */
public class MediaObject {
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final long id;
    private final String path;
    private final long size;
    private final long mediaTakenDateMillis;
    private final long duration;

    /**
     * extractMediaList passes the arguments in this order. Swapping two of the long arguments
     * still compiles.
     */
    public MediaObject(long id, String path, long size, long mediaTakenDateMillis, long duration) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.mediaTakenDateMillis = mediaTakenDateMillis;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getMediaTakenDateMillis() {
        return mediaTakenDateMillis;
    }

    public long getDuration() {
        return duration;
    }
}
