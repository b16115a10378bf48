/*
 * Stand-in for net.sourceforge.zbar (the ZBar Java binding shipped in me.dm7.barcodescanner:zbar,
 * whose native decoder is built for Android only): the decoding is done with com.google.zxing.
 */
package net.sourceforge.zbar;

/**
 * A picture to scan: width x height in format "Y800" (one grey byte per pixel, row by row, which
 * is also the first plane of a camera's NV21 frame; the only format the app gives) and the part
 * of it to scan (the crop).
 */
public class Image {
    private final int width;
    private final int height;
    private byte[] data;
    private int cropX, cropY, cropWidth, cropHeight;

    /**
     * The format is ignored and the data is always read as Y800, whereas ZBar's Image keeps its
     * format.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        cropWidth = width;
        cropHeight = height;
    }

    /** Scans only x..x+w, y..y+h; like ZBar the rectangle is cut down to the picture. */
    public void setCrop(int x, int y, int w, int h) {
        if (x > width) x = width;
        if (x + w > width) w = width - x;
        if (y > height) y = height;
        if (y + h > height) h = height - y;
        cropX = x;
        cropY = y;
        cropWidth = w;
        cropHeight = h;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int[] getCrop() {
        return new int[]{cropX, cropY, cropWidth, cropHeight};
    }
}
