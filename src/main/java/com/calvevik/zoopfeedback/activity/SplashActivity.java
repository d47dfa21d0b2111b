package com.calvevik.zoopfeedback.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.session.AppSession;

/**
 * Splash activity of the application. Plays the logo animation and then opens the main screen
 * or the login screen, depending on whether the session is valid.
 */
public class SplashActivity extends AppCompatActivity
{

	/**
	 * Logging class name.
	 */
	private static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Runs the polling, so that a pause can cancel it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	/**
	 * The animation starts in onResume, so it restarts and polling begins again each time the
	 * splash returns to the foreground. onPause ends the earlier polling.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		ImageView imageView = (ImageView) findViewById(R.id.activity_splash_logo);
		imageView.setBackgroundResource(R.drawable.zoop_animation);
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();

		checkAnimationComplete(animationDrawable);
	}

	/**
	 * Stops the polling; onResume starts it again.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reschedules itself every 150 ms until the drawable's current frame is its last frame, then
	 * calls onAnimationComplete once.
	 */
	private void checkAnimationComplete(final AnimationDrawable animationDrawable)
	{
		// Poll until the animation shows its last frame.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(animationDrawable.getCurrent() != animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1))
				{
					checkAnimationComplete(animationDrawable);
				}
				else
				{
					onAnimationComplete();
				}
			}
		}, 150);
	}

	/**
	 * finish() is not called, so the splash stays on the back stack under the next screen.
	 */
	private void onAnimationComplete()
	{
		// Check for valid session
		if(AppSession.isSessionValid(this))
		{
			Log.i(TAG, "User session valid.");

			// Session is valid.
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
		}
		else
		{
			Log.i(TAG, "User session not valid.");

			// Show login activity
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
