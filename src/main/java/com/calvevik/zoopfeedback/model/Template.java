/*
 * Describes one template version: which patron details to gather and which are mandatory,
 * thank-you texts, the screen count, the overall-rating column, the language with its definition,
 * and the full question list. Gson fills it from JSON, taking the language definition and the
 * questions from the keys language_def and question_version. writeToParcel and CREATOR copy every
 * field in the same fixed order. Enums travel as constant names, the language definition as a
 * nullable parcelable and the questions as a typed list. getQuestionsForScreen picks one screen's
 * questions from that list and orders them by question sequence.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Template implements Parcelable {

	private long templateId;
	private long templateVersionId;
	private int versionNumber;
	private YesNoInt gatherName;
	private YesNoInt gatherEmail;
	private YesNoInt gatherMobile;
	private YesNoInt gatherBirthday;
	private YesNoInt gatherAnniversary;
	private YesNoInt mandatoryName;
	private YesNoInt mandatoryEmail;
	private YesNoInt mandatoryMobile;
	private YesNoInt mandatoryBirthday;
	private String thankYouTitle;
	private String thankYouSubtitle;
	private String thankYouMessage;
	private int screenCount;
	private String overallRatingColumn;
	private String language;
	@SerializedName(value="language_def")
	private Language languageDefinition;
	/**
	 * getQuestionsForScreen iterates this list directly, so it must be non-null there; after a
	 * parcel round trip it is always a list, possibly empty.
	 */
	@SerializedName(value="question_version")
	private ArrayList<Question> question; //just call it "question" without any prefix

	
	public long getTemplateId() {
		return templateId;
	}


	public long getTemplateVersionId() {
		return templateVersionId;
	}


	public int getVersionNumber() {
		return versionNumber;
	}


	public YesNoInt getGatherName() {
		return gatherName;
	}


	public YesNoInt getGatherEmail() {
		return gatherEmail;
	}


	public YesNoInt getGatherMobile() {
		return gatherMobile;
	}


	public YesNoInt getGatherBirthday() {
		return gatherBirthday;
	}
	
	public YesNoInt getGatherAnniversary() {
		return gatherAnniversary;
	}


	public YesNoInt getMandatoryName() {
		return mandatoryName;
	}


	public YesNoInt getMandatoryEmail() {
		return mandatoryEmail;
	}


	public YesNoInt getMandatoryMobile() {
		return mandatoryMobile;
	}


	public YesNoInt getMandatoryBirthday() {
		return mandatoryBirthday;
	}


	public int getScreenCount() {
		return screenCount;
	}


	public String getOverallRatingColumn() {
		return overallRatingColumn;
	}


	public String getThankYouTitle() {
		return thankYouTitle;
	}


	public String getThankYouSubtitle() {
		return thankYouSubtitle;
	}


	public String getThankYouMessage() {
		return thankYouMessage;
	}


	public String getLanguage() {
		return language;
	}


	public Language getLanguageDefinition() {
		return languageDefinition;
	}


	public ArrayList<Question> getQuestion() {
		return question;
	}


	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		public Template createFromParcel(Parcel in) {
			Template t = new Template();
			t.templateId = in.readLong();
			t.templateVersionId = in.readLong();
			t.versionNumber = in.readInt();
			// The nine YesNoInt flags are read in the same order as written below; each text must
			// be Y or N, since valueOf rejects anything else.
			t.gatherName = YesNoInt.valueOf(in.readString());
			t.gatherEmail = YesNoInt.valueOf(in.readString());
			t.gatherMobile = YesNoInt.valueOf(in.readString());
			t.gatherBirthday = YesNoInt.valueOf(in.readString());
			t.gatherAnniversary = YesNoInt.valueOf(in.readString());
			t.mandatoryName = YesNoInt.valueOf(in.readString());
			t.mandatoryEmail = YesNoInt.valueOf(in.readString());
			t.mandatoryMobile = YesNoInt.valueOf(in.readString());
			t.mandatoryBirthday = YesNoInt.valueOf(in.readString());
			t.thankYouTitle = in.readString();
			t.thankYouSubtitle = in.readString();
			t.thankYouMessage = in.readString();
			t.screenCount = in.readInt();
			t.overallRatingColumn = in.readString();
			t.language = in.readString();
			// The Language is read with its own class loader, and a null written out comes back as
			// null.
			t.languageDefinition = in.readParcelable(Language.class.getClassLoader());
			// readTypedList fills the list it is given, so an empty list is created first;
			// Question.CREATOR rebuilds each element.
			t.question = new ArrayList<Question>();
			in.readTypedList(t.question, Question.CREATOR);
			return t;
		}

		public Template[] newArray(int size) {
			return new Template[size];
		}
	};
	
    @Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(templateId);
		dest.writeLong(templateVersionId);
		dest.writeInt(versionNumber);
		// Every YesNoInt flag must be non-null here, since toString is called on it; the text
		// stored is the constant name, Y or N, not the JSON "1" or "0".
		dest.writeString(gatherName.toString());
		dest.writeString(gatherEmail.toString());
		dest.writeString(gatherMobile.toString());
		dest.writeString(gatherBirthday.toString());
		dest.writeString(gatherAnniversary.toString());
		dest.writeString(mandatoryName.toString());
		dest.writeString(mandatoryEmail.toString());
		dest.writeString(mandatoryMobile.toString());
		dest.writeString(mandatoryBirthday.toString());
		dest.writeString(thankYouTitle);
		dest.writeString(thankYouSubtitle);
		dest.writeString(thankYouMessage);
		dest.writeInt(screenCount);
		dest.writeString(overallRatingColumn);
		dest.writeString(language);
		// writeParcelable records the class name before the contents, which is why the read side
		// needs a class loader.
		dest.writeParcelable(languageDefinition, flags); //language is parcelable
		// writeTypedList writes a count and then each element without its class name, matched by
		// readTypedList with Question.CREATOR.
		dest.writeTypedList(question); //questions is parcelable ArrayList<Question>
	}
	
	/**
	 * Template data structure holds a collection for all questions. This method provides a way to get questions that 
	 * need to go on a particular screen.
	 * The output is sorted by question sequence
	 */
	public ArrayList<Question> getQuestionsForScreen(int screenNumber){
		ArrayList<Question> questionList = new ArrayList<Question>();
		for(Question theQuestion: question){
			if(theQuestion.getScreenSequence()==screenNumber){
				questionList.add(theQuestion);
			}
		}
		// Collections.sort is stable, so questions with equal sequence keep their list order;
		// sequences 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(questionList, new Comparator<Question>() {
			@Override
			public int compare(Question lhs, Question rhs) {
				// Negative when lhs has the lower sequence, e.g. 1 - 3 = -2 puts lhs first.
				return lhs.getQuestionSequence()-rhs.getQuestionSequence();
			}
		});
		return questionList;
	}
}
