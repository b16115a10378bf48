package com.melsadex.join.homed.photo;

/**
 * One picture of the phone's album: its media id, the file path and the path of its thumbnail
 * (null when the system keeps none).
 */
public class ImageItem {
    /**
     * The media store _ID as text. It is the key of AlbumHelper's thumbnail map.
     */
    public String imageId;
    public String thumbnailPath;
    /**
     * The grid adapter keeps its selection by this path.
     */
    public String imagePath;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
