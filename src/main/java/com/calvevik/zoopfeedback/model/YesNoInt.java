/*
 * Gson reads the JSON text "1" as Y and "0" as N.
 */
package com.calvevik.zoopfeedback.model;

import com.google.gson.annotations.SerializedName;

public enum YesNoInt {
	@SerializedName("1") Y,
	@SerializedName("0") N
}
