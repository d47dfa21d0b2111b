package com.calvevik.zoopfeedback.model;

/**
 * @brief Types of questions that are available for use in an app screen.
 */
public enum QuestionType {
    /**
     * Constant names have to match the values Gson receives, and Question parcels the type by
     * name. Renaming a constant breaks both reading from JSON and unparcelling.
     */
    YES_NO,                     //!<  [User] Short question with choice yes/no.
    RATING_SCALE_10,
    RATING_SCALE_5,
    STAR_RATING_5,              //!<  [User] Five stars to rate something [Excellent - Very good - Good - Ok - Poor].
    STAR_RATING_3,              //!<  [User] Three stars to rate something [Excellent - Good - Poor].
    FREE_TEXT,                  //!<  [User] Free entry text field for short statements.
    FREE_TEXT_WITH_OPTIONS,     //!<  [User] Free entry text field for short statements with options the user can tap on and add to the text.
    SMILEY_RATING_3,
    SMILEY_RATING_5,
    FREE_TEXT_COMMENTS,
    PATRON_DETAILS,             //!<  [User] Patron profile screen to capture the user [name - phone - email]
    SMILEY_GROUP_5,
    STAR_GROUP_3,
    STAR_GROUP_5,
    CHECK_GROUP_5,
    DROP_DOWN_LIST
}
