/*
 * Integer request codes used when starting activities for a result. Feedback screens 1 through 15
 * take 501 through 515, which Utils.getActivityRequestCode maps from the screen number. The other
 * codes sit at separate values, so a result handler can tell each screen apart.
 */
package com.calvevik.zoopfeedback.common;

public interface ActivityRequestCode {
    int THANK_YOU_ACTIVITY = 600;

    /**
     * Screen n uses 500 + n. For example, screen 3 gets 503.
     */
    int FEEDBACK_ACTIVITY_SCREEN1 = 501;
    int FEEDBACK_ACTIVITY_SCREEN2 = 502;
    int FEEDBACK_ACTIVITY_SCREEN3 = 503;
    int FEEDBACK_ACTIVITY_SCREEN4 = 504;
    int FEEDBACK_ACTIVITY_SCREEN5 = 505;
    int FEEDBACK_ACTIVITY_SCREEN6 = 506;
    int FEEDBACK_ACTIVITY_SCREEN7 = 507;
    int FEEDBACK_ACTIVITY_SCREEN8 = 508;
    int FEEDBACK_ACTIVITY_SCREEN9 = 509;
    int FEEDBACK_ACTIVITY_SCREEN10 = 510;
    int FEEDBACK_ACTIVITY_SCREEN11 = 511;
    int FEEDBACK_ACTIVITY_SCREEN12 = 512;
    int FEEDBACK_ACTIVITY_SCREEN13 = 513;
    int FEEDBACK_ACTIVITY_SCREEN14 = 514;
    int FEEDBACK_ACTIVITY_SCREEN15 = 515;

    int INVOICE_ACTIVITY = 990;
    int PAYMENT_DETAILS_ACTIVITY = 980;

    int LANGUAGE_ACTIVITY = 999;
}
