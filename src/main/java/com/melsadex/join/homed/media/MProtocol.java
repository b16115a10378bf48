/*
 * Binds Java to the native player library: the static block loads the libraries, the constructor
 * gets a native handle, and each method forwards to a native call. Native code reports events
 * through the static native_callback, which reaches this object only through the weak reference
 * handed over at init and then forwards to the Callback given to the constructor. A static weak
 * reference records which instance last opened a stream, so close and release act on the native
 * side only for that instance or when none is recorded. Properties come back as strings and are
 * parsed here.
 */
package com.melsadex.join.homed.media;

import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;

class MProtocol {
	static final String TAG = MProtocol.class.getSimpleName();
	/**
	 * Receives every native event that native_callback delivers while this object is still
	 * reachable.
	 */
	Callback mCallback;
	/**
	 * Native handle from native_init; it is never 0 once the constructor returns, and it is used
	 * by stop() and release.
	 */
	int peer = 0;

	protected interface Callback {
		void notifyCallback(int msg, int opt, int opt2, String s);
	}

	// Error Code
	public static final int PROTOCOL_OPT_SUCCESS = 1;
	public static final int PROTOCOL_OPT_FAILURE = 2;

	public static final int PROTOCOL_PREPARE     = 0;
	public static final int PROTOCOL_PLAY        = 1;
	public static final int PROTOCOL_PAUSE       = 2;
	public static final int PROTOCOL_STOP        = 3;
	public static final int PROTOCOL_CLOSE       = 4;
	public static final int PROTOCOL_FASTFORWARD = 5;
	public static final int PROTOCOL_BACKFORWARD = 6;
	public static final int PROTCCOL_SEEK		 = 7;
	public static final int PROTOCOL_BEGIN       = 8;
	public static final int PROTOCOL_END         = 9;

	public static final int MPLAYER_PLAY_SUCCESS          = 0;
	public static final int MPLAYER_SET_MEDIA_INFO        = 9;
	/**
	 * Property ids passed to native_get and native_set through getProperties, getPropertiesStr and
	 * setProperty.
	 */
	public static final int MPLAYER_PROP_STATUS           = 1;
	public static final int MPLAYER_PROP_SPEED            = 3;
	public static final int MPLAYER_PROP_DURATION         = 7;
	public static final int MPLAYER_PROP_ELAPSED          = 8;
	public static final int MPLAYER_PROP_TSTV_STARTTIME   = 9;
	public static final int MPLAYER_PROP_TSTV_ENDTIME     = 10;
	public static final int MPLAYER_PROP_TSTV_PRESENTTIME = 5003;
	public static final int MPLAYER_PROP_BUFFER_TIME      = 5006;
	
	public static final int MPLAYER_PROP_HLS_BITRATE_LIST = 10000;
	public static final int MPLAYER_PROP_HLS_BITRATE_SEL  = 10001;
	public static final int MPLAYER_PROP_HLS_AUTO_BITRATE = 10002;

	static {
		// Runs at class initialization, so both libraries are loaded before native_init or any
		// other native method can be called.
		System.loadLibrary("ipanel_homed_player_jni");
		System.loadLibrary("ijkffmpeg");
	}

	MProtocol(Callback callback) {
		mCallback = callback;
		// A weak reference lets native code call back without keeping this object alive; a 0
		// handle means init failed and aborts construction.
		peer = native_init(new WeakReference<MProtocol>(this));
		if (peer == 0) {throw new RuntimeException("impl error");}
	}
	
	/**
	 * Guarded by sActiveLock; replaced on each open and cleared by a successful close.
	 */
	private static WeakReference<MProtocol> activeInstance;
	private static final Object sActiveLock = new Object();
	
	protected void open(String url, Surface surface, int playType) {
		synchronized(sActiveLock) {
			// native_open is static and takes no handle, and the caller is recorded as the active
			// instance, replacing any earlier one.
			native_open(url, surface, playType);
			activeInstance = new WeakReference<MProtocol>(this);
		}
	}
	
	protected boolean isActiveInstance() {
		synchronized(sActiveLock) {
			// If A opens and then B opens, A gets false here; if the recorded instance has been
			// collected, get() is null and every caller gets false.
			return activeInstance == null || activeInstance.get() == this;
		}
	}
	
	protected boolean close() {
		synchronized(sActiveLock) {
			// The lock is reentrant, so calling isActiveInstance while holding it is allowed.
			if (isActiveInstance()) {
				activeInstance = null;
				return native_close();
			}
			return false;
		}
	}
	
	protected void release() {
		if (isActiveInstance()) {
			native_exit(peer);
		}
	}
	
	protected boolean play() {
		// Normal play is native_play with speed 1, and setSpeed uses the same call with other
		// speeds.
		return native_play(1);
	}
	
	protected boolean setSpeed(int speed) {
		return native_play(speed);
	}
	
	protected boolean fastForward(int speed) {
		return native_fastForward(speed);
	}
	
	protected boolean backForward(int speed) {
		return native_backForward(speed);
	}
	
	protected boolean seek(long position) {
		// The position is sent as a decimal string, so 65 becomes "65".
		return native_seek(Long.toString(position));
	}
	
	protected boolean pause() {
		return native_pause();
	}
	
	/**
	 * The parameter hides the peer field; stop() without arguments passes the field instead.
	 */
	protected boolean stop(int peer) {
		Log.i(TAG, "stop,peer=" + peer);
		return native_stop(peer);
	}
	
	protected boolean stop() {
		Log.i(TAG, "stop,peer=" + peer);
		return native_stop(peer);
	}
	
	protected long getProperties(int nPropertie)
	{
		// A numeric string such as "120" gives 120; null or non-numeric text makes the parse
		// throw, and this returns 0.
		String ret = native_get(nPropertie);
		try {
			return Long.parseLong(ret);
		} catch (Exception e) {
		}
		return 0;
	}
	
	protected String getPropertiesStr(int nPropertie)
	{
		String ret = native_get(nPropertie);
		return ret;
	}
	
	protected void setProperty(int property, int value) {
		native_set(property, value);
	}

	private native int  native_init(WeakReference<MProtocol> weakThis);
	private native static void   native_open(String url, Surface surface, int playType);
	private native void   native_open(String url, Surface surface);
	private native boolean   native_play(int speed);
	private native boolean   native_seek(String time);
	private native boolean   native_pause();
	private native boolean   native_fastForward(int speed);
	private native boolean   native_backForward(int speed);
	private native boolean   native_stop(int peer);
	private native boolean   native_close();
	private native void   native_exit(int peer);
	private native String native_get(int property);
	private native boolean   native_set(int property, int value);
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Invoked from native code; the event is dropped if weakThis is not a WeakReference, the
	 * object was collected, or no callback was set. code and opt become the callback's opt and
	 * opt2.
	 */
	private final static void native_callback(Object weakThis, int msg, int code, int opt, String desc) {
		if (weakThis instanceof WeakReference) {
			@SuppressWarnings("unchecked")
			WeakReference<MProtocol> r = (WeakReference<MProtocol>) weakThis;
			MProtocol p = r.get();

			if (p != null) {
				if (p.mCallback != null) {
					Log.i(TAG, "Native_Callback msg is " + msg);
					p.mCallback.notifyCallback(msg, code, opt, desc);
				}
			}
		}
	}
	
	private native boolean    native_openpvr(String file);
	private native void native_closepvr();
	
	protected boolean openpvr(String file) {
		Log.i(TAG, "openpvr = " + file);
		return native_openpvr(file);
	}
	
	protected void closepvr() {
		Log.i(TAG, "closepvr");
		native_closepvr();
	}
}
