package com.melsadex.join.homed.entity;

import java.io.Serializable;

/**
 * The usable_duration object of a price; the app reads none of its keys.
 */
public class UsableDuration implements Serializable {
}
