/*
 * Parses custom HTTP response headers of a media stream into duration, start PTS, transfer type
 * and timeshift window fields. It also serves as a SeekMap that turns a time into a byte offset.
 * parseHeader must run on an opened HTTP data source before the getters return meaningful values.
 * Until then transferType is null, so restartRequired and isSeekable both return true.
 * ExoPlayerWrap uses getStartPtsUs and getInitialPositionUs to convert between the player timeline
 * and positions inside the timeshift window, and isNormalTs decides whether that conversion
 * applies.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.demo.player.ExoPlayerWrap;
import com.google.android.exoplayer.extractor.ts.PtsTimestampAdjuster;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomedHeaders implements SeekMap {

    public static final String TYPE_VOD = "vod";
    public static final String TYPE_TIMESHIFT = "timeshift";
    public static final String TYPE_LIVE = "live";
    /**
     * getFrom lowercases these names before lookup, so they match only when the response header
     * map uses lowercase keys.
     */
    public static final String K_DURATION = "Media-Duration";
    public static final String K_PTS_START = "x-PtsStart";
    public static final String K_TRANSFER_TYPE = "iPanel-Transfer-Type";
    public static final String K_CONTENT_LENGTH = "Content-Length";
    public static final String K_TIMESHIFT_RANGE = "x-Timeshift_Range";
    public static final String K_CONTENT_RANGE = "Content-Range";
    public static final String K_HTTP_SN = "HttpSN";
    public static final String K_MIN_PLAY_TIME = "MinPlayTime";
    public static final String K_AUTH_TIME = "AuthTime";
    public static final String K_AUTH_RADMON = "AuthRandomS";

    static final String TAG = "Exo-" + HomedHeaders.class.getSimpleName();

    /**
     * -1 means no duration header. Otherwise the value is in microseconds.
     */
    public long mediaDuration = -1;
    public long ptsStart;
    public String transferType;
    public long contentLength;
    public String timeShiftRange;
    /**
     * Window bounds in seconds from the timeshift range header: "190955-205128" gives 190955 and
     * 205128. Both stay 0 when the header is absent.
     */
    public long tsStartS;
    public long tsEndS;
    public String contentRange;
    /**
     * Start byte of Content-Range; the example on contentRange gives 78699283392.
     */
    public long contentRangeStart;
    public boolean isNormalTs;
    public Uri uri;

    /**
     * Logs the request and response headers of an HTTP source, unwrapping a DefaultUriDataSource
     * first. Any other source logs nothing.
     */
    public static void printHeaders(DataSource baseDataSource) {
        if (baseDataSource instanceof DefaultUriDataSource) {
            baseDataSource = ((DefaultUriDataSource) baseDataSource).getWrappedDataSouce();
        }

        if (baseDataSource instanceof HttpDataSource) {
            HttpDataSource httpDataSource = (HttpDataSource) baseDataSource;
            Map<String,List<String>> headers = httpDataSource.getRequestHeaders();
            if(headers != null) {
                Log.d(TAG, "RequestHeaders:");
                for(Map.Entry<String,List<String>> header : headers.entrySet()) {
                    Log.d(TAG, "  "+header.getKey()+": "+ Arrays.toString(header.getValue().toArray()));
                }
            }
            headers = httpDataSource.getResponseHeaders();
            if(headers != null) {
                Log.d(TAG, "ResponseHeaders:");
                for(Map.Entry<String,List<String>> header : headers.entrySet()) {
                    Log.d(TAG, "  "+header.getKey()+": "+Arrays.toString(header.getValue().toArray()));
                }
            }
        }
    }


    public void parseHeader(DataSource dataSource) {
        Log.d(TAG, "parseHeader, dataSource="+dataSource);

        if (dataSource instanceof DefaultUriDataSource) {
            dataSource = ((DefaultUriDataSource) dataSource).getWrappedDataSouce();
            Log.d(TAG, "parseHeader, wrapped dataSource = "+dataSource);
        }

        if (dataSource instanceof HttpDataSource) {
            HttpDataSource httpDataSource = (HttpDataSource) dataSource;

            // A source without a URI leaves every field at its earlier value.
            if(httpDataSource.getUri() == null) {
                Log.d(TAG, "HttpDataSource.getUri is null");
                return;
            }

            uri = Uri.parse(httpDataSource.getUri());

            httpDataSource.getRequestHeaders();

            Map<String,List<String>> headers = httpDataSource.getResponseHeaders();
            if(headers != null) {
                String val = getFrom(headers, K_DURATION);
                if(val != null) {
                    // The header is scaled by 1,000,000 and kept as microseconds. Long.decode here
                    // and below throws NumberFormatException on malformed values, which leaves
                    // parseHeader with some fields set and others not.
                    mediaDuration = Long.decode(val)*1000000;
                }
                val = getFrom(headers, K_PTS_START);
                if(val != null) {
                    ptsStart = Long.decode(val);
                }

                val = getFrom(headers, K_CONTENT_LENGTH);
                if(val != null) {
                    contentLength = Long.decode(val);
                }

                transferType = getFrom(headers, K_TRANSFER_TYPE);
                timeShiftRange = getFrom(headers, K_TIMESHIFT_RANGE); // 190955-205128
                contentRange = getFrom(headers, K_CONTENT_RANGE); // bytes 78699283392-78702642750/78702642751

                if(TYPE_TIMESHIFT.equals(transferType)) {
                    if(timeShiftRange != null) {
                        String[] ttl = timeShiftRange.split("-");
                        if(ttl.length >= 2) {
                            tsStartS = Long.decode(ttl[0]);
                            tsEndS = Long.decode(ttl[1]);
                        }
                    }

                    if (contentRange != null) {
                        // "bytes 78699283392-78702642750/78702642751" splits into "bytes" and the
                        // range. The text before '-' gives the start byte.
                        String[] ttl = contentRange.split(" ");
                        if(ttl.length > 1) {
                            contentRangeStart = Long.decode(ttl[1].split("-")[0]);
                        }
                    }

                    String ss = uri.getQueryParameter("starttime");
                    String se = uri.getQueryParameter("endtime");

                    // A missing or "0" starttime or endtime makes the stream normal. When both
                    // hold non-zero values it is false, and getStartPtsUs and getInitialPositionUs
                    // then return 0.
                    isNormalTs = TextUtils.isEmpty(ss) || "0".equals(ss) || TextUtils.isEmpty(se) || "0".equals(se);
                }

            }

            Log.d(TAG, "parseheaders: duration = "+mediaDuration+", ptsStart="+ptsStart+", transferType="+transferType
                    +", contentLength="+contentLength +", tsStart=" + tsStartS+", tsEnd="+tsEndS+", isNormalTs="+isNormalTs);
        }
    }

    /**
     * Returns the first value of the lowercased header, or null when the header is absent or has
     * no values.
     */
    private String getFrom(Map<String, List<String>> headers, String k) {
        List<String> list = headers.get(k.toLowerCase());
        if(list != null && list.size()>0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean isSeekable() {
        // Only "live" is non-seekable; a null transfer type counts as seekable.
        return !TYPE_LIVE.equals(transferType);
    }

    @Override
    public long getPosition(long timeUs) {
        if(isSeekable()) {
            if(mediaDuration != -1 && Math.abs(mediaDuration/1000) >=1) {
                if(TYPE_TIMESHIFT.equals(transferType)) {
                    // Timeshift maps one millisecond to one byte past the range start, so timeUs
                    // 5,000,000 gives contentRangeStart + 5000.
                    return contentRangeStart + timeUs/1000;
                }
                // Bytes per millisecond are computed first with integer division. A
                // 10,000,000-byte, 100-second stream gives 100, so timeUs 5,000,000 maps to
                // 500,000.
                return contentLength / (mediaDuration/1000) * (timeUs/1000);
            }

            // If the duration is under one millisecond or missing, the time in milliseconds
            // becomes the offset.
            return timeUs/1000;
        }

        return 0;
    }

    public long getStartPtsUs() {
        if(TYPE_TIMESHIFT.equals(transferType) && !isNormalTs) {
            return 0;
        }
        // Non-timeshift streams also take this path, using the header PTS converted by
        // PtsTimestampAdjuster and doubled.
        return PtsTimestampAdjuster.ptsToUs(ptsStart)*2;
    }

    public long getRangeTime(long currentUs) {
        // Seconds are truncated separately for each term. Example: 5,000,000 us with no normal-TS
        // offsets and tsStartS 190955 gives 190960.
        long sec = currentUs/1000/1000;
        if(TYPE_TIMESHIFT.equals(transferType)) {
            if(isNormalTs) {
                sec -= getStartPtsUs()/1000/1000;
                sec += getInitialPositionUs()/1000/1000;
            }

            sec += tsStartS;
        }

        return sec;
    }

    public boolean restartRequired() {
        return transferType == null;
    }

    public long getInitialPositionUs() {
        if(TYPE_TIMESHIFT.equals(transferType)  && isNormalTs) {
            // Example: a window from 190955 to 205128 with a 120-second gap gives 14,053,000,000
            // us. A window shorter than the gap gives a negative value.
            return (tsEndS - tsStartS - ExoPlayerWrap.sHomedTsToLiveGapS) * 1000*1000;
        }

        return 0;
    }
}
