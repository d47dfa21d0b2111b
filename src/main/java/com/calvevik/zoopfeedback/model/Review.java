/*
 * Holds one review in progress: business, location, template and transaction ids, version,
 * language, review type, the name of the overall-rating column, and two Bundles. questionColumnMap
 * stores Question parcelables under string keys and is searched linearly by screen or by id.
 * responseValues stores answers under column names, read back by getters that cast each value to
 * Integer, String, Patron or RatingList. writeToParcel writes the scalars and then both bundles,
 * and CREATOR reads them in the same order, giving each bundle a class loader so its parcelable
 * values can be rebuilt.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvevik.zoopfeedback.common.RatingColumnName;

import java.util.ArrayList;

public class Review implements Parcelable{
	private long businessId;
	private long locationId;
	private long templateId;
	private int versionNumber;
	private String overallRatingColumn;
	private ReviewType reviewType;
	private String language;
	private long transactionId;
	/**
	 * Both bundles start empty, and their getters return these same objects, so callers fill them
	 * in place.
	 */
	private Bundle questionColumnMap = new Bundle();
	private Bundle responseValues = new Bundle();
	
	public long getBusinessId() {
		return businessId;
	}
	public long getLocationId() {
		return locationId;
	}
	public long getTemplateId() {
		return templateId;
	}
	public int getVersionNumber() {
		return versionNumber;
	}
	public String getOverallRatingColumn() {
		return overallRatingColumn;
	}
	public ReviewType getReviewType() {
		return reviewType;
	}
	public String getLanguage() {
		return language;
	}
	public long getTransactionId() {
		return transactionId;
	}
    
	public void setOverallRatingColumn(String overallRatingColumn) {
		this.overallRatingColumn=overallRatingColumn;
	}
	
	public void setBusinessId(long businessId) {
		this.businessId = businessId;
	}
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
	public void setTemplateId(long templateId) {
		this.templateId = templateId;
	}
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	public void setReviewType(ReviewType reviewType) {
		this.reviewType = reviewType;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	public Bundle getQuestionColumnMap() {
		return questionColumnMap;
	}
	public Bundle getResponseValues() {
		return responseValues;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Unlike Template.getQuestionsForScreen, results keep bundle key order and are not sorted; no
	 * match yields an empty list. Every value in the map is assumed to be a Question.
	 */
	public ArrayList<Question> getQuestionsOnScreen(int screenSequence){
		ArrayList<Question> questions = new ArrayList<Question>();
		for (String key : questionColumnMap.keySet()) {
			Question question = questionColumnMap.getParcelable(key);
	        if(question.getScreenSequence()==screenSequence){
	        	questions.add(question);
	        }
	    }
		return questions;
	}
	/**
	 * Returns the first question whose id matches, in key order, or null when none does.
	 */
	public Question getQuestionForId(int questionId){
		for (String key : questionColumnMap.keySet()) {
			Question question = questionColumnMap.getParcelable(key);
	        if(question.getId()==questionId){
	        	return question;
	        }
	    }
		return null;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(businessId);
		dest.writeLong(locationId);
		dest.writeLong(templateId);
		dest.writeInt(versionNumber);
		dest.writeString(overallRatingColumn);
		// reviewType must be set before parceling, since toString is called on it; the constant
		// name written here is what valueOf reads back.
		dest.writeString(reviewType.toString());
		dest.writeString(language);
		dest.writeLong(transactionId);
		dest.writeBundle(questionColumnMap);
		dest.writeBundle(responseValues);
		
	}
	public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
		public Review createFromParcel(Parcel in) {
			Review review = new Review();
			review.businessId = in.readLong();
			review.locationId = in.readLong();
			review.templateId = in.readLong();
			review.versionNumber = in.readInt();
			review.overallRatingColumn = in.readString();
			review.reviewType = ReviewType.valueOf(in.readString());
			review.language = in.readString();
			review.transactionId = in.readLong();
			// Question's class loader lets the bundle rebuild the Question values it holds once
			// they are read.
			review.questionColumnMap = in.readBundle(Question.class.getClassLoader());
			// Review's loader serves the values read from this bundle, such as Patron and
			// RatingList, which sit in the same package.
			review.responseValues = in.readBundle(Review.class.getClassLoader());
			return review;
		}

		public Review[] newArray(int size) {
			return new Review[size];
		}
	};
	
	/**
	 * The stored value must be an Integer or absent, else the cast throws ClassCastException.
	 * Absent and 0 both give null, so 7 gives "7" but 0 gives null.
	 */
	public String getNumericValue(String columnName){
		Integer i = (Integer) responseValues.get(columnName);
		if(i==null || i==0){
			return null;
		}else{
			return String.valueOf(i);
		}
	}
	public String getOverallRating(){
		Integer i = (Integer) responseValues.get(this.overallRatingColumn);
		if(i==null || i==0){
			return null;
		}else{
			return String.valueOf(i);
		}
	}
	/**
	 * Returns null when the column is absent; a non-String value throws ClassCastException.
	 */
	public String getStringValue(String columnName){
		return (String) responseValues.get(columnName);
	}
	/**
	 * When no Patron is stored, a fresh one is returned without being put into responseValues, so
	 * changes to it are not kept in the review.
	 */
	public Patron getPatron(){
		Patron p = (Patron)responseValues.get(RatingColumnName.PATRON);
		if(p==null)
			return new Patron();
		else
			return p;
	}
	/**
	 * Same fallback for rating lists: a fresh RatingList has every slot at 0, so all its
	 * getRatingAsString methods return null.
	 */
	public RatingList getNumericListValue(String columnName){
		RatingList r = (RatingList)responseValues.get(columnName);
		if(r==null)
			return new RatingList();
		else
			return r;
	}
}
