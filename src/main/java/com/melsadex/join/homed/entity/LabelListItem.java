package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One label_list entry of a recommended item: the top-level label (column) it belongs to.
 */
public class LabelListItem implements Serializable {

	/**
	 * Null when the entry has no toplabel key, so getToplabel().getId() needs a null check first.
	 */
	@Expose
	private Toplabel toplabel;

	public Toplabel getToplabel() {
		return toplabel;
	}

	public static class Toplabel implements Serializable {
		@Expose
		private int id;

		public int getId() {
			return id;
		}
	}
}
