/*
 * Stand-in for net.sourceforge.zbar (the ZBar Java binding shipped in me.dm7.barcodescanner:zbar,
 * whose native decoder is built for Android only): the decoding is done with com.google.zxing.
 */
package net.sourceforge.zbar;

/** One decoded code: its type and its text. */
public class Symbol {
    public static final int QRCODE = 64;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
