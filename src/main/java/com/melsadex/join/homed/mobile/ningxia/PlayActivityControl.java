package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open player screens, so a new player can close the others and only one plays.
 */
public class PlayActivityControl {
	/**
	 * This static list holds strong references. Each player must call removeActivity in onDestroy,
	 * or the list keeps holding it.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// The loop runs over a copy, so removeActivity during it cannot throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		// Callers must register themselves after finishAll, or this clear drops them.
		activities.clear();
	}
}
