package com.melsadex.join.homed.mobile.ningxia.widget.Sensor;

import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that works out which way up the device is held and reports it to a
 * ChangeOrintationLisenner on every reading (nothing while the device lies flat).
 */
public class OrientationSensorListener implements SensorEventListener {

	private final ChangeOrintationLisenner listener;

	public OrientationSensorListener(ChangeOrintationLisenner listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		// too flat to tell
		if ((x * x + y * y) * 4 < z * z) {
			return;
		}
		// clockwise rotation of the device from upright, 0..359 degrees
		int rotation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
		// atan2 gives -180..180, so rotation starts in -90..270; one pass of either loop brings it
		// into 0..359.
		while (rotation >= 360) {
			rotation -= 360;
		}
		while (rotation < 0) {
			rotation += 360;
		}
		// Exactly 45, 135, 225 or 315 matches no branch, so nothing is reported then.
		if (rotation > 45 && rotation < 135) {
			listener.on_REVERSE_LANDSCAPE();
		} else if (rotation > 135 && rotation < 225) {
			listener.on_REVERSE_PORTRAITE();
		} else if (rotation > 225 && rotation < 315) {
			listener.on_LANDSCAPE();
		} else if (rotation > 315 || rotation < 45) {
			listener.on_PORTRAIT();
		}
	}

	@Override
	public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
	}
}
