/*
 * Fetches media bytes over HTTP/1.1 by writing requests and parsing responses by hand on a plain
 * socket, behind the HttpDataSource interface. open() sends the request and follows redirects
 * through the two makeConnection methods. Each request is written by writeRequest, and its reply
 * header is split off and parsed by processResponse, findHeaderEnd and decodeHeader into
 * responseProperties. The body stream is left in inputStream for read(), which skips and then
 * reads within the expected length. requestProperties lives for the whole instance, so headers set
 * for one request are sent again on later ones. Some responses also start a background
 * authorization request that close() interrupts.
 */
package com.google.android.exoplayer.upstream;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.util.BoundedInputStream;
import com.google.android.exoplayer.util.HashUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

public class HomedDataSource implements HttpDataSource {
    static final String TAG = "Exo-" + HomedDataSource.class.getSimpleName();

    /**
     * Read once per instance by the bufferSize field initializer, so changing it affects only
     * instances created afterwards.
     */
    public static int DEFAULT_BUFFER_SIZE = 128 * 1024;
    /**
     * With the post-increment check in makeConnection, 21 requests are allowed (the first plus 20
     * redirects); the 22nd attempt throws with count 22.
     */
    private static final int MAX_REDIRECTS = 20;

    /**
     * A 4096-byte skip buffer shared by all instances; getAndSet(null) hands it to one caller at a
     * time, and others allocate their own.
     */
    private static final AtomicReference<byte[]> skipBufferReference = new AtomicReference<>();

    private final TransferListener listener;

    private DataSpec dataSpec;
    private boolean opened;

    public HomedDataSource(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        openCount++;
        this.dataSpec = dataSpec;
        bytesRead = 0;
        bytesSkipped = 0;
        try {
            makeConnection(dataSpec);
        } catch (IOException e) {
            Log.w(TAG, e);
            disconnect();
            throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                    dataSpec);
        }

