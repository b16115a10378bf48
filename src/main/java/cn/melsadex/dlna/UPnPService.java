package cn.melsadex.dlna;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.player.MediaPlayer;
import org.cybergarage.upnp.std.av.renderer.AVTransportInfo;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

/**
 * Runs the UPnP control point that finds media servers and renderers, and this device's own
 * renderer. Device changes go to sDeviceListener (the DLNA screen); media sent to the own renderer
 * is played by that screen.
 */
public class UPnPService extends Service {

	/**
	 * These statics are set in onCreate and read by the screens while the service runs.
	 */
	public static MediaController mControlPoint;
	public static MediaPlayer sMediaPlayer;
	public static DeviceChangeListener sDeviceListener;

	private static boolean sRunning;

	private WifiManager.MulticastLock multicastLock;

	public static boolean isRunning() {
		return sRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sRunning = true;
		// Android drops multicast packets (SSDP) unless an app holds this lock.
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock("dlna");
		multicastLock.acquire();

		final MediaController controlPoint = new MediaController();
		controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
			@Override
			public void deviceAdded(Device device) {
				// The listener is read once into a local, so a change between the null check and
				// the call cannot turn it null.
				DeviceChangeListener listener = sDeviceListener;
				if (listener != null) {
					listener.deviceAdded(device);
				}
			}

			@Override
			public void deviceRemoved(Device device) {
				DeviceChangeListener listener = sDeviceListener;
				if (listener != null) {
					listener.deviceRemoved(device);
				}
			}
		});
		final MediaPlayer player = new MediaPlayer();
		player.getRenderer().setFriendlyName(Build.MODEL);
		player.getRenderer().setPlayListener(new MediaRenderer.PlayListener() {
			@Override
			public void play(final AVTransportInfo info) {
				// Only MainActivity can play. The call arrives on a UPnP thread, so it is moved to
				// the UI thread.
				if (sDeviceListener instanceof MainActivity) {
					final MainActivity activity = (MainActivity) sDeviceListener;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.play(info);
						}
					});
				}
			}
		});
		// They are published before the start thread has run, so readers may see them before they
		// have started.
		mControlPoint = controlPoint;
		sMediaPlayer = player;
		// Starting opens sockets and searches the network: off the main thread.
		new Thread() {
			public void run() {
				player.getRenderer().start();
				controlPoint.start();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		sRunning = false;
		// Locals hold the instances this service created, even if the statics are replaced before
		// the thread runs.
		final MediaController controlPoint = mControlPoint;
		final MediaPlayer player = sMediaPlayer;
		new Thread() {
			public void run() {
				// Stopped in the reverse order of starting.
				controlPoint.stop();
				player.getRenderer().stop();
			}
		}.start();
		// The lock is released at once, without waiting for the stop thread.
		multicastLock.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
