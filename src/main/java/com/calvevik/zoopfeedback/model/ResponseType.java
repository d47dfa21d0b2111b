/*
 * Response kinds a QuestionTypeDefinition carries; each JSON name equals the constant's own name.
 */
package com.calvevik.zoopfeedback.model;

import com.google.gson.annotations.SerializedName;

public enum ResponseType {
	@SerializedName("NUMERIC") NUMERIC,
	@SerializedName("NUMERIC_LIST") NUMERIC_LIST,
	@SerializedName("TEXT") TEXT,
	@SerializedName("LONGTEXT") LONGTEXT,
	@SerializedName("OTHER") OTHER
}
