/*
 * Forwards at once to MainActivity with IAP3isACTIVE set to false and CLEAR_TOP, which closes any
 * activities above an existing MainActivity, then finishes itself.
 */
package it.miverix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StarterActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("IAP3isACTIVE", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onCreate(savedInstanceState);
		finish();
	}
}
