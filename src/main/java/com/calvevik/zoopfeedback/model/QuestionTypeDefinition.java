/*
 * Moves one question-type definition between Android components through a Parcel. writeToParcel
 * writes the id, then the question type and response type as enum text, then details and
 * description, then availability as enum text. CREATOR reads the same values back in exactly that
 * order, so any new field must go at the same position on both sides. The enums come back through
 * valueOf, which only accepts the exact text written out.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionTypeDefinition implements Parcelable{

	private long questionTypeId;
	private QuestionType questionType;
	private ResponseType responseType;
	private String details;
	private String description;
	private YesNoInt available;

	public static final Parcelable.Creator<QuestionTypeDefinition> CREATOR = new Parcelable.Creator<QuestionTypeDefinition>() {
        public QuestionTypeDefinition createFromParcel(Parcel in) {
            QuestionTypeDefinition qtd = new QuestionTypeDefinition();
            qtd.questionTypeId = in.readLong();
            // valueOf throws IllegalArgumentException if the text is not a constant name; the text
            // comes from questionType.toString() in writeToParcel.
            qtd.questionType = QuestionType.valueOf(in.readString());
            qtd.responseType = ResponseType.valueOf(in.readString());
            qtd.details = in.readString();
            qtd.description = in.readString();
            qtd.available = YesNoInt.valueOf(in.readString());

            return qtd;
        }

        public QuestionTypeDefinition[] newArray(int size) {
            return new QuestionTypeDefinition[size];
        }
    };
	
	public long getQuestionTypeId() {
		return questionTypeId;
	}
	public QuestionType getQuestionType() {
		return questionType;
	}
	public ResponseType getResponseType() {
		return responseType;
	}
	public String getDetails() {
		return details;
	}
	public String getDescription() {
		return description;
	}
	public YesNoInt getAvailable() {
		return available;
	}
	
    @Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// questionType, responseType and available must all be non-null here, since toString is
		// called on each; details and description may be null, as writeString accepts null.
		dest.writeLong(questionTypeId);
		dest.writeString(questionType.toString());
		dest.writeString(responseType.toString());
		dest.writeString(details);
		dest.writeString(description);
		dest.writeString(available.toString());
	}
}
