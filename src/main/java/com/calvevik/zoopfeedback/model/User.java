package com.calvevik.zoopfeedback.model;

/**
 * The logged-in user, filled by Gson from the login reply and kept in the session as JSON.
 */
public class User {

	private long id;
	private long businessId;
	private long locationId;
	private String devicePin;

	public long getId() {
		return id;
	}
	public long getBusinessId() {
		return businessId;
	}
	public long getLocationId() {
		return locationId;
	}
	public String getDevicePin() {
		return devicePin;
	}

}
