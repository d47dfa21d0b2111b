/*
 * Starts ACRA crash reporting for the whole app as soon as the base context is attached; the
 * annotation sends reports to the form endpoint and shows a toast on a crash.
 */
package com.calvevik.zoopfeedback;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "https://crash-reports.example/error-reporting", mode = ReportingInteractionMode.TOAST, resToastText = R.string.msg_app_crash)
public class FeedbackApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
    }

}
