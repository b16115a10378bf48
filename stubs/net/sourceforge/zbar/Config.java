/*
 * Stand-in for net.sourceforge.zbar (the ZBar Java binding shipped in me.dm7.barcodescanner:zbar,
 * whose native decoder is built for Android only): the decoding is done with com.google.zxing.
 */
package net.sourceforge.zbar;

/** Names of the scanner settings (ImageScanner.setConfig). */
public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
