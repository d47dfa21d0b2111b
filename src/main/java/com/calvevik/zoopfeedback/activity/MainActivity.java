/*
 * Runs the home screen that starts feedback and transaction flows and offers logout and template
 * refresh. doLayout shows the feedback and transaction buttons only when AppSession holds
 * templates of that kind. A feedback tap goes through doTakeFeedback, which may first call
 * refreshTemplate and then continue in takeFeedback. takeFeedback opens either the language
 * chooser or the first feedback screen for result. onActivityResult picks up a finished review
 * from either path and opens the thank-you screen.
 */
package com.calvevik.zoopfeedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.ActivityRequestCode;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.OnCompleteCallback;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.request.RESTService;
import com.calvevik.zoopfeedback.service.response.CheckSessionResponse;
import com.calvevik.zoopfeedback.service.response.GetTemplateResponse;
import com.calvevik.zoopfeedback.session.AppSession;
import com.calvevik.zoopfeedback.session.SessionParameter;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity
{
	/**
	 * onActivityResult only acts on LANGUAGE_ACTIVITY_CODE and the first feedback screen's code,
	 * so a result from the transaction screen gets no handling here.
	 */
	private static final int TRANSACTION_ACTIVITY_CODE = 998;
	private static final int LANGUAGE_ACTIVITY_CODE = 999;

	private static final int CHECK_IN_ACTIVITY_CODE = 818;

	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		doLayout();
	}

	/**
	 * Each button is hidden when its template list is null or empty, and otherwise gets a click
	 * listener. For example, a location with ad hoc templates but no transaction templates shows
	 * only the feedback button.
	 */
	private void doLayout()
	{
		ArrayList<Template> templates = AppSession.instance().getAdhocTemplates(this);

		Button feedbackButton = (Button) findViewById(R.id.button_feedback);
		if(templates == null || templates.size() == 0)
		{
			feedbackButton.setVisibility(View.GONE);
		}
		else
		{
			feedbackButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					doTakeFeedback();
				}
			});
		}

		templates = AppSession.instance().getTransactionTemplates(this);
		Button transactions = (Button) findViewById(R.id.button_transactions);
		if(templates == null || templates.size() == 0)
		{
			transactions.setVisibility(View.GONE);
		}
		else
		{
			transactions.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
					startActivityForResult(intent, TRANSACTION_ACTIVITY_CODE);
					overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
				}
			});
		}

		// The check-in button is hidden whatever the templates hold.
		Button checkIn = (Button) findViewById(R.id.button_check_ins);
		checkIn.setVisibility(View.GONE);

		// Runs on each creation of this screen; ThankYouActivity makes the same reset before it
		// returns its result.
		Utils.resetToDefaultLocale(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
		setSupportActionBar(toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.item_logout: { logout(); return true; }
			// Passing no callback means a menu refresh only stores the new templates; the buttons
			// set up in doLayout are not rebuilt.
			case R.id.item_refresh: { refreshTemplate(null); return true; }
			default: { return super.onOptionsItemSelected(item); }
		}
	}

	private void logout()
	{
		// The session ends before LoginActivity starts, and this activity does not call finish, so
		// it stays below the login screen.
		AppSession.instance().terminateSession(MainActivity.this);

		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * When Utils.isRefreshNeeded is true, feedback starts only from the refresh's success handler,
	 * so an error response leaves the user on this screen.
	 */
	private void doTakeFeedback()
	{

		if(Utils.isRefreshNeeded(this)){
			refreshTemplate(new OnCompleteCallback() {
				@Override
				public void doIt() {
					takeFeedback();
				}
			});
		}
		else {
			takeFeedback();
		}

	}

	/**
	 * Reads the ad hoc templates again because a refresh may just have replaced them. One template
	 * goes straight to feedback screen 1 in that template's language. Two or more open
	 * LanguageActivity with a review built from the first template, e.g. three templates show the
	 * chooser.
	 */
	private void takeFeedback(){
		// The check only logs; both outcomes continue the same way.
		if(!Utils.isApplicationReviewModeForAdhoc(this))
		{
			Log.d(TAG, "Verbal review mode is web.");
		}

		ArrayList<Template> templates = AppSession.instance().getAdhocTemplates(this);
		if(templates != null && templates.size() > 0)
		{
			if(templates.size() > 1)
			{
				Intent intent = new Intent(MainActivity.this, LanguageActivity.class);
				intent.putExtra(IntentExtra.REVIEW, Utils.createNewReview(this, templates.get(0), null));
				startActivityForResult(intent, LANGUAGE_ACTIVITY_CODE);
				overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
			}
			else
			{
				Intent intent = new Intent(this, FeedbackActivity.class);
				intent.putExtra(IntentExtra.SCREEN_SEQUENCE, 1);
				intent.putExtra(IntentExtra.REVIEW, Utils.createNewReview(this, templates.get(0), null));
				intent.putExtra(IntentExtra.LANGUAGE, templates.get(0).getLanguage());
				startActivityForResult(intent, Utils.getActivityRequestCode(1));
				overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
			}
		}
		else
		{
			// Reached when no ad hoc template is stored, for example after a refresh that returned
			// none.
			Utils.showSnackBar(this, "No template defined for location = " + AppSession.instance().getLocation(this).getLocationName());
		}
	}

	/**
	 * Thresholds are tested from highest to lowest and the first match wins, e.g. density 2.625
	 * gives xhdpi and anything below 1.0 gives ldpi.
	 */
	private String getDensityName() {
		float density = getResources().getDisplayMetrics().density;
		if (density >= 4.0) {
			return "xxxhdpi";
		}
		if (density >= 3.0) {
			return "xxhdpi";
		}
		if (density >= 2.0) {
			return "xhdpi";
		}
		if (density >= 1.5) {
			return "hdpi";
		}
		if (density >= 1.0) {
			return "mdpi";
		}
		return "ldpi";
	}

	/**
	 * Sends the stored token as a Bearer header. On success AppSession may update the token before
	 * the callback runs; an error response is shown as a toast and the callback does not run.
	 */
	private void checkSession(final OnCompleteCallback callback)
	{
		RESTService service = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
		Call<CheckSessionResponse> checkSession = service.checkSession("Bearer " + AppSession.getToken(this));
		new ServiceTask<>(this, new ResponseHandler<CheckSessionResponse>() {
			@Override
			public void handleResult(final CheckSessionResponse response) {
				AppSession.updateTokenIfRequired(MainActivity.this, response);

				if(callback != null)
				{
					callback.doIt();
				}
			}

			@Override
			public boolean handleIOException(final IOException e) {
				return false;
			}

			@Override
			public void handleError(final ResponseError e) {
				Toast.makeText(MainActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
			}
		}).execute(checkSession);
	}

	/**
	 * Fetches templates for the stored LOCATION_ID. AppSession.updateTemplate stores the response
	 * before the callback runs, so takeFeedback reads the new templates.
	 */
	private void refreshTemplate(final OnCompleteCallback callback)
	{
		RESTService service = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
		Call<GetTemplateResponse> templateCall = service.getTemplate("Bearer " + AppSession.getToken(this), AppSession.instance().getLongValue(this, SessionParameter.LOCATION_ID));
		new ServiceTask<GetTemplateResponse>(this, new ResponseHandler<GetTemplateResponse>() {

			@Override
			public void handleResult(final GetTemplateResponse response) {
				AppSession.updateTemplate(MainActivity.this, response);

				if(callback != null)
				{
					callback.doIt();
				}
			}

			@Override
			public boolean handleIOException(final IOException e) {
				return false;
			}

			@Override
			public void handleError(final ResponseError e) {
				// Only the exact error "token_expired" logs the user out; any other error is shown
				// as a toast.
				if("token_expired".equals(e.getError()))
				{
					Utils.showSnackBar(MainActivity.this, "Session expired.");
					logout();
				}
				else
				{
					Toast.makeText(MainActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
				}
			}
		}).execute(templateCall);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results other than RESULT_OK, or those without a data intent, are dropped.
		if(resultCode == RESULT_OK && data != null) {
			// The single-template and language-chooser paths both end here. The thank-you screen
			// opens only when the COMPLETE extra is true; it defaults to false.
			if(requestCode == Utils.getActivityRequestCode(1) || requestCode == LANGUAGE_ACTIVITY_CODE)
			{
				boolean complete = data.getBooleanExtra(IntentExtra.COMPLETE, false);
				if(complete)
				{
					Intent intent = new Intent(this, ThankYouActivity.class);
					// Review, language and transaction are copied from the returned data, not from
					// this activity. If the transaction extra is absent, ThankYouActivity falls
					// back to the ad hoc template.
					intent.putExtra(IntentExtra.REVIEW, (Parcelable) data.getParcelableExtra(IntentExtra.REVIEW));
					intent.putExtra(IntentExtra.LANGUAGE, data.getStringExtra(IntentExtra.LANGUAGE));
					intent.putExtra(IntentExtra.TRANSACTION, (Parcelable) data.getParcelableExtra(IntentExtra.TRANSACTION));
					startActivityForResult(intent, ActivityRequestCode.THANK_YOU_ACTIVITY);
					overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
				}
			}
		}
	}
}
