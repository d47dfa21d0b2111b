/*
 * Refreshed template data: the ad hoc and transaction template lists, plus an optional banner.
 * AppSession.updateTemplate writes all three into the stored session, replacing what was there.
 */
package com.calvevik.zoopfeedback.service.response;

import com.calvevik.zoopfeedback.model.Banner;
import com.calvevik.zoopfeedback.model.Template;

import java.util.ArrayList;

public class GetTemplateResponse {

	private ArrayList<Template> adhocTemplates = new ArrayList<Template>();
	private ArrayList<Template> txnTemplates = new ArrayList<Template>();
	/**
	 * May be null. When it is, AppSession.updateTemplate removes any stored banner rather than
	 * keeping the old one.
	 */
	private Banner banner;
	
	public ArrayList<Template> getAdhocTemplates() {
		return adhocTemplates;
	}
	public ArrayList<Template> getTxnTemplates() {
		return txnTemplates;
	}
	public Banner getBanner() {
		return banner;
	}
	
}
