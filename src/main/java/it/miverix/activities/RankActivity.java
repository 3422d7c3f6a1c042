/*
 * Shows a sports ranking table across three swipeable RankFragment pages. onCreate reads the sport
 * and tournament id from the intent, sets up the pager and title indicator, starts a loading
 * animation and launches LoadRankTable. That task fetches the ranking JSON on a background thread
 * and turns each team into one string map in listItems. It then posts to the UI thread, where the
 * same list is handed to all three fragments and the loading views are hidden.
 */
package it.miverix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.TitlePageIndicator;

import it.miverix.fragments.RankFragment;
import it.miverix.miverix.DialogSS;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends SherlockFragmentActivity {

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so Google Analytics tracks the time this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	// Types allowed for Event Json Parse Request:
	private static final int TYPE_TOURNAMENT = 1;

	// Request URLs:
	private static final String request_url = "http://www.betting.example/api/mobile/1.1-dev/index.php?action=android_ranking";

	// Request parameters:
	private static final String request_param1 = "sport";
	/**
	 * The value sent under this parameter, request_value2, is also the key of the top-level object
	 * that doInBackground reads from the response.
	 */
	private static final String request_param2a = "t_id";

	// Item tags:
	public static final String team_item_tag_team = "team";
	/**
	 * Each map key joins one of these prefixes with a category tag; for example, "home" + "points"
	 * gives "homepoints". Each prefix is also the name of a sub-object in every team's JSON.
	 */
	public static final String[] team_item_type_tags = { "away", "total",
			"home" };
	public static final String[] team_item_category_tags_forSorting = {
			"position", "goalsagainst", "goalsfor" };
	/**
	 * Kept in the same order as team_item_category_ids, nine entries each. doInBackground refers
	 * to entries 3 (win), 4 (draw), 5 (loss) and 8 (matches) by position, so reordering this array
	 * changes the win calculation.
	 */
	public static final String[] team_item_category_tags = { "position",
			"points", "change", "win", "draw", "loss", "goalsagainst",
			"goalsfor", "matches" };
	public static final int[] team_item_category_ids = new int[] {
			R.id.item_rank_position, R.id.item_rank_points,
			R.id.item_rank_change, R.id.item_rank_win, R.id.item_rank_draw,
			R.id.item_rank_loss, R.id.item_rank_goalsagainst,
			R.id.item_rank_goalsfor, R.id.item_rank_matches };

	// Request parameters holders (data retrieval),
	// those params are set by the activity on creation from the intent
	// and used by JSONParser when fetching data from the server
	JSONParser jsonParser = new JSONParser("1");
	/**
	 * Both stay empty, and no request is made, unless the intent carries both SPORT and ID_T.
	 */
	private String request_value1 = "";
	private String request_value2 = "";

	// Activity information holder strings
	private String textLabel = "";

	// Activity information holder ints
	private int rankAct_type = 0;
	private int screenWidth;
	private int screenDpi;

	// JSON data prepared to be displayed
	private ArrayList<HashMap<String, String>> listItems;

	private ViewPager pager;
	private TitlePageIndicator indicator;
	public RankPagerAdapter adapter;

	// AsyncTasks holder
	private AsyncTask<String, String, String> asynctask;

	// Tab Labels
	private static final int[] table_labels = {
           R.string.rankdragment_Label1_extended,
           R.string.rankdragment_Label2_extended,
           R.string.rankdragment_Label3_extended,
           R.string.rankdragment_Label4_extended,
           R.string.rankdragment_Label5_extended,
           R.string.rankdragment_Label6_extended,
           R.string.rankdragment_Label7_extended,
           R.string.rankdragment_Label8_extended,   
	  };
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_activity);
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setIcon(R.drawable.logo_app);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_doubledback));		
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_SHOW_HOME);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
 		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Data retrieving from Bundle
		Intent intent = getIntent();
		// Both extras are needed to select the tournament type. Without them rankAct_type stays 0,
		// doInBackground skips the request, and the screen ends with no data.
		if (intent.hasExtra("SPORT") && intent.hasExtra("ID_T")) {
			rankAct_type = TYPE_TOURNAMENT;
			request_value1 = intent.getStringExtra("SPORT");
			request_value2 = intent.getStringExtra("ID_T");
			if (intent.hasExtra("LABEL"))
				textLabel = intent.getStringExtra("LABEL");
			intent.getStringExtra("ID_T");
		}

		// Width is in physical pixels, so the margin breakpoints below are pixel counts, not
		// density-independent units.
		screenWidth = metrics.widthPixels;
		screenDpi = metrics.densityDpi;

		pager = (ViewPager) findViewById(R.id.pager);		
		adapter = new RankPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The margin and divider follow the width: 768 and up gives 90, 480 to 767 gives 60, and
		// below 480 gives 30. For example, a 720-pixel-wide screen takes the inner else and gets
		// 60.
		if (screenWidth >= 480)
		{
			if (screenWidth >= 768)
			{
				pager.setPageMargin(90);
				pager.setPageMarginDrawable(R.drawable.pager_divider_bg90);

			} else {
				pager.setPageMargin(60);
				pager.setPageMarginDrawable(R.drawable.pager_divider_bg60);
			} // else
		} // if
		else {
			pager.setPageMargin(30);
			pager.setPageMarginDrawable(R.drawable.pager_divider_bg30);
		}

		// With only three pages, a limit of 3 keeps every page alive once created, so no fragment
		// is torn down while swiping.
		pager.setOffscreenPageLimit(3);
		// Opens on the middle page, the one titled by SPEC_CENTER.
		pager.setCurrentItem(1);

		indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFooterColor(getResources().getColor(R.color.SUPERSORANGE));
		indicator.setSelectedBold(true);

		// Filled on the background thread and read on the UI thread only after filling ends,
		// because the UI work is posted at the end of doInBackground.
		listItems = new ArrayList<HashMap<String, String>>();

		// The rotation is started only when the loading container exists in this layout.
		if (findViewById(R.id.loadingMainList) != null) {
			Animation rotation = AnimationUtils.loadAnimation(this,
					R.anim.loading);
			rotation.setInterpolator(new AccelerateInterpolator());
			findViewById(R.id.loading_animatedimage).startAnimation(rotation);
		}

		// doInBackground ignores the three null arguments; all request data comes from the
		// activity fields set above.
		asynctask = new LoadRankTable(this);
		// Run on the thread pool where the Android version supports it:
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asynctask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { null, null,
							null });
		else
			asynctask.execute(new String[] { null, null, null });

	}

	// ____________DATA RETRIEVING (on other thread):

	class LoadRankTable extends AsyncTask<String, String, String> {
		Context context;

		public LoadRankTable(Context ctx) {
			super();
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the request by appending sport and t_id to request_url as query parameters;
		 * params stays empty. The response must hold an object keyed by the tournament id, whose
		 * entries are team objects with a "team" name and "away", "total" and "home" sub-objects.
		 * A JSONException stops parsing, leaving the teams already added in listItems.
		 */
		@Override
		protected String doInBackground(String... args) {

			JSONObject json = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (rankAct_type == TYPE_TOURNAMENT) {
				json = jsonParser
						.makeHttpRequestV11(
								request_url + "&" + request_param1 + "="
										+ request_value1 + "&" + request_param2a
										+ "=" + request_value2, "GET", params);
			}

			if (json != null && rankAct_type == TYPE_TOURNAMENT) {
				try {
					JSONObject jsonList = json.getJSONObject(request_value2);
					JSONObject TeamItem;
					// Teams are added in the iteration order of the JSON keys; no sorting happens
					// here.
					Iterator<String> iter = jsonList.keys();
					while (iter.hasNext()) {
						String key = iter.next();

						TeamItem = jsonList.getJSONObject(key);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put(team_item_tag_team,
								TeamItem.getString(team_item_tag_team));

						JSONObject typeItem;

						final int toti = team_item_type_tags.length;
						// Every category except win is copied as a string, and win is then
						// computed as matches minus (loss plus draw). With matches 10, loss 3 and
						// draw 2, for example, "totalwin" becomes "5". These three fields must be
						// integer strings, since Integer.valueOf parses them.
						for (int i = 0; i < toti; i++) {
							typeItem = TeamItem.getJSONObject(team_item_type_tags[i]);

							final int toty = team_item_category_tags.length;
							for (int y = 0; y < toty; y++)
								if (y != 3) // this field has no value from json,
											// it has to be calculated in loop
									map.put(team_item_type_tags[i] + team_item_category_tags[y],
											typeItem.getString(team_item_category_tags[y]));
							// this is the 3° field (win = matches - (loss + draw)):
							map.put(team_item_type_tags[i] + team_item_category_tags[3],
									String
											.valueOf(Integer.valueOf(map.get((team_item_type_tags[i] + team_item_category_tags[8])))
													- (Integer.valueOf(map.get((team_item_type_tags[i] + team_item_category_tags[5])))
															+ Integer.valueOf(map.get((team_item_type_tags[i] + team_item_category_tags[4]))))));

						}

						// One map per team, holding "team" plus 27 values (3 views × 9
						// categories).
						listItems.add(map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Calls the no-argument overload below directly. AsyncTask itself calls
			// onPostExecute(String), which is not overridden here, so this call is the only
			// trigger for the UI update.
			onPostExecute();
			return "";
		}

		/**
		 * Runs on the background thread and posts the real work to the UI thread. When at least
		 * one team was parsed, the same list goes to all three pages. On an empty list the
		 * parse-error view stays visible and the fragments receive nothing. The loading views are
		 * hidden in both cases.
		 */
		protected void onPostExecute() {
			RankActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (listItems.size() >= 1) {
						findViewById(R.id.Erroronparse)
								.setVisibility(View.GONE);

						((RankFragment) adapter.getItem(0))
								.notifyDataReady(listItems);
						((RankFragment) adapter.getItem(1))
								.notifyDataReady(listItems);
						((RankFragment) adapter.getItem(2))
								.notifyDataReady(listItems);

						findViewById(R.id.Erroronparse)
								.setVisibility(View.GONE);
						// The label comes from the optional LABEL extra; when there is none, the
						// text view is hidden.
						if (!textLabel.equals("")) {
							((TextView) findViewById(R.id.overtabstext))
									.setText(textLabel);
						} else
							findViewById(R.id.overtabstext).setVisibility(
									View.GONE);
					}
					findViewById(R.id.loadingMainList).setVisibility(View.GONE);
					findViewById(R.id.loading_animatedimage).clearAnimation();

				}
			});
		}
	}

	// _____UTILITIES:

	private void onTopLabelClick() {

		// The dialog is shown first and then filled with one row per table_labels entry, eight
		// rows in all.
		final DialogSS alert = new DialogSS(this, DialogSS.T_LIST_CONTEXTLIKE);
		alert.show();

		final int toty = table_labels.length;
		for (int y = 0; y < toty; y++)
			alert.addListItem(getString(table_labels[y]));

		alert.setDialogSSType(21);
	}

	// _____PAGER MANAGING:

	public class RankPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are read from resources once, when onCreate builds the adapter.
		 */
		private String SPEC_LEFT = RankActivity.this
				.getString(R.string.rankactivity_pagerLabel2);
		private String SPEC_CENTER = RankActivity.this
				.getString(R.string.rankactivity_pagerLabel0);
		private String SPEC_RIGHT = RankActivity.this
				.getString(R.string.rankactivity_pagerLabel1);
		public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public RankPagerAdapter(FragmentManager fm) {
			super(fm);
			// The three pages are created up front and kept in fragments, so getItem returns these
			// same instances and the activity can reach each page by position.
			fragments.add(new RankFragment(1));
			fragments.add(new RankFragment(2));
			fragments.add(new RankFragment(3));
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * After a recreation the pager shows the pages the fragment manager restored, not the new
		 * ones: they take their place in fragments, so the data reaches the shown pages.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, f);
			return f;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Positions outside 0 to 2 give a null title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			switch (position) {
			case 0:
				s = SPEC_LEFT;
				break;
			case 1:
				s = SPEC_CENTER;
				break;
			case 2:
				s = SPEC_RIGHT;
				break;
			}
			return s;

		}
	}

	/**
	 * Returns the adapter that onCreate set on the pager.
	 */
	public RankPagerAdapter getRankAdapter() {
		return adapter;
	}

	/**
	 * The Up button closes the screen; the method returns false for every item, home included.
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
