/*
 * Names two review modes, APPLICATION and WEB, with no behaviour attached.
 */
package com.calvevik.zoopfeedback.model;

public enum ReviewMode {
	APPLICATION,
    WEB
}
