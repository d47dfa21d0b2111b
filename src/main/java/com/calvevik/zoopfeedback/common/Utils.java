/*
 * Static helpers that turn session data and a Template into a Review, and then flatten that Review
 * into a Retrofit save-review call. createNewReview fills the ids, the review type and the
 * question map. Later, createSaveReview reads every rating slot back out by RatingColumnName keys,
 * in the positional order that RESTService.saveReview expects. The other helpers check mobile and
 * email strings, show toasts and snackbars, switch the resource locale, and read AppSession to
 * decide on refresh, review mode, the logo and question text. Most session readers dereference the
 * stored brand, location or business without a null check, so those must be present in the session
 * first.
 */
package com.calvevik.zoopfeedback.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.model.Brand;
import com.calvevik.zoopfeedback.model.Business;
import com.calvevik.zoopfeedback.model.Location;
import com.calvevik.zoopfeedback.model.LocationTemplate;
import com.calvevik.zoopfeedback.model.Question;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.model.ReviewMode;
import com.calvevik.zoopfeedback.model.ReviewType;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.request.RESTService;
import com.calvevik.zoopfeedback.service.response.SaveReviewResponse;
import com.calvevik.zoopfeedback.session.AppSession;
import com.calvevik.zoopfeedback.session.SessionParameter;
import com.squareup.picasso.Picasso;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.joda.time.DateTime;

import retrofit2.Call;

/**
 * Every member is static and the class keeps no fields.
 */
