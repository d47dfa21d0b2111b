/*
 * String keys that name rating slots in a Review. Utils.createSaveReview reads each slot with
 * these keys and sends them to RESTService.saveReview in a fixed order. Utils.createNewReview keys
 * the question map by each question's column name, which is the same kind of string. A key's text
 * must match whatever the Review and the templates use, or the lookup finds no value.
 */
package com.calvevik.zoopfeedback.common;

public interface RatingColumnName {

    /**
     * All thirty numeric columns are sent in order 1 to 30, each read with Review.getNumericValue.
     */
    String NUMERIC_RATING1 = "numeric_rating1";
    String NUMERIC_RATING2 = "numeric_rating2";
    String NUMERIC_RATING3 = "numeric_rating3";
    String NUMERIC_RATING4 = "numeric_rating4";
    String NUMERIC_RATING5 = "numeric_rating5";
    String NUMERIC_RATING6 = "numeric_rating6";
    String NUMERIC_RATING7 = "numeric_rating7";
    String NUMERIC_RATING8 = "numeric_rating8";
    String NUMERIC_RATING9 = "numeric_rating9";
    String NUMERIC_RATING10 = "numeric_rating10";
    String NUMERIC_RATING11 = "numeric_rating11";
    String NUMERIC_RATING12 = "numeric_rating12";
    String NUMERIC_RATING13 = "numeric_rating13";
    String NUMERIC_RATING14 = "numeric_rating14";
    String NUMERIC_RATING15 = "numeric_rating15";
    String NUMERIC_RATING16 = "numeric_rating16";
    String NUMERIC_RATING17 = "numeric_rating17";
    String NUMERIC_RATING18 = "numeric_rating18";
    String NUMERIC_RATING19 = "numeric_rating19";
    String NUMERIC_RATING20 = "numeric_rating20";
    String NUMERIC_RATING21 = "numeric_rating21";
    String NUMERIC_RATING22 = "numeric_rating22";
    String NUMERIC_RATING23 = "numeric_rating23";
    String NUMERIC_RATING24 = "numeric_rating24";
    String NUMERIC_RATING25 = "numeric_rating25";
    String NUMERIC_RATING26 = "numeric_rating26";
    String NUMERIC_RATING27 = "numeric_rating27";
    String NUMERIC_RATING28 = "numeric_rating28";
    String NUMERIC_RATING29 = "numeric_rating29";
    String NUMERIC_RATING30 = "numeric_rating30";

    /**
     * Sent after the thirty numeric columns, each read with Review.getStringValue.
     */
    String STRING_RATING1 = "string_rating1";
    String STRING_RATING2 = "string_rating2";
    String STRING_RATING3 = "string_rating3";
    String STRING_RATING4 = "string_rating4";
    String STRING_RATING5 = "string_rating5";
    String STRING_RATING6 = "string_rating6";
    String STRING_RATING7 = "string_rating7";
    String STRING_RATING8 = "string_rating8";
    String STRING_RATING9 = "string_rating9";
    String STRING_RATING10 = "string_rating10";

    /**
     * createSaveReview expands each list column into five values, getRatingAsString1 through
     * getRatingAsString5. The five columns therefore give twenty-five request values.
     */
    String NUMERIC_LIST_RATING1 = "numeric_list_rating1";
    String NUMERIC_LIST_RATING2 = "numeric_list_rating2";
    String NUMERIC_LIST_RATING3 = "numeric_list_rating3";
    String NUMERIC_LIST_RATING4 = "numeric_list_rating4";
    String NUMERIC_LIST_RATING5 = "numeric_list_rating5";

    /**
     * Read with getStringValue like the string ratings, but sent right after the overall rating
     * and ahead of every numeric column.
     */
    String COMMENTS = "comments";

    String PATRON = "patron";
}
