/*
 * Callbacks, one per screen orientation, for a sensor-driven orientation change.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.Sensor;

public interface ChangeOrintationLisenner {
    void on_PORTRAIT();
    void on_REVERSE_PORTRAITE();
    void on_LANDSCAPE();
    void on_REVERSE_LANDSCAPE();
}