public class Utils {
    /**
     * Builds the Call but does not execute it, so the caller decides whether to run it or enqueue
     * it. Arguments are positional, so their order must stay in step with RESTService.saveReview:
     * ids, type, language, transaction id, five patron fields, overall rating, comments, numeric 1
     * to 30, string 1 to 10, then five values for each of the five list columns. The patron and
     * each list value object are dereferenced directly, so the review must hold them.
     */
    public static Call<SaveReviewResponse> createSaveReview(Context context, Review review) {
        // The session token is sent with a "Bearer " prefix. The review type is sent as its
        // toString text.
        return ServiceFactory.getInstance().findOrCreateService(RESTService.class).saveReview("Bearer " + AppSession.getToken(context),
                review.getBusinessId(),
                review.getLocationId(),
                review.getTemplateId(),
                review.getVersionNumber(),
                review.getReviewType().toString(),
                review.getLanguage(),
                review.getTransactionId(),
                review.getPatron().getName(),
                review.getPatron().getEmail(),
                review.getPatron().getMobile(),
                review.getPatron().getBirthday(),
                review.getPatron().getAnniversary(),
                review.getOverallRating(),

                review.getStringValue(RatingColumnName.COMMENTS),

                review.getNumericValue(RatingColumnName.NUMERIC_RATING1),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING2),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING3),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING4),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING5),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING6),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING7),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING8),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING9),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING10),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING11),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING12),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING13),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING14),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING15),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING16),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING17),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING18),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING19),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING20),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING21),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING22),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING23),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING24),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING25),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING26),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING27),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING28),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING29),
                review.getNumericValue(RatingColumnName.NUMERIC_RATING30),

                review.getStringValue(RatingColumnName.STRING_RATING1),
                review.getStringValue(RatingColumnName.STRING_RATING2),
                review.getStringValue(RatingColumnName.STRING_RATING3),
                review.getStringValue(RatingColumnName.STRING_RATING4),
                review.getStringValue(RatingColumnName.STRING_RATING5),
                review.getStringValue(RatingColumnName.STRING_RATING6),
                review.getStringValue(RatingColumnName.STRING_RATING7),
                review.getStringValue(RatingColumnName.STRING_RATING8),
                review.getStringValue(RatingColumnName.STRING_RATING9),
                review.getStringValue(RatingColumnName.STRING_RATING10),

                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING1).getRatingAsString1(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING1).getRatingAsString2(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING1).getRatingAsString3(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING1).getRatingAsString4(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING1).getRatingAsString5(),

                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING2).getRatingAsString1(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING2).getRatingAsString2(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING2).getRatingAsString3(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING2).getRatingAsString4(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING2).getRatingAsString5(),

                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING3).getRatingAsString1(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING3).getRatingAsString2(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING3).getRatingAsString3(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING3).getRatingAsString4(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING3).getRatingAsString5(),

                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING4).getRatingAsString1(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING4).getRatingAsString2(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING4).getRatingAsString3(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING4).getRatingAsString4(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING4).getRatingAsString5(),

                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING5).getRatingAsString1(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING5).getRatingAsString2(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING5).getRatingAsString3(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING5).getRatingAsString4(),
                review.getNumericListValue(RatingColumnName.NUMERIC_LIST_RATING5).getRatingAsString5());
    }


    /**
     * Shows a long toast, which does not need an Activity or a view.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the close label as the action and passes no extra listener, so tapping the action only
     * dismisses the snackbar.
     */
    public static void showSnackBar(Activity activity, String message) {
        showSnackBar(activity, message, R.string.label_close, null);
    }

    /**
     * Shows the protocol names of the default SSLContext's default parameters in a toast. The text
     * is "Protocols:" followed by Arrays.toString output, as a bracketed, comma-separated list.
     */
    public static void dumpSupportedProtocols(Context context) {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getDefault();
            SSLParameters parameters = ctx.getDefaultSSLParameters();
            String[] protocols = parameters.getProtocols();
            Utils.showMessage(context, "Protocols:" + Arrays.toString(protocols));
        } catch (NoSuchAlgorithmException e) {
            // If the default context cannot be obtained, the error is only logged and no toast
            // appears.
            Log.e(Utils.class.getSimpleName(), e.getMessage(), e);
        }

    }

    /**
     * Validate mobile number
     */
    public static boolean isValidMobile(String number) {
        // Null and empty input return false before any string method is called.
        if (number == null || "".equals(number))
            return false;
        // Skip leading 0
        if (number.startsWith("0")) {
            // Only the first 0 is removed. So eleven characters with a leading 0 pass, while "00"
            // followed by ten digits leaves eleven characters and fails.
            number = number.substring(1);
        }
        // Exactly ten characters are needed after the strip. For example, "+91" followed by ten
        // digits fails on length alone.
        if (number.length() != 10) {
            return false;
        }
        char[] numberChars = number.toCharArray();
        for (char numberChar : numberChars) {
            // Character.isDigit accepts Unicode decimal digits from any script, not only ASCII 0
            // to 9.
            if (!Character.isDigit(numberChar))
                return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        // Null and empty input return false. The cheap indexOf checks below run before the regular
        // expression.
        if (email == null || "".equals(email))
            return false;

        // Must contain an @ and a .
        if (email.indexOf("@") == -1) {
            return false;
        }
        // This only needs a dot anywhere. The position check further down requires it to come
        // after the @.
        if (email.indexOf(".") == -1) {
            return false;
        }
        // Can't have more than 1 @
        if (email.indexOf("@") != email.lastIndexOf("@")) {
            return false;
        }
        // The domain part must contain a .
        if (email.lastIndexOf(".") < email.indexOf("@")) {
            return false;
        }
        // All characters should be alphanumeric or '_', '.', '-'
        String simpleExpression = "[a-zA-Z0-9_\\.\\-]+@[a-zA-Z0-9_\\.\\-]+";
        if (!email.matches(simpleExpression)) {
            return false;
        }
        // Reaching here means every check above held.
        return true;
    }

    /**
     * buttonText is a string resource id. The snackbar is attached to the activity's
     * android.R.id.content view.
     */
    public static void showSnackBar(final Activity activity, String message, int buttonText, final View.OnClickListener onClickListener) {
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // The action always dismisses the snackbar first, then forwards the click to
        // onClickListener when one is given.
        snackbar.setAction(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (onClickListener != null)
                    onClickListener.onClick(v);
            }
        });
        snackbar.show();
    }

    public static void resetToDefaultLocale(Context context) {
        // Delegates to setLocale with the language code "en".
        setLocale(context, "en");
    }

    /**
     * Changes the locale in the Configuration of this context's Resources and applies it. Only
     * resources looked up after this call follow the new language; text already set on views keeps
     * its old value.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, metrics);
    }

    /**
     * Business and location ids come from the session. Template id, version and language come from
     * the template.
     */
    public static Review createNewReview(Context context, Template template, Transaction transaction) {
        Review review = new Review();
        review.setBusinessId(AppSession.instance().getLongValue(context, SessionParameter.BUSINESS_ID));
        review.setLocationId(AppSession.instance().getLongValue(context, SessionParameter.LOCATION_ID));
        review.setTemplateId(template.getTemplateId());
        review.setVersionNumber(template.getVersionNumber());
        review.setLanguage(template.getLanguage());
        // A non-null transaction makes a TXN review carrying that transaction's id. Null makes an
        // ADHOC review with no transaction id set.
        if (transaction != null) {
            review.setTransactionId(transaction.getTransactionId());
            review.setReviewType(ReviewType.TXN);
        } else {
            review.setReviewType(ReviewType.ADHOC);
        }

        // Fills the review's own question map, keyed by each question's column name. If two
        // questions share a column name, the later one replaces the earlier one in the Bundle.
        Bundle questionColumnMap = review.getQuestionColumnMap();
        for (Question question : template.getQuestion()) {
            questionColumnMap.putParcelable(question.getColumnName(), question);
        }

        // The overall rating column is copied from the template so the review knows which slot
        // holds the overall rating.
        review.setOverallRatingColumn(template.getOverallRatingColumn());
        return review;
    }

    /**
     * With no recorded refresh, a refresh is always needed.
     */
    public static boolean isRefreshNeeded(Context context) {
        DateTime lastRefresh = AppSession.instance().getLastRefresh(context);
        if (lastRefresh == null) {
            return true;
        }
        // The refresh is due 12 hours after the last one. For example, after a refresh at 08:00
        // this returns false at 19:59 and true once the time passes 20:00.
        DateTime refreshDueTime = lastRefresh.plusHours(12);
        if (refreshDueTime.isBeforeNow()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the invoice URL is non-null, including an empty string. The context
     * argument is not read.
     */
    public static boolean hasInvoice(Context context, Transaction transaction) {
        if (transaction.getInvoiceUrl() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picasso loads the session brand's logo URL into the view asynchronously. If the load fails,
     * it shows the toolbar_logo drawable.
     */
    public static final void setLogoUrl(Context context, ImageView logoImageView) {
        Brand brand = AppSession.instance().getBrand(context);
        Picasso.with(context).load(brand.getBrandLogoUrl()).error(R.drawable.toolbar_logo).into(logoImageView);
    }

    /**
     * Replaces every occurrence of each placeholder. For example, "How was {brand} at {location}?"
     * with brand "Blue" and location "Main Street" becomes "How was Blue at Main Street?".
     */
    public static final String prepareQuestionText(Context context, String questionText) {
        Brand brand = AppSession.instance().getBrand(context);
        Location location = AppSession.instance().getLocation(context);
        Business business = AppSession.instance().getBusiness(context);
        // A null question text is returned as null. The session lookups above have already run by
        // this point.
        if (questionText == null)
            return questionText;
        return questionText.replace("{business}", business.getBusinessName()).replace("{brand}", brand.getBrandName()).replace("{location}", location.getLocationName());
    }

    /**
     * True only when the location has a TXN template whose review mode is APPLICATION. A missing
     * template gives false.
     */
    public static boolean isApplicationReviewModeForTransaction(Context context) {
        LocationTemplate locationTemplate = AppSession.instance().getLocation(context).getLocationTemplate(ReviewType.TXN);

        if (locationTemplate != null && locationTemplate.getReviewMode() == ReviewMode.APPLICATION)
            return true;
        else
            return false;
    }

    /**
     * Same rule as the TXN check above, but applied to the ADHOC template.
     */
    public static boolean isApplicationReviewModeForAdhoc(Context context) {
        LocationTemplate locationTemplate = AppSession.instance().getLocation(context).getLocationTemplate(ReviewType.ADHOC);

        if (locationTemplate != null && locationTemplate.getReviewMode() == ReviewMode.APPLICATION)
            return true;
        else
            return false;
    }

    /**
     * Maps screen numbers 1 through 15 to their request codes. For example, 3 becomes 503. Any
     * other value is returned unchanged, so 16 gives 16 and 0 gives 0.
     */
    public static int getActivityRequestCode(int activityRequestCode) {
        switch (activityRequestCode) {
            case 1:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN1;
            case 2:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN2;
            case 3:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN3;
            case 4:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN4;
            case 5:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN5;
            case 6:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN6;
            case 7:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN7;
            case 8:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN8;
            case 9:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN9;
            case 10:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN10;
            case 11:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN11;
            case 12:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN12;
            case 13:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN13;
            case 14:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN14;
            case 15:
                return ActivityRequestCode.FEEDBACK_ACTIVITY_SCREEN15;
            default:
                return activityRequestCode;
        }
    }
}
