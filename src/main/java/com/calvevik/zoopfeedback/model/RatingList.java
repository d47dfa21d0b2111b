/*
 * Keeps five int slots, rating1 to rating5, each set and read on its own. It carries them through
 * a Parcel as five ints in slot order, and CREATOR reads them back in the same order. Zero doubles
 * as "no value": a new instance has every slot at 0, and each getRatingAsString method turns 0
 * into null. A stored 0 and an unset slot therefore look the same to callers.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * This class is analogous to SparseIntArray but is parcelable unlike SparseIntArray
 *
 */
public class RatingList implements Parcelable{
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;

	public int getRating1() {
		return rating1;
	}

	public int getRating2() {
		return rating2;
	}

	public int getRating3() {
		return rating3;
	}

	public int getRating4() {
		return rating4;
	}

	public int getRating5() {
		return rating5;
	}

	public void setRating1(int rating1) {
		this.rating1 = rating1;
	}

	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}

	public void setRating3(int rating3) {
		this.rating3 = rating3;
	}

	public void setRating4(int rating4) {
		this.rating4 = rating4;
	}

	public void setRating5(int rating5) {
		this.rating5 = rating5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match createFromParcel below; swapping two lines here would silently
		// swap slot values after a round trip.
		dest.writeInt(rating1);
		dest.writeInt(rating2);
		dest.writeInt(rating3);
		dest.writeInt(rating4);
		dest.writeInt(rating5);
	}

	public static final Parcelable.Creator<RatingList> CREATOR = new Parcelable.Creator<RatingList>() {
		public RatingList createFromParcel(Parcel in) {
			RatingList rl = new RatingList();
			rl.rating1 = in.readInt();
			rl.rating2 = in.readInt();
			rl.rating3 = in.readInt();
			rl.rating4 = in.readInt();
			rl.rating5 = in.readInt();
			
			return rl;
		}

		public RatingList[] newArray(int size) {
			return new RatingList[size];
		}
	};

	/**
	 * Slots print in order, zeros included: slots 3,0,5,0,1 give "Rating List:3,0,5,0,1".
	 */
	public String toString(){
		return "Rating List:"+this.getRating1()+","+this.getRating2()+","+this.getRating3()+","+this.getRating4()+","+this.getRating5();
	}
	
	/**
	 * 4 gives "4", 0 gives null, and a negative such as -2 still gives "-2"; the other four
	 * methods apply the same rule to their own slot.
	 */
	public String getRatingAsString1(){
		if(this.rating1==0){
			return null;
		}else{
			return String.valueOf(rating1);
		}
		 
	}

	public String getRatingAsString2(){
		if(this.rating2==0){
			return null;
		}else{
			return String.valueOf(rating2);
		}
	}

	public String getRatingAsString3(){
		if(this.rating3==0){
			return null;
		}else{
			return String.valueOf(rating3);
		}
	}

	public String getRatingAsString4(){
		if(this.rating4==0){
			return null;
		}else{
			return String.valueOf(rating4);
		}
	}

	public String getRatingAsString5(){
		if(this.rating5==0){
			return null;
		}else{
			return String.valueOf(rating5);
		}
	}


}
