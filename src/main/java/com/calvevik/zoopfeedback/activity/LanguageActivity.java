/*
 * Lets the user pick the language for a review, with one button per language taken from either the
 * transaction templates or the adhoc templates. Picking a language switches the app locale,
 * records the code on the review and opens FeedbackActivity at screen 1. A completed feedback
 * result is passed straight back to the caller with the review, language and transaction; an
 * incomplete one only refreshes the held review. Closing resets the locale to English and reports
 * COMPLETE as false.
 */
package com.calvevik.zoopfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.Language;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.session.AppSession;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    private static final String TAG = LanguageActivity.class.getSimpleName();

    /**
     * Review carried into feedback; replaced by the updated copy returned from an unfinished
     * feedback run.
     */
    private Review review;

    /**
     * Null for adhoc reviews; whether it is set decides which template languages are listed, and
     * it is passed on unchanged.
     */
    private Transaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Saved state wins over the intent so a review updated by an earlier feedback run survives
        // recreation.
        if (savedInstanceState != null) {
            review = savedInstanceState.getParcelable(IntentExtra.REVIEW);
            transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        } else {
            review = getIntent().getParcelableExtra(IntentExtra.REVIEW);
            transaction = getIntent().getParcelableExtra(IntentExtra.TRANSACTION);
        }
        setToolBar();
        doLayout();
    }

    private void setToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView title = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.label_select_language);
        ImageView logo = (ImageView) myToolbar.findViewById(R.id.logo);
        Utils.setLogoUrl(this, logo);
        Button close = (Button) myToolbar.findViewById(R.id.toolbar_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * The locale is reset before finishing so the caller is back in English; COMPLETE false tells
     * InvoiceActivity not to open the thank-you screen.
     */
    private void close() {
        setDefaultLocale();
        Intent output = new Intent();
        output.putExtra(IntentExtra.COMPLETE, false);
        setResult(Activity.RESULT_OK, output);
        finish();
        overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
    }

    /**
     * Forces the resources configuration to the en locale, undoing what setLanguage applied
     * through Utils.setLocale.
     */
    private void setDefaultLocale() {
        String languageCode = "en";
        Locale myLocale = new Locale(languageCode);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void doLayout() {
        ArrayList<Language> languages = null;
        if (transaction != null) {
            languages = AppSession.instance().getTransactionTemplateLanguages(this);
        } else {
            languages = AppSession.instance().getAdhocTemplateLanguages(this);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.language_layout);
        for (Language language : languages) {
            // A defStyleAttr of 0 skips the theme's default button style, so size, colour, padding
            // and background all come from the calls below.
            Button button = new Button(this, null, 0);
            button.setSingleLine();
            button.setTextColor(getResources().getColor(R.color.white));
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it twice.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.language_button_text_size));
            button.setPadding(20, 20, 20, 20);
            button.setGravity(Gravity.CENTER);
            button.setBackground(getResources().getDrawable(R.drawable.rounded_button_orange));
            button.setText(language.getLanguageName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures the language of its own loop pass.
                    setLanguage(language);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            layout.addView(button, params);
        }
    }


    /**
     * Applies the locale before starting FeedbackActivity so its screens load in that language;
     * the code is also stored on the review and sent as the LANGUAGE extra.
     */
    private void setLanguage(Language language) {
        Log.d(TAG, "Language set to :" + language.getLanguageCode());
        Utils.setLocale(this, language.getLanguageCode());
        review.setLanguage(language.getLanguageCode());
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra(IntentExtra.SCREEN_SEQUENCE, 1);
        intent.putExtra(IntentExtra.REVIEW, review);
        intent.putExtra(IntentExtra.LANGUAGE, language.getLanguageCode());
        intent.putExtra(IntentExtra.TRANSACTION, transaction);
        startActivityForResult(intent, Utils.getActivityRequestCode(1));
        overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "Request Code = " + requestCode);
        Log.v(TAG, "Result Code = " + resultCode);
        Log.v(TAG, "Data = " + data);
        // The request code is not checked, so any OK result with data is handled. A completed
        // feedback forwards review, language and transaction to the caller and finishes; an
        // incomplete one keeps the returned review, if any, so the next language choice starts
        // from it.
        if (resultCode == RESULT_OK && data != null) {
            boolean complete = data.getBooleanExtra(IntentExtra.COMPLETE, false);
            if (complete) {
                Review review = data.getParcelableExtra(IntentExtra.REVIEW);
                Intent output = new Intent();
                output.putExtra(IntentExtra.COMPLETE, true);
                output.putExtra(IntentExtra.REVIEW, review);
                output.putExtra(IntentExtra.LANGUAGE, data.getStringExtra(IntentExtra.LANGUAGE));
                output.putExtra(IntentExtra.TRANSACTION, (Parcelable) data.getParcelableExtra(IntentExtra.TRANSACTION));
                setResult(Activity.RESULT_OK, output);
                finish();
            } else {
                Review updatedReview = data.getParcelableExtra(IntentExtra.REVIEW);
                if (updatedReview != null) {
                    review = updatedReview;
                }
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            review = savedInstanceState.getParcelable(IntentExtra.REVIEW);
            transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields are saved so onCreate and onRestoreInstanceState can rebuild them.
        outState.putParcelable(IntentExtra.REVIEW, review);
        outState.putParcelable(IntentExtra.TRANSACTION, transaction);
    }
}
