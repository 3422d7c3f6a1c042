/*
 * Gates the first launch behind a welcome screen. onCreate starts Fabric Answers and, on Jelly
 * Bean and later, the Facebook SDK and app event logging, then opens the settings store. If the
 * "isFirstAppOpen" setting holds any value, it goes straight to MainActivity. Otherwise it waits
 * for the slide button, which stores "1" under that key before moving on. In both cases this
 * activity finishes, so Back does not return to it.
 */
package it.miverix.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockActivity;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import it.miverix.superscommesseresults.R;
import it.miverix.utils.DataHelperAdapterAppSettings;

public class SlashActivity extends SherlockActivity {

	DataHelperAdapterAppSettings dbHelper;
	SlashActivity THIS;

	
    /**
     * Uses the same version check as onCreate, so app events are logged only where the Facebook
     * SDK was initialized.
     */
    @Override
    public void onResume() {
            super.onResume();
            // Logs 'install' and 'app activate' App Events.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            	AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
            super.onPause();
            // Logs 'app deactivate' App Event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            	AppEventsLogger.deactivateApp(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// opened in onCreate and used by the slide button until then
		dbHelper.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Answers());
		
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Initialize the SDK before executing any other operations,
            // especially, if you're using Facebook UI elements.
            FacebookSdk.sdkInitialize(getApplicationContext());

            // Analysis routines:-------------------------------------------------
            AppEventsLogger.activateApp(this);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Risultati");            
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, parameters);
        } 
        
		// Must run before setContentView, because the platform rejects window feature requests
		// made after content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();

		this.setContentView(R.layout.activity_slash);
		THIS = this;

		dbHelper = new DataHelperAdapterAppSettings(this);
		dbHelper.open();

		// Any non-empty value means the slide button was tapped on an earlier launch.
		if (!dbHelper.getSettingValueImmediate("isFirstAppOpen").equals("")) {
			Intent myIntent = new Intent(this, MainActivity.class);
			startActivity(myIntent);
			finish();
		} else {
			findViewById(R.id.soix_slide_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stored before leaving, so later launches skip this screen.
							dbHelper.addSetting("isFirstAppOpen", "1", 0);
							
							final Intent myIntent = new Intent(THIS, MainActivity.class);
							startActivity(myIntent);
							finish();
						}
					});

		}
	}

}
