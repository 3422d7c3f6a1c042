/*
 * Shows a bookmaker's web page next to a pager of matches. onCreate takes the page url, the
 * bookmaker name and two JSON arrays from the intent: "jarr" holds match strings and "jbets" holds
 * bet texts. The pager gets one scommSubFrag per match, and each page reads its pair through
 * getStrings. The progress dialog cdd covers the screen from the start until the WebView finishes
 * a page whose last event was a page start. A second dialog, dialog_load, appears at each page
 * start.
 */
package it.miverix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.miverix.miverix.DialogSS;
import it.miverix.superscommesseresults.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ScommettiActivity extends SherlockFragmentActivity {

	/**
	 * Kept so the WebViewClient can build dialogs with this activity as their context.
	 */
	ScommettiActivity THIS;
	private String url = "";
	private JSONArray jmatches, jbets;
	private int numOfItems = 0;
	FragmentPagerAdapter adapter;
	private ViewPager pager;
	DialogSS cdd, dialog_load;
	WebView wViewer;
	boolean loadingFinished = true;
	boolean redirect = false;

	/**
	 * jmatches and jbets are read at the same index, so both arrays must share their order. On a
	 * JSONException the missing entries stay null.
	 */
	public String[] getStrings(int position) {
		final String[] result = new String[2];
		try {
			result[0] = jmatches.getString(position);
			result[1] = jbets.getString(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scommetti_activity);
		THIS = this;
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setIcon(R.drawable.logo_app);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_back));
		getSupportActionBar()
				.setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM
								| ActionBar.DISPLAY_SHOW_HOME);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		getSupportActionBar().setCustomView(R.layout.scommetti_title);

		// Data retrieving from Bundle:
		final Intent intent = getIntent();
		url = intent.getStringExtra("url");
		((TextView) findViewById(R.id.scommesse_title_bookmaker))
				.setText(intent.getStringExtra("bookmakername"));
		try {
			// Both extras must hold JSON array text; a parse failure only prints the stack trace.
			jmatches = new JSONArray(intent.getStringExtra("jarr"));
			jbets = new JSONArray(intent.getStringExtra("jbets"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The page count comes from jmatches alone and is fixed for the life of the activity.
		numOfItems = jmatches.length();

		adapter = new ScommPagerAdpt(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// cdd is shown before the page starts loading and is dismissed only from onPageFinished.
		cdd = new DialogSS(this, DialogSS.T_PROGRESS_UNDETERMINED);
		cdd.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		cdd.show();
		cdd.setTitle(getResources().getString(R.string.frags_loadingMainList_text));

		// /WEB_VIEW

		wViewer = (WebView) findViewById(R.id.scommetti_webview);

		WebViewClient wc = new WebViewClient() {

			// Records the last WebView event, so onPageFinished can tell a completed load from one
			// that ended in a redirect.
			private int webViewPreviousState;
			private final int PAGE_STARTED = 0x1;
			private final int PAGE_REDIRECTED = 0x2;

			// Every navigation loads in this same WebView, and returning true stops the default
			// handling. Marking the state as redirected keeps the dialogs up until the new page's
			// own start and finish.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urlNewString) {
				webViewPreviousState = PAGE_REDIRECTED;
				wViewer.loadUrl(urlNewString);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webViewPreviousState = PAGE_STARTED;
				try {
					// A dialog still showing from an earlier start is reused, so quick successive
					// starts don't stack dialogs. Any exception while showing it is ignored.
					if (dialog_load == null || !dialog_load.isShowing())
						dialog_load = new DialogSS(THIS, DialogSS.T_PROGRESS_UNDETERMINED);
					dialog_load.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog_load.show();
					dialog_load.setTitle("Caricamento in corso...");
				} catch (Exception e) {
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// Only a finish that directly follows a page start closes both dialogs.
					// dialog_load is then cleared, so the next start builds a new one.
					if (webViewPreviousState == PAGE_STARTED) {
						dialog_load.dismiss();
						dialog_load = null;
						cdd.dismiss();
					}
				} catch (Exception e) {
				}
			}

		};
		wViewer.setWebViewClient(wc);

		// Scripts are enabled before the first loadUrl, so the initial page already runs them.
		wViewer.getSettings().setJavaScriptEnabled(true);
		wViewer.loadUrl(url);

		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		wViewer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	class ScommPagerAdpt extends FragmentPagerAdapter {

		ArrayList<scommSubFrag> fragments;

		public ScommPagerAdpt(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Called each time the pager needs a new page fragment; it also resets the arrow labels on
		 * either side of the pager.
		 */
		@Override
		public Fragment getItem(int position) {
			((TextView) findViewById(R.id.arrowright)).setText(">");
			((TextView) findViewById(R.id.arrowleft)).setText("<");
			return scommSubFrag.newInstance(position);
		}

		@Override
		public int getCount() {
			return numOfItems;
		}

	}

	public static class scommSubFrag extends SherlockFragment {
		int mNum;

		/**
		 * The position goes into the arguments bundle, which the framework restores when it
		 * recreates the fragment, unlike a plain field.
		 */
		static scommSubFrag newInstance(int num) {
			final scommSubFrag f = new scommSubFrag();

			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments, the fragment shows entry 1.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.scommetti_listitem, container,
					false);

			View tv = v.findViewById(R.id.scommesse_teams);
			View tq = v.findViewById(R.id.scommesse_tipoq);

			// The match text must contain " vs ". For example, "A vs B" is shown as A, " vs " and
			// B on three lines, and tq gets the bet text from the same index.
			final String[] result = ((ScommettiActivity) getActivity())
					.getStrings(mNum);
			final String[] teams = result[0].split(" vs ");

			((TextView) tv).setText(teams[0] + "\n vs \n" + teams[1]);
			((TextView) tq).setText(result[1]);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

	}

	/**
	 * Up closes the screen; the method returns false for every item.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		}

		return false;
	}

}
