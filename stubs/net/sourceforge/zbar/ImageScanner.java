/*
 * Stand-in for net.sourceforge.zbar (the ZBar Java binding shipped in me.dm7.barcodescanner:zbar,
 * whose native decoder is built for Android only): the decoding is done with com.google.zxing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the QR codes in the crop of a grey picture. zxing reads every row and column, so ZBar's
 * X/Y density settings change nothing here; ENABLE 0 for QRCODE (or for all, symbology 0) turns
 * QR scanning off.
 */
public class ImageScanner {
    private boolean qrEnabled = true;
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
    }

    public void setConfig(int symbology, int config, int value) {
        if (config == Config.ENABLE && (symbology == 0 || symbology == Symbol.QRCODE)) {
            qrEnabled = value != 0;
        }
    }

    /** Scans the picture; returns the number of codes found (see getResults). */
    public int scanImage(Image image) {
        // Only QR codes are looked for here, while ZBar's scanner also reads linear barcodes such
        // as EAN-13 and Code 128 by default.
        List<Symbol> found = new ArrayList<Symbol>();
        int[] crop = image.getCrop();
        if (qrEnabled && crop[2] > 0 && crop[3] > 0) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                    image.getWidth(), image.getHeight(), crop[0], crop[1], crop[2], crop[3], false);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                Result[] codes = new QRCodeMultiReader().decodeMultiple(
                        new BinaryBitmap(new HybridBinarizer(source)), hints);
                for (Result code : codes) {
                    found.add(new Symbol(Symbol.QRCODE, code.getText()));
                }
            } catch (NotFoundException e) {
                // no QR code in the picture
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
