/*
 * Review kinds; Review parcels one by constant name and restores it with valueOf.
 */
package com.calvevik.zoopfeedback.model;

public enum ReviewType {
	ADHOC,
	TXN	
}
