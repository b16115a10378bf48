/*
 * Counts accelerometer readings whose magnitude reaches THRESHOLD; the third within WINDOW_NS of
 * the first calls the listener once and restarts the count. A non-null sensorManager marks the
 * registered state, so repeated start or stop calls do nothing more.
 */
package cn.melsadex.dlna;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hears a shake: three strong accelerations of the device within half a second.
 */
public class ShakeDetector implements SensorEventListener {

	public interface Listener {
		void hearShake();
	}

	/** m/s^2; gravity alone is 9.8. */
	private static final float THRESHOLD = 13f;
	/**
	 * 0.5 s in nanoseconds, the unit of SensorEvent timestamps.
	 */
	private static final long WINDOW_NS = 500000000L;
	private static final int COUNT = 3;

	private final Listener listener;
	private SensorManager sensorManager;
	private long firstTime;
	private int count;

	public ShakeDetector(Listener listener) {
		this.listener = listener;
	}

	/** Starts listening; false when the device has no accelerometer. */
	public boolean start(SensorManager manager) {
		if (sensorManager != null) {
			return true;
		}
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			return false;
		}
		sensorManager = manager;
		manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		return true;
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The magnitude includes gravity, so a device at rest reads about 9.8 and is ignored.
		if (Math.sqrt(x * x + y * y + z * z) < THRESHOLD) {
			return;
		}
		// The window is measured from the first strong reading: readings at 0, 0.2 and 0.4 s fire;
		// a second one at 0.7 s after a first at 0 starts a new count.
		if (count == 0 || event.timestamp - firstTime > WINDOW_NS) {
			firstTime = event.timestamp;
			count = 1;
		} else if (++count >= COUNT) {
			count = 0;
			listener.hearShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
