package cn.melsadex.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies everything the input stream gives into the output stream.
     */
    public static void streamCopy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks and closes neither stream; the caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        // -1 marks the end of the input.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
