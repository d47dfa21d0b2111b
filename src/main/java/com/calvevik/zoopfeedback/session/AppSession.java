/*
 * Keeps the signed-in session in one private SharedPreferences file, using SessionParameter names
 * as keys. startSession writes the whole login payload and marks the session valid.
 * updateTokenIfRequired and updateTemplate then replace parts of it, and terminateSession wipes it
 * and marks it invalid. Objects are stored as JSON from newGsonInstance, and every getter parses
 * its value again on each call, so nothing is cached in memory. Each write ends with a synchronous
 * commit, and the instance itself holds no state.
 */
package com.calvevik.zoopfeedback.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calvevik.zoopfeedback.model.Banner;
import com.calvevik.zoopfeedback.model.Brand;
import com.calvevik.zoopfeedback.model.Business;
import com.calvevik.zoopfeedback.model.Language;
import com.calvevik.zoopfeedback.model.Location;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.User;
import com.calvevik.zoopfeedback.service.DateTimeDeserializer;
import com.calvevik.zoopfeedback.service.response.CheckSessionResponse;
import com.calvevik.zoopfeedback.service.response.GetTemplateResponse;
import com.calvevik.zoopfeedback.service.response.LoginResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@SuppressWarnings({"unused", "unchecked"})
public class AppSession {

	// Every read and write here uses this file name. Values saved under a different name would not
	// be seen.
	private final static String PREFS_FILE = "com.calvevik.zoopfeedback.app.PREFS";
	
	// Created eagerly and returned by instance(). It carries no fields, so sharing it across
	// threads is harmless.
	private final static AppSession instance = new AppSession();
	
	//Singleton: prevent outside instantiation
	private AppSession() {
	}
	
	// Puts all login values through one editor and a single commit, then stamps LAST_REFRESH in a
	// second commit. The editor is not cleared first, so a key this method skips, such as BANNER
	// when the banner is null, keeps its previous value.
	public void startSession(Context context, LoginResponse response) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Editor edtr = prefs.edit();
		
		Gson g = newGsonInstance();
		
		User user = response.getUser();							//user
		// Ids go in as longs so getLongValue can read them back. A missing id reads as -1, from
		// the SessionParameter default.
		edtr.putLong(SessionParameter.USER_ID.toString(), user.getId());
		edtr.putLong(SessionParameter.BUSINESS_ID.toString(), user.getBusinessId());
		edtr.putLong(SessionParameter.LOCATION_ID.toString(), user.getLocationId());
		edtr.putString(SessionParameter.USER.toString(), g.toJson(user));
		
		ArrayList<Template> temp = response.getAdhocTemplates();
		// Template lists are stored as JSON arrays and read back with a TypeToken in the getters
		// below.
		edtr.putString(SessionParameter.ADHOC_TEMPLATE.toString(), g.toJson(temp));
		
		temp = response.getTxnTemplates();
		edtr.putString(SessionParameter.TXN_TEMPLATE.toString(), g.toJson(temp));
		
		edtr.putString(SessionParameter.BUSINESS.toString(), g.toJson(response.getBusiness()));
		edtr.putString(SessionParameter.BRAND.toString(), g.toJson(response.getBrand()));
		edtr.putString(SessionParameter.LOCATION.toString(), g.toJson(response.getLocation()));
		
		Banner banner = response.getBanner();
		if(banner != null)
			edtr.putString(SessionParameter.BANNER.toString(), g.toJson(banner));
		
		// The token is stored as a raw string, not JSON, so getToken returns it unchanged.
		edtr.putString(SessionParameter.TOKEN.toString(), response.getToken());
		// isSessionValid reads this flag. Without it a stored session would still report as
		// invalid.
		edtr.putBoolean(SessionParameter.VALID.toString(), true);
		edtr.commit();
		
