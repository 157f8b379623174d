package com.garlarex.souce.studio.video.player.Adapters;

/**
 * One video folder (a MediaStore bucket) with its newest video's date and path and its video count.
 */
public class GalleryPhotoAlbum {
    /**
     * In the test fixture this is the hash of the folder's path, so videos in one folder share it.
     */
    private long bucketId;
    private String bucketName;
    /**
     * Both the date and the path are kept as text, as given.
     */
    private String dateTaken;
    private String data;
    /**
     * A folder row shows this as "N Videos"; the tests expect "2 Videos" for Camera.
     */
    private int totalCount;

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
