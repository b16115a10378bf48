/*
 * Stand-in for net.sourceforge.zbar (the ZBar Java binding shipped in me.dm7.barcodescanner:zbar,
 * whose native decoder is built for Android only): the decoding is done with com.google.zxing.
 */
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/** The codes found by the last ImageScanner.scanImage. */
public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
