/*
 * Base for the JSON beans: Serializable, plus isAbsent, true for a null object, missing key or
 * JSON null.
 */
package com.nornezo.nxgd.beans;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = -6002358996231426653L;

	protected boolean isAbsent(JSONObject jsonObject, String key){
		return jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key);
	}
}
