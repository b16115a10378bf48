package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Picks the camera's preview size for the screen (the supported size whose shape is closest to
 * the screen's, the largest of equal ones) and sets it, with auto focus where the camera has it.
 */
public class CameraConfigurationManager {

    private final Context context;
    /**
     * Null until initFromCameraParameters runs. Until then setDesiredCameraParameters leaves the
     * preview size as it is.
     */
    private Point cameraResolution;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** Reads the screen and the camera once, and chooses the preview size. */
    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // the camera picture is landscape: compare with the screen's long side first
        float screenRatio = Math.max(screen.x, screen.y) / (float) Math.max(1, Math.min(screen.x, screen.y));

        Camera.Size current = parameters.getPreviewSize();
        // Starts from the current size, which stays when the camera lists no sizes.
        cameraResolution = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = Math.max(size.width, size.height) / (float) Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(ratio - screenRatio);
            // On a 1.78 screen, 1920x1080 (1.78) beats 1280x960 (1.33). 1280x720 ties with
            // 1920x1080, and the larger area wins. Ratios tie only when the floats are exactly
            // equal.
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > cameraResolution.x * cameraResolution.y)) {
                bestDiff = diff;
                cameraResolution = new Point(size.width, size.height);
            }
        }
    }

    /** Sets the chosen preview size and auto focus on the camera. */
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is set only when the camera lists it. Otherwise the camera's own focus mode
        // stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
    }
}
