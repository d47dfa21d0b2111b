/*
 * Holds one question of a survey screen as filled by gson: its screen and question sequence, type,
 * texts, labels, flags and nested type details. Besides plain getters, it derives a view id from
 * the question sequence and splits a comma-separated options string into a list. writeToParcel and
 * createFromParcel move every field in one fixed order, with the type details written inline at
 * the end, so the two methods must change together.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @brief Pojo object representing a question entry from the table "QUESTION" in the database
 * @ingroup models
 * @ingroup database
 */
public class Question implements Parcelable{

    private long questionId;
    private long questionVersionId;
    private long templateVersionId;
    private long screenId;
    private int screenSequence;
    private int questionSequence;
    private YesNoInt mandatory;
    private QuestionType questionType;
    private String questionText;
    private String yesText;
    private String noText;
    /**
     * gson fills label1 to label5 from the JSON keys label_1 to label_5 rather than from the Java
     * names.
     */
    @SerializedName("label_1")
    private String label1;
    @SerializedName("label_2")
    private String label2;
    @SerializedName("label_3")
    private String label3;
    @SerializedName("label_4")
    private String label4;
    @SerializedName("label_5")
    private String label5;
    private YesNoInt reverseOrder;
    private String lowerLimitLabel;
    private String upperLimitLabel;
    private String optionsList;
    private String columnName;
    private String language;
    private YesNoInt oneTouchSubmit;
    /**
     * Read from the JSON key question_type_def; writeToParcel and createFromParcel both need it to
     * be non-null.
     */
    @SerializedName("question_type_def")
    private QuestionTypeDefinition questionTypeDetails;

    /**
     * Fixed shift, used only by getId.
     */
    private static final int OFFSET=10000;

    public long getQuestionId() {
        return questionId;
    }

    public long getQuestionVersionId() {
        return questionVersionId;
    }

    public long getTemplateVersionId() {
        return templateVersionId;
    }

    public int getScreenSequence() {
        return screenSequence;
    }

    public int getQuestionSequence() {
        return questionSequence;
    }

    public String getQuestionText() {
        return questionText;
    }

    public long getScreenId() {
        return screenId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getLabel4() {
        return label4;
    }

    public String getLabel5() {
        return label5;
    }

    public String getLowerLimitLabel() {
        return lowerLimitLabel;
    }

    public String getUpperLimitLabel() {
        return upperLimitLabel;
    }

    public YesNoInt getReverseOrder() {
        return reverseOrder;
    }

    public YesNoInt getMandatory() {
        return mandatory;
    }

    public String getOptionsList() {
        return optionsList;
    }

    public String getYesText() {
        return yesText;
    }

    public String getNoText() {
        return noText;
    }

    public String getColumnName() {
        return columnName;
    }

    public YesNoInt getOneTouchSubmit() {
        return oneTouchSubmit;
    }

    public String getLanguage() {
        return language;
    }

    public QuestionTypeDefinition getQuestionTypeDetails() {
        return questionTypeDetails;
    }

    public int getId() {
        // The shift turns sequence 3 into 10003; two questions with the same questionSequence get
        // the same id.
        return this.questionSequence + OFFSET;
    }

    /**
     * Builds a new list on each call, so changes to the returned list do not reach optionsList.
     */
    public ArrayList<String> getOptions() {
        ArrayList<String> options = new ArrayList<>();
        // A null optionsList gives an empty list rather than null.
        if(optionsList != null) {
            // split does no trimming and drops trailing empty pieces, so "Tea, Coffee," yields
            // "Tea" and " Coffee".
            String[] str = optionsList.split(",");

            for (String s : str) {
                options.add(s);
            }
        }
        return options;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(questionId);
        dest.writeLong(questionVersionId);
        dest.writeLong(templateVersionId);
        dest.writeLong(screenId);
        dest.writeInt(screenSequence);
        dest.writeInt(questionSequence);
        // Enum fields are written as their constant names and must be non-null; the reader
        // rebuilds them with valueOf, which relies on toString giving that name.
        dest.writeString(mandatory.toString());
        dest.writeString(questionType.toString());
        dest.writeString(questionText);
        dest.writeString(yesText);
        dest.writeString(noText);
        dest.writeString(label1);
        dest.writeString(label2);
        dest.writeString(label3);
        dest.writeString(label4);
        dest.writeString(label5);
        dest.writeString(reverseOrder.toString());
        dest.writeString(lowerLimitLabel);
        dest.writeString(upperLimitLabel);
        dest.writeString(optionsList);
        dest.writeString(columnName);
        dest.writeString(language);
        dest.writeString(oneTouchSubmit.toString());
        // The details are written inline with no type or null marker, so questionTypeDetails must
        // be non-null, and its fields follow oneTouchSubmit directly in the Parcel.
        questionTypeDetails.writeToParcel(dest, flag);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Question createFromParcel(Parcel in) {

            Question question = new Question();

            question.questionId = in.readLong();
            question.questionVersionId = in.readLong();
            question.templateVersionId = in.readLong();
            question.screenId = in.readLong();
            question.screenSequence = in.readInt();
            question.questionSequence = in.readInt();
            // valueOf throws IllegalArgumentException if the string is not a constant name of the
            // enum.
            question.mandatory = YesNoInt.valueOf(in.readString());
            question.questionType = QuestionType.valueOf(in.readString());
            question.questionText = in.readString();
            question.yesText = in.readString();
            question.noText = in.readString();
            question.label1 = in.readString();
            question.label2 = in.readString();
            question.label3 = in.readString();
            question.label4 = in.readString();
            question.label5 = in.readString();
            question.reverseOrder = YesNoInt.valueOf(in.readString());
            question.lowerLimitLabel = in.readString();
            question.upperLimitLabel = in.readString();
            question.optionsList = in.readString();
            question.columnName = in.readString();
            question.language = in.readString();
            question.oneTouchSubmit = YesNoInt.valueOf(in.readString());
            // Reads the details straight from the current Parcel position to match the inline
            // write, so this must stay last, as it is in writeToParcel.
            question.questionTypeDetails = QuestionTypeDefinition.CREATOR.createFromParcel(in);

            return question;
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
