/*
 * Lets a caller hide or show a toolbar through two callbacks.
 */
package com.melsadex.join.homed.listener;

public interface ChangeToolbarListener {
    void hide();
    void show();
}