		updateLastRefreshed(context);
	}
	
	// SharedPreferences applies clear() before any puts in the same commit, so VALID=false
	// survives. After this, string getters return null and id getters return -1.
	public void terminateSession(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Editor edtr = prefs.edit();
		edtr.clear();
		edtr.putBoolean(SessionParameter.VALID.toString(), false);
		edtr.commit();
	}
	
	
	// Returns the stored string or the parameter's default, which is null for most keys. Use it
	// only for keys written as strings: reading a key stored as a long, such as USER_ID, makes
	// SharedPreferences throw ClassCastException.
	public String getStringValue(Context context, SessionParameter parameter) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(parameter.toString(), parameter.getDefaultValue());
	}
	
	public long getLongValue(Context context, SessionParameter parameter) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// The default string is parsed first, so this only works for parameters with numeric
		// defaults. For example, LOCATION_ID gives "-1" and then -1, while TOKEN's null default
		// makes Long.parseLong throw NumberFormatException.
		long defVal = Long.parseLong(parameter.getDefaultValue());
		return prefs.getLong(parameter.toString(), defVal);
	}
	
	public int getIntValue(Context context, SessionParameter parameter) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// Like getLongValue, this needs a numeric default and a key stored as an int.
		int defVal = Integer.parseInt(parameter.getDefaultValue());
		return prefs.getInt(parameter.toString(), defVal);
	}
	
	// Enum.valueOf needs the stored string to match a constant name of clss exactly. A missing key
	// with a null default throws NullPointerException, and an unknown name throws
	// IllegalArgumentException.
	public <T extends Enum<T>> T getEnumValue(Context context, SessionParameter parameter, Class<T> clss) {
		String val = getStringValue(context, parameter);
		return Enum.valueOf(clss, val);
	}
	
	
	//======================================================
	/**
	* Returns the current token from session. Returns null if the session has not been started or terminated 
	*/
	public static String getToken(Context context) {
		// Returns null when no token is stored, because TOKEN defaults to null.
		return AppSession.instance().getStringValue(context, SessionParameter.TOKEN);
	}
	
	// A null response, an invalid session or no refresh request leaves everything unchanged.
	// Otherwise only the token is replaced, and VALID is neither checked nor changed.
	public static void updateTokenIfRequired(Context context, CheckSessionResponse response) {
		if(response == null) return;
		if(response.isValid() && response.isTokenRefresh()) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			Editor edtr = prefs.edit();
			
			edtr.putString(SessionParameter.TOKEN.toString(), response.getToken());
			edtr.commit();
		}
	}

	// Replaces both template lists and the banner, then stamps LAST_REFRESH. Unlike startSession,
	// a null banner removes the stored banner, so getBanner then returns null. VALID is neither
	// checked nor changed.
	public static void updateTemplate(Context context, GetTemplateResponse response) {
		if(response == null) return;
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Editor edtr = prefs.edit();
		
		Gson g = newGsonInstance();
		
		ArrayList<Template> temp = response.getAdhocTemplates();				//adhoc template
		edtr.putString(SessionParameter.ADHOC_TEMPLATE.toString(), g.toJson(temp));
		
		temp = response.getTxnTemplates();										//txn template
		edtr.putString(SessionParameter.TXN_TEMPLATE.toString(), g.toJson(temp));
		
		Banner banner = response.getBanner();									//banner
		if(banner != null)
			edtr.putString(SessionParameter.BANNER.toString(), g.toJson(banner));
		else
			edtr.remove(SessionParameter.BANNER.toString());
		
		edtr.commit();
		updateLastRefreshed(context);
	}
	
	//=========================================================
	public static boolean isSessionValid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// With no key yet, as on a fresh install, the default "false" is parsed by
		// Boolean.valueOf, so the result is false.
		return prefs.getBoolean(SessionParameter.VALID.toString(), Boolean.valueOf(SessionParameter.VALID.getDefaultValue()));
	}
	
	// Writes and reads share this configuration, so stored JSON round-trips.
	// LOWER_CASE_WITH_UNDERSCORES maps a field such as adhocTemplates to the name adhoc_templates.
	// The adapter parses Joda DateTime fields. A new Gson is built on every call.
	public static Gson newGsonInstance() {
		GsonBuilder b = new GsonBuilder();
		b.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		b.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
		return b.create();
	}
	
	//============================================================
	
	public Business getBusiness(Context context) {
		String str = getStringValue(context, SessionParameter.BUSINESS);
		Gson g=  newGsonInstance();
		// When the key is missing, str is null and Gson.fromJson returns null, so this returns
		// null after terminateSession.
		return g.fromJson(str, Business.class);
	}
	
	public Brand getBrand(Context context) {
		String str = getStringValue(context, SessionParameter.BRAND);
		Gson g=  newGsonInstance();
		return g.fromJson(str, Brand.class);
	}
	
	public Location getLocation(Context context) {
		String str = getStringValue(context, SessionParameter.LOCATION);
		Gson g=  newGsonInstance();
		return g.fromJson(str, Location.class);
	}
	
	public Banner getBanner(Context context) {
		String str = getStringValue(context, SessionParameter.BANNER);
		// Short-circuits the missing-key case. Gson would also return null here.
		if(str == null) return null;
		Gson g=  newGsonInstance();
		return g.fromJson(str, Banner.class);
	}
	
	public ArrayList<Template> getAdhocTemplates(Context context) {
		String str = getStringValue(context, SessionParameter.ADHOC_TEMPLATE);
		// The anonymous TypeToken subclass keeps the generic type ArrayList<Template>, so Gson
		// builds Template objects rather than maps.
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		return g.fromJson(str, type);
	}
	
	// Scans the stored ad hoc list in order and returns the first template whose language equals
	// lg. For a list [fr, en] and lg "en", it returns the second. It returns null when nothing is
	// stored, the list is empty, or nothing matches.
	public Template getAdhocTemplate(Context context, String lg) {
		String str = getStringValue(context, SessionParameter.ADHOC_TEMPLATE);
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		ArrayList<Template> list = g.fromJson(str, type);
		
		if(list == null) return null;
		for(Template t : list) {
			if(lg.equals(t.getLanguage()))
				return t;
		}
		return null;
	}
	
	// Same first-match lookup as getAdhocTemplate, but over the transaction template list.
	public Template getTransactionTemplate(Context context, String lg) {
		String str = getStringValue(context, SessionParameter.TXN_TEMPLATE);
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		ArrayList<Template> list = g.fromJson(str, type);
		
		if(list == null) return null;
		for(Template t : list) {
			if(lg.equals(t.getLanguage()))
				return t;
		}
		return null;
	}
	
	public ArrayList<Template> getTransactionTemplates(Context context) {
		String str = getStringValue(context, SessionParameter.TXN_TEMPLATE);
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		return g.fromJson(str, type);
	}

	// Returns an empty list rather than null when nothing is stored. Otherwise it holds one entry
	// per template in stored order, keeping duplicates.
	public ArrayList<Language> getAdhocTemplateLanguages(Context context) {
		String str = getStringValue(context, SessionParameter.ADHOC_TEMPLATE);
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		ArrayList<Template> temp = g.fromJson(str, type);
		if(temp == null) return new ArrayList<Language>();
		ArrayList<Language> retVal = new ArrayList<Language>(temp.size());
		for(Template t : temp) {
			retVal.add(t.getLanguageDefinition());
		}
		return retVal;
	}
	
	// Same as getAdhocTemplateLanguages, but built from the transaction templates.
	public ArrayList<Language> getTransactionTemplateLanguages(Context context) {
		String str = getStringValue(context, SessionParameter.TXN_TEMPLATE);
		Type type = new TypeToken<ArrayList<Template>>() {}.getType();
		Gson g=  newGsonInstance();
		ArrayList<Template> temp = g.fromJson(str, type);
		if(temp == null) return new ArrayList<Language>();
		ArrayList<Language> retVal = new ArrayList<Language>(temp.size());
		for(Template t : temp) {
			retVal.add(t.getLanguageDefinition());
		}
		return retVal;
	}
	
	public User getUser(Context context) {
		String str = getStringValue(context, SessionParameter.USER);
		Gson g=  newGsonInstance();
		return g.fromJson(str, User.class);
	}
	
	// Parses the ISO 8601 text written by updateLastRefreshed. It returns null when the key is
	// missing or empty, for example after terminateSession.
	public DateTime getLastRefresh(Context context) {
		String str = getStringValue(context, SessionParameter.LAST_REFRESH);
		if(str == null || "".equals(str)) return null;
		
		DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser();
		return dtf.parseDateTime(str);
	}
	
	//===========================================================
	
	private static void updateLastRefreshed(Context context) {
		// DateTime.toString gives ISO 8601 with the zone offset, for example
		// 2000-01-31T10:00:00.000+01:00, which getLastRefresh's ISO parser accepts.
		String timestamp = new DateTime().toString();
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		Editor edtr = prefs.edit();
		edtr.putString(SessionParameter.LAST_REFRESH.toString(), timestamp);
		edtr.commit();
	}
	
	//===========================================================
	
	public static AppSession instance() {
		return instance;
	}
	
}