        // The code is taken from the last response, after redirects; anything outside 200–299,
        // including 0 when no status line was parsed, is rejected.
        int responseCode = getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            closeConnectionQuietly();
            throw new HttpDataSource.InvalidResponseCodeException(responseCode, requestProperties, dataSpec);
        }

        bytesToSkip = 0;

        if ((dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) == 0) {
            long contentLength = getContentLength();
            // Without gzip, an explicit dataSpec.length wins. Otherwise Content-Length is used,
            // e.g. length -1 with Content-Length 5000 gives 5000, and -1 if neither is known.
            bytesToRead = dataSpec.length != -1 ? dataSpec.length
                    : contentLength != -1 ? (contentLength - bytesToSkip) : -1;
        } else {
            // Gzip is enabled. We don't know the uncompressed content length.
            bytesToRead = dataSpec.length;
        }

        opened = true;
        if (listener != null) {
            listener.onTransferStart();
        }
        return bytesToRead;
    }

    private void closeConnectionQuietly() {
        disconnect();
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        Log.d(TAG, "close");
        safeClose(inputStream);
        if (authThread != null) {
            Log.d(TAG, "interrupt auth");
            authThread.interrupt();
            authThread = null;
        }
        socket = null;
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onTransferEnd();
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
        }
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        // Caps the read at the bytes still expected, e.g. bytesToRead 5000, bytesRead 4900 and
        // readLength 4096 give 100; once nothing remains it returns -1 without touching the
        // stream.
        int bytesToRead = this.bytesToRead == -1 ? readLength
                : (int) Math.min(readLength, this.bytesToRead - bytesRead);
        if (bytesToRead == 0) {
            return -1;
        }

        int read = inputStream.read(buffer, offset, bytesToRead);
        if (read == -1) {
            // A stream that ends before a known length is reached is reported as EOFException;
            // with unknown length (-1), end of stream is a normal -1.
            if (this.bytesToRead != -1 && this.bytesToRead != bytesRead) {
                // End of stream reached having not read sufficient data.
                throw new EOFException();
            }
            return -1;
        }

        bytesRead += read;
        if (listener != null) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    /**
     * Discards bytes until bytesSkipped reaches bytesToSkip, reporting them as transferred. It
     * returns at once when they are equal, as open() leaves them at 0.
     */
    private void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }
        byte[] skipBuffer = skipBufferReference.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[4096];
        }
        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read = inputStream.read(skipBuffer, 0, readLength);
            // Checked after every read so a cancelled loading thread stops skipping with
            // InterruptedIOException; the borrowed buffer is then not returned.
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            if (listener != null) {
                listener.onBytesTransferred(read);
            }
        }
        skipBufferReference.set(skipBuffer);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        // Replaces any earlier values for the name with a single-element list; names are
        // case-sensitive here, unlike response keys.
        List<String> values = new ArrayList<String>();
        values.add(value);
        requestProperties.put(name, values);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Returns the live map, which is cleared and refilled by the next response.
        return responseProperties;
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return requestProperties;
    }

    private long makeConnection(DataSpec dataSpec) throws IOException {
        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.postBody;
        long position = dataSpec.position;
        long length = dataSpec.length;

        int redirectCount = 0;
        while (true) {
            // Reconnects for each redirect. 300/301/302/303 are always followed, while 307/308 are
            // followed only without a body. postBody is dropped after the first redirect.
            if (redirectCount++ > MAX_REDIRECTS) {
                throw new NoRouteToHostException("Too many redirects: " + redirectCount);
            }
            makeConnection(url, postBody, position, length);
            int responseCode = getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || (postBody == null && (responseCode == 307 || responseCode == 308))) {
                postBody = null;
                // Location is resolved against the current URL by handleRedirect, so relative
                // locations work; disconnect() closes the old stream first.
                String location = getHeaderField("Location");
                disconnect();
                url = handleRedirect(url, location);
            } else {
                break;
            }
        }

        return getContentLength();
    }

    private long getContentLength() {
        // Looks up the lowercased key; a missing or non-numeric value makes parseLong throw, which
        // yields -1.
        String cl = getHeaderField("content-length");
        try {
            return Long.parseLong(cl);
        } catch (Exception e) {
            return -1;
        }
    }

    private void disconnect() {
        safeClose(inputStream);
        this.socket = null;
        this.inputStream = null;
        lastSocketAddress = null;
    }

    private String getHeaderField(String name) {
        List<String> vals = responseProperties.get(name.toLowerCase());
        return vals != null && vals.size() > 0 ? vals.get(0) : null;
    }

    private int getResponseCode() {
        // decodeHeader stores the status line under key "0" as [protocol, code, rest]. For
        // example, "HTTP/1.1 206 Partial Content" gives 206, and before any response has been
        // parsed this returns 0.
        List<String> vals = responseProperties.get("0");
        return vals != null && vals.size() > 2 ? Integer.parseInt(vals.get(1)) : 0;
    }

    private boolean isLive() {
        // Reads the transfer-type header of the last parsed response; writeRequest uses it before
        // the new response replaces it.
        String type = getHeaderField("iPanel-Transfer-Type");
        return "live".equalsIgnoreCase(type);
    }

    private void makeConnection(URL url, byte[] postBody, long position, long length) throws IOException {
        Log.d(TAG, "makeConnection url=" + url);

        Socket so = this.socket;
        // A new socket is created whenever the socket field is null. The host is resolved to an IP
        // first, then connected with a 5 s connect timeout and a 30 s read timeout.
        if (so == null) {
            so = new Socket();

            String ip = InetAddress.getByName(url.getHost()).getHostAddress();
            int port = getPort(url);
            Log.d(TAG, "host=" + url.getHost() + ", ip=" + ip + ", port=" + port);

            SocketAddress remoteAddr = new InetSocketAddress(ip, port);
            so.setSoTimeout(30 * 1000);
            so.connect(remoteAddr, 5000);
            this.lastSocketAddress = so.getLocalSocketAddress();

            Log.d(TAG, "socket connected " + lastSocketAddress + ", remote=" + so.getRemoteSocketAddress() + ", reuse=" + so.getReuseAddress());

            connectedIp = ip;
            connectedPort = port;
        }

        OutputStream os = so.getOutputStream();
        writeRequest(os, url, postBody, position, length);
        Log.d(TAG, "header writed done");

        // The reply is read only after the request has been flushed; inputStream then holds just
        // the body, positioned after the header.
        inputStream = processResponse(so.getInputStream());
        Log.d(TAG, "parse resposne header done");

        uri = replaceHostInUrl(url.toString(), connectedIp + ":" + connectedPort);

        String authRandom = getHeaderField("AuthRandomS");
        // Authorization starts only when AuthRandomS has at least six characters; the delay and
        // serial number come from AuthTime and HttpSN of the same response.
        if (!TextUtils.isEmpty(authRandom) && (authRandom.length() > 5)) {
            String authTime = getHeaderField("AuthTime");
            String httpSn = getHeaderField("HttpSN");
            doAuthorization(uri, authTime, authRandom, httpSn);
        }
    }

    public static String replaceHostInUrl(String originalURL, String newAuthority) {
        try {
            URI uri = new URI(originalURL);
            uri = new URI(uri.getScheme().toLowerCase(Locale.US), newAuthority, uri.getPath(), uri.getQuery(), uri.getFragment());
            return uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return originalURL;
    }

    /**
     * Uses the explicit port, else the protocol default (80 for http, 443 for https), else 80.
     */
    public int getPort(URL url) {
        int port = url.getPort();
        if (port == -1) {
            port = url.getDefaultPort();
        }
        if (port == -1) {
            port = 80;
        }
        return port;
    }

    private void writeRequest(OutputStream os, URL url, byte[] postBody, long position, long length) throws IOException {
        StringBuilder msg;

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        String fPath = url.getPath();
        String query = url.getQuery();
        if (query != null) {
            fPath = fPath + "?" + query;
        }
        // The request line carries path plus query only, and the Host header always includes the
        // port.
        write(writer, "GET " + fPath + " HTTP/1.1\r\n");
        write(writer, "Host: " + url.getHost() + ":" + getPort(url) + "\r\n");

        tryToAddReqHeader("Accept", "*/*");

        // Builds an inclusive byte range, e.g. position 100, length 50 gives bytes=100-149, and
        // length -1 gives bytes=100-. With neither set, any Range left from an earlier request is
        // removed.
        if ((position != 0) || (length != -1)) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != -1) {
                rangeRequest += (position + length - 1);
            }
            setRequestProperty("Range", rangeRequest);
        } else {
            clearRequestProperty("Range");
        }

        // These checks see the previous response. On the first request the status code is 0, so
        // RangeTime is added only on a later request at position 0 after a 200 reply; a live reply
        // removes it.
        if (isLive()) {
            clearRequestProperty("RangeTime");
        } else if ((position == 0) && (getResponseCode() == HttpURLConnection.HTTP_OK)) {
            tryToAddReqHeader("RangeTime", "0");
        }

        // Defaults are added only when the caller has not set these names; existing values are
        // kept.
        tryToAddReqHeader("Accept-language", "zh-cn");
        tryToAddReqHeader("Accept-Encoding", "identity");
        tryToAddReqHeader("User-Agent", "DEMO AVPLAYER");
        tryToAddReqHeader("Pragma", "no-cache");
        tryToAddReqHeader("Cache-Control", "no-cache");
        tryToAddReqHeader("Connection", "Keep-Alive");
        tryToAddReqHeader("Proxy-Connection", "Keep-Alive");

        // Headers go out in HashMap order after Host, with multiple values joined by ", ". A blank
        // line ends the header, and flush sends it.
        for (Map.Entry<String,List<String>> entry : requestProperties.entrySet()) {
            String key = entry.getKey();
            List<String> val = entry.getValue();
            if (key == null || val == null || val.size() <= 0) {
                continue;
            }

            msg = new StringBuilder(key).append(": ");
            for (int i = 0; i < val.size(); ++i) {
                if (i > 0) {
                    msg.append(", ");
                }
                msg.append(val.get(i));
            }
            msg.append("\r\n");
            write(writer, msg.toString());
        }
        write(writer, "\r\n");
        writer.flush();
    }

    void write(Writer writer, String msg) throws IOException {
        Log.d(TAG, "  " + msg);
        writer.write(msg);
    }

    void tryToAddReqHeader(String key, String value) {
        if (!requestProperties.containsKey(key)) {
            setRequestProperty(key, value);
        }
    }

    /**
     * Rejects a missing Location and any scheme other than http or https.
     */
    private static URL handleRedirect(URL originalUrl, String location) throws IOException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // Form the new url.
        URL url = new URL(originalUrl, location);
        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        return url;
    }

    int openCount = 0;

    Socket socket;
    InputStream inputStream;

    private long bytesToRead;
    private long bytesRead;
    private long bytesSkipped;
    private long bytesToSkip;

    private int bufferSize = DEFAULT_BUFFER_SIZE;
    Map<String, List<String>> requestProperties = new HashMap<>();
    Map<String, List<String>> responseProperties = new HashMap<>();
    String uri;
    String connectedIp;
    int connectedPort;
    SocketAddress lastSocketAddress;

    public InputStream processResponse(InputStream is) throws IOException {
        // The pushback capacity equals the 8192-byte header buffer, so everything read past the
        // header can always be unread.
        final PushbackInputStream inputStream = new PushbackInputStream(is, 8 * 1024);
        int bufSize = 8192;
        byte[] buf = new byte[bufSize];
        int splitbyte = 0;
        int rlen = 0;
        int read = inputStream.read(buf, 0, buf.length);
        // Keeps reading until a blank line ends the header. If the stream ends or the buffer fills
        // first (a zero-length read returns 0), splitbyte stays 0 and every byte read is pushed
        // back.
        while (read > 0) {
            rlen += read;
            splitbyte = findHeaderEnd(buf, rlen);
            if (splitbyte > 0) {
                break;
            }
            read = inputStream.read(buf, rlen, bufSize - rlen);
        }

        // Push back whatever was read past the end of the header
        if (splitbyte < rlen) {
            inputStream.unread(buf, splitbyte, rlen - splitbyte);
        }

        // The header is decoded from the buffered copy, while the body bytes now wait in the
        // pushback stream.
        BufferedReader hin = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf, 0, rlen)));

        responseProperties.clear();

        decodeHeader(hin, responseProperties);

        String length = getHeaderField("Content-Length");
        if (!TextUtils.isEmpty(length)) {
            try {
                long len = Long.parseLong(length);
                // Only a Content-Length from 1 to 99,999,999 is passed to BoundedInputStream;
                // other values, or a parse failure, fall back to a BufferedInputStream of
                // bufferSize.
                if (len > 0 && len < 100 * 1000 * 1000) {
                    return new BoundedInputStream(inputStream, len, false);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return new BufferedInputStream(inputStream, bufferSize);
    }

    /**
     * Returns the index just past the first CRLFCRLF, or 0 when there is none. For example,
     * "HTTP/1.1 200 OK\r\n\r\n" has it at 15, giving 19.
     */
    public static int findHeaderEnd(final byte[] buf, int rlen) {
        int splitbyte = 0;
        while (splitbyte + 3 < rlen) {
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && buf[splitbyte + 2] == '\r'
                    && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }
            splitbyte++;
        }
        return 0;
    }

    static void decodeHeader(BufferedReader in, Map<String, List<String>> headers) {
        try {
            // Skip lines until the status line
            String inLine = null;
            StringTokenizer st = null;
            String protocol = null;
            boolean statusDone = false;
            // Lines before one whose first token starts with "http", ignoring case, are skipped;
            // if input ends first, the map is left without a status entry.
            while (!statusDone) {
                inLine = in.readLine();
                if (inLine == null) {
                    return;
                }
                st = new StringTokenizer(inLine);
                protocol = st.nextToken();
                statusDone = protocol.toLowerCase().startsWith("http");
            }
            String status = st.nextToken();
            List<String> slist = new ArrayList<>();
            slist.add(protocol);
            slist.add(status);
            slist.add(inLine.substring(protocol.length()).trim());
            headers.put("0", slist);

            Log.d(TAG, inLine);

            // Keys are lowercased and trimmed. A repeated name keeps only its last value, lines
            // without a colon are ignored, and a blank line ends the header.
            for (inLine = in.readLine(); inLine != null && inLine.trim().length() > 0; inLine = in.readLine()) {
                Log.d(TAG, inLine);
                int p = inLine.indexOf(':');
                if (p >= 0) {
                    String key = inLine.substring(0, p).trim().toLowerCase(Locale.US);
                    String value = inLine.substring(p + 1).trim();
                    List<String> list = new ArrayList<>();
                    list.add(value);
                    headers.put(key, list);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Null is ignored, and IOException from close is swallowed. Objects that are neither
     * Closeable, Socket nor ServerSocket raise IllegalArgumentException.
     */
    public static final void safeClose(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else if (closeable instanceof Socket) {
                    ((Socket) closeable).close();
                } else if (closeable instanceof ServerSocket) {
                    ((ServerSocket) closeable).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            }
        } catch (IOException e) {
            // ignore
        }
    }

    final String AUTH_AGREE_PASSWORD = "<AUTH_AGREE_PASSWORD>";

    Thread authThread;

    /**
     * Only the most recent thread is kept in authThread for close() to interrupt.
     */
    public void doAuthorization(final String url, final String minTime, final String random, final String sn) {
        Log.d(TAG, "doAuthorization random=" + random + ", sn=" + sn);
        authThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits minTime seconds, then sends the MD5 of the constant plus random as
                    // authtoken with httpsn. A bad number, an interrupt or a network failure ends
                    // the thread silently.
                    Thread.sleep(Long.parseLong(minTime) * 1000);
                    String md5 = HashUtils.calcMD5(AUTH_AGREE_PASSWORD + random);
                    String authUrl = url + "&authtoken=" + md5 + "&httpsn=" + sn;
                    Log.d(TAG, "authUrl = " + url + "&httpsn=" + sn);
                    HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
                    connection.connect();
                    String resp = connection.getResponseMessage();
                    Log.d(TAG, "auth resp = " + resp);
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        authThread.start();
    }
}
