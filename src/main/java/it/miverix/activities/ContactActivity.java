/*
 * A feedback form: an email field, a description with a live character counter, and a radio choice
 * of request type. Submit ignores an empty description and asks for confirmation when the email is
 * empty. It then shows a progress dialog and sends the URL-encoded fields from the Connection
 * task. The task posts the boolean result back to the UI thread, where contactAnswer shows a toast
 * and closes the screen.
 */
package it.miverix.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.miverix.miverix.DialogSS;
import it.miverix.miverix.JSONParser;
import it.miverix.miverix.ToastSS;
import it.miverix.superscommesseresults.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContactActivity extends SherlockFragmentActivity {

	private boolean belowClickEnabled = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.contact_activity); 
             		
     // <<<< Sherlock >>>
    	
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.logo_app);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_doubledback));
	
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true); // Mostra le freccette indietro sulla sinistra
		
     // <<<< Fine Sherlock >>>
		
		final EditText editText = (EditText) findViewById(R.id.contact_descr_text);
		// Refreshes the counter after every edit. For example, 12 characters show "12/250".
		editText.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) { 
		    	((TextView) findViewById(R.id.contact_descr_counter)).setText(String.valueOf(s.length()) + "/250");
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    @Override 
		    public void onTextChanged(CharSequence s, int start,
		        int before, int count) { }
		});
		
		Button btnPost = (Button) findViewById(R.id.contact_btn_submit);
		btnPost.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		
        		final String email;
        		final String text;
        		try {
	        		email = ((EditText) findViewById(R.id.contact_email)).getText().toString();
					text = ((EditText) findViewById(R.id.contact_descr_text)).getText().toString();
					
	        		// An empty description does nothing. An empty email opens a confirmation
	        		// dialog, and the request is sent only from its positive button.
	        		if (text.length() > 0) {
	        			if (email.length() <= 0) {
	        				DialogSS alert = new DialogSS(v.getContext(), DialogSS.T_SIMPLE_TWO_BTNS);
		        			alert.show();
		        			alert.setTitle("Indirizzo email mancante");
		        			alert.setMessage("Se non viene inserito un indirizzo email Tipster.example non potrà rispondere alla vostra richiesta che verrà comunque presa in considerazione");
		        							        			
		        			alert.setPositiveButton("Procedi ugualmente", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Closes the warning before makeContactReq opens the progress
									// dialog.
									alert.dismiss();
									makeContactReq(email, text);
								}
							});
		        			alert.setNegativeButton("Annulla", null);
		        		} else {
		        			makeContactReq(email, text);
		        		} 
					}
	        		
        		} catch (NullPointerException e) {}
        	}
        });
		
    }

	private DialogSS cdd;
	/**
	 * Shows the progress dialog, maps the radio choice to a request type and starts Connection.
	 * The second radio child gives type 2. The first child, any other child or no selection gives
	 * 1, because indexOfChild returns -1 for a view that is not a child.
	 */
	private void makeContactReq(String email, String text) {
		showLoadDialog();
		int type = 1;
		RadioGroup rg = (RadioGroup) findViewById(R.id.contact_radio_group); 
		int indx_rb = rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
		if (indx_rb == 1) type = 2;
		
		asynctask = new Connection(email, type, text);
		// Same executor choice as elsewhere: a parallel pool from Honeycomb on, plain execute
		// before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null); 
		else asynctask.execute(null, null, null);
	}
	
	
	
	

	private Connection asynctask;
	
	private class Connection extends AsyncTask<Object, Object, Object>
    {
		/**
		 * Stays false unless the request call returns true, so an encoding failure is reported as
		 * a failed send.
		 */
		boolean response = false;
		String email;
		int type;
		String text;
		
		public Connection(String email, int type, String text)
		{
			this.email = email;
			this.type = type;
			this.text = text;
		}		
		
		@Override
		protected Object doInBackground(Object... arg0) {
			
			
			/*****
			 *  Comunicazione con server per inviare la richiesta contattauu
			 */
	
			JSONParser parser = new JSONParser();
			try {
				// Both strings are URL-encoded as UTF-8 before the call, and type is passed as is.
				response = parser.makeContactRequestV11(URLEncoder.encode(email, "UTF-8"), type, URLEncoder.encode(text, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
			
			/**********
			 * FINE DOWNLOAD
			 **/
			runOnUiThread(new Runnable() { // Inizio parte grafica  *********************++
				// The result must reach the views on the UI thread, so contactAnswer is posted
				// there.
				public void run() {	
					contactAnswer(response);
					
				}
			});
			// FINE PARTE PER ONUIUTRHERAD
			return null;
			
		}
    }
	
	/**
	 * Runs on the UI thread. It closes the progress dialog, shows a toast for the outcome and
	 * finishes the screen in both cases, so a failed send discards the typed text.
	 */
	public void contactAnswer(boolean response) {
		dismissLoadDialog();
		if (response) 	ToastSS.makeToast(this, "Richiesta inviata con successo", Toast.LENGTH_LONG);
		else ToastSS.makeToast(this, "Non è stato possibile inviare la richiesta, riprovare piu tardi", Toast.LENGTH_LONG);
		finish();
	}
    
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    int itemId = item.getItemId();
	    switch (itemId) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
		return false;
	}
		

	
	public void showLoadDialog() {
		
		cdd = new DialogSS(this, DialogSS.T_PROGRESS_UNDETERMINED);
		
		// The transparent window background leaves only the dialog's own content visible.
		cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cdd.show();
		cdd.setTitle("Invio richiesta in corso...");			
	}
	
	public void dismissLoadDialog() {
		// cdd is null if showLoadDialog never ran, and the resulting NullPointerException is
		// swallowed.
		try {
			cdd.dismiss();
		} catch (NullPointerException e) {
			
		}
	}
          
	
}
