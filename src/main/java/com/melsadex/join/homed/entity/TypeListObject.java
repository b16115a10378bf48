package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of homed/programtype/get_list: the tree of program types (columns). type_list holds the
 * root; its children are the tabs, and so on down. Unlike the other replies its callers read ret
 * as text ("0" = success).
 */
public class TypeListObject implements Serializable {

	@Expose
	private String ret;

	@Expose
	private List<TypeChildren> type_list;

	public String getRet() {
		return ret;
	}

	public List<TypeChildren> getType_list() {
		return type_list;
	}

	/**
	 * One program type. style is a JSON text set by the server, e.g.
	 * {"labelPosition":"101","contentType":"3"}: labelPosition says which place of the app the
	 * type fills (Config.LABEL_*).
	 */
	public static class TypeChildren implements Serializable {

		@Expose
		private int id;
		@Expose
		private String name;
		@Expose
		private String style;
		@Expose
		private ProgramProperty program_property;
		/**
		 * Null when the JSON has no children key, so code walking the tree must check for null
		 * before descending.
		 */
		@Expose
		private List<TypeChildren> children;

		/** The parent in the tree, set by the screens that walk it; not part of the reply. */
		private transient TypeChildren parrentTypeChildren;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStyle(String style) {
			this.style = style;
		}

		public ProgramProperty getProgram_property() {
			return program_property;
		}

		public List<TypeChildren> getChildren() {
			return children;
		}

		public void setChildren(List<TypeChildren> children) {
			this.children = children;
		}

		public TypeChildren getParrentTypeChildren() {
			return parrentTypeChildren;
		}

		public void setParrentTypeChildren(TypeChildren parrentTypeChildren) {
			this.parrentTypeChildren = parrentTypeChildren;
		}

		/**
		 * labelPosition of the style, 0 when the style has none.
		 */
		public int getLabelPosition() {
			return styleInt("labelPosition");
		}

		/**
		 * contentType of the style, or else the content type of program_property; 0 when neither
		 * is given.
		 */
		public int getContentType() {
			int type = styleInt("contentType");
			// Falls back whenever the style yields 0, so an explicit "contentType":"0" also takes
			// program_property's value.
			if (type == 0 && program_property != null) {
				type = program_property.getContent_type();
			}
			return type;
		}

		private int styleInt(String key) {
			// A null or empty style gives 0 without parsing.
			if (TextUtils.isEmpty(style)) return 0;
			try {
				// optInt also turns numeric text into a number, so {"labelPosition":"101"} gives
				// 101. A missing key gives 0.
				return new JSONObject(style).optInt(key, 0);
			} catch (JSONException e) {
				// A malformed style also reads as 0, the same as a missing key.
				return 0;
			}
		}
	}

	/**
	 * The program_property object of a type: the content type of the programs it holds.
	 */
	public static class ProgramProperty implements Serializable {
		@Expose
		private int content_type;

		public int getContent_type() {
			return content_type;
		}
	}
}
