/*
 * Login payload that AppSession.startSession copies into the stored session. The user, business,
 * brand, location, template lists and banner are stored as JSON, the token as plain text, and the
 * user's ids as longs. Both template lists start out empty rather than null.
 */
package com.calvevik.zoopfeedback.service.response;

import com.calvevik.zoopfeedback.model.Banner;
import com.calvevik.zoopfeedback.model.Brand;
import com.calvevik.zoopfeedback.model.Business;
import com.calvevik.zoopfeedback.model.Location;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.User;

import java.util.ArrayList;

public class LoginResponse {

	private Business business;
	private Brand brand;
	private Location location;
	/**
	 * startSession reads ids from this user without a null check, so a login response has to carry
	 * a user.
	 */
	private User user;
	
	private String token;
	
	private String userType;
	
	private ArrayList<Template> adhocTemplates = new ArrayList<Template>();
	private ArrayList<Template> txnTemplates = new ArrayList<Template>();
	
	/**
	 * Optional. startSession writes no banner when this is null, so any earlier stored banner
	 * stays.
	 */
	private Banner banner;
	
	public Business getBusiness() {
		return business;
	}
	public Brand getBrand() {
		return brand;
	}
	public Location getLocation() {
		return location;
	}
	public ArrayList<Template> getAdhocTemplates() {
		return adhocTemplates;
	}
	public ArrayList<Template> getTxnTemplates() {
		return txnTemplates;
	}
	public String getToken() {
		return token;
	}
	public String getUserType() {
		return userType;
	}
	public User getUser() {
		return user;
	}
	public Banner getBanner() {
		return banner;
	}
	
}
