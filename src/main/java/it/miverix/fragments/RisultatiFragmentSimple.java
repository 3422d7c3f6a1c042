/*
 * Shows one day's match results for the current sport as a list grouped by category and
 * tournament. A constructor fixes the day as a window of Unix seconds, ts_min to ts_max.
 * onActivityCreated restores that window and calls becameVisible, which runs LoadInbox. LoadInbox
 * fetches JSON for the window and flattens every group's events into string maps in the shared
 * inboxList. On the UI thread it sorts the rows, hands a copy to RisultatiAdapter and retries
 * empty results. Tapping a row opens RisultatiActivity with that row's fields; the host must be
 * MainActivity and hold a fragment3 view with loading and error views.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import it.miverix.activities.MainActivity;
import it.miverix.activities.RisultatiActivity;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;
import it.dorriVia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RisultatiFragmentSimple extends SherlockListFragment {

	static int SERVICE_ACTIVE = 1;
	static int SERVICE_NOTACTIVE = 0;

	// Creating JSON Parser object
	JSONParser jsonParser;

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> inboxList;
	private RisultatiAdapter adapter;
	private AsyncTask<String, String, String> asynctask;
	// url to get all inbox list

	private static String INBOX_URL = "http://www.results.example/api/mobile/1.0/index.php?action=searchresults&structure=tor-list" ;
	private static String TSMAX_URL = "&ts_max=";
	private static String TSMIN_URL = "&ts_min=";

	// JSON keys
	private static String TAG_CATEGORY = "category";
	private static String TAG_STATUS = "status";
	private static String TAG_TOURNAMENT = "tournament";
	private static String TAG_EVENTS = "events";
	private static String TAG_ID = "id";
	private static String TAG_TEAM1 = "team1";
	private static String TAG_TEAM2 = "team2";
	private static String TAG_IDTEAM1 = "id_team1";
	private static String TAG_IDTEAM2 = "id_team2";
	private static String TAG_DATE = "ts_date";
	private static String TAG_ISOVERTTOBESHOWN = "isovert";// tells if t have to show the supplementari or the rigori
	private static String TAG_FT="ft";
	private static String TAG_HT="ht";
	private static String TAG_OT="ot";
	private static String TAG_AP="ap";

	/**
	 * Holds the events array of the group being parsed; doInBackground overwrites it for each
	 * group.
	 */
	JSONArray inbox = null;
	/**
	 * Set only by the String constructor, where Integer.valueOf throws NumberFormatException on
	 * text that is not a decimal integer.
	 */
	int T_id = 0;
	/**
	 * Starts at 1 and is replaced in onActivityCreated by MainActivity's current sport; it is sent
	 * as the sport query parameter and passed to RisultatiActivity.
	 */
	private int Sport = 1;

	boolean isServiceActive = false;

	/**
	 * Also picks the background for rows without a score: bg_result_void when true,
	 * bg_result_clock otherwise.
	 */
	boolean isBeforeToday=false; //if this fragment points to the yesterday or before

	private MainActivity ma;
	/**
	 * Counts retries after empty results; onPostExecute stops retrying and shows the error view
	 * once it reaches 3.
	 */
	private int retryCounter;
	/**
	 * Bounds of the requested day in Unix seconds, sent as ts_max and ts_min; they are saved and
	 * restored across recreation.
	 */
	long ts_max = 0;
	long ts_min = 0;
	/**
	 * 100 means no explicit date was given; only the date constructor replaces it, and then
	 * onPostExecute shows that date in the activity's sub label.
	 */
	int ddday = 100, ddmonth, ddyear;
	
	/**
	 * 0 is yesterday, 1 today, 2 tomorrow and 4 an explicit date; it is saved with the window and
	 * used in onErrorUrl.
	 */
	private int whichsub=0;
	String onErrorUrl = "";
	

	public int getWichSub(){
		return whichsub;
	}
	/**
	 * Uses today's window in the device's default time zone, from 00:00:00 to 23:59:59.
	 */
	public RisultatiFragmentSimple() {

		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		// Calendar.set leaves the millisecond field at its current value, and the division by 1000
		// drops it, so ts_min lands on a whole second.
		c.set(year, month, day, 0, 0, 0);
		ts_min = c.getTimeInMillis()/1000;

		c.set(year, month, day, 23, 59, 59);
		ts_max = c.getTimeInMillis()/1000;
		
	}

	/**
	 * Builds today's window, then shifts it by whichsub; values other than 0 and 2 keep today.
	 */
	public RisultatiFragmentSimple(int costructor_whichsub) {

		Calendar c = Calendar.getInstance();
		
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		c.set(year, month, day, 0, 0, 0);
		ts_min = c.getTimeInMillis()/1000;

		c.set(year, month, day, 23, 59, 59);
		ts_max = c.getTimeInMillis()/1000;
		
		whichsub=costructor_whichsub;
		switch (whichsub) {
		case 0:
			isBeforeToday=true;
			// Moves both bounds back by 86400 seconds; for example, a window of 1000000 to 1086399
			// becomes 913600 to 999999.
			ts_min= ts_min - (60*60*24);
			ts_max= ts_max - (60*60*24);
			break;
		case 1:
			break;
		case 2:
			ts_min= ts_min + (60*60*24);
			ts_max= ts_max + (60*60*24);
			break;
			
		default:
			break;
		}
		

		
	}
	/**
	 * month is zero-based because it goes straight into Calendar.set; whichsub 4 and the stored dd
	 * fields mark this as an explicit date.
	 */
	public RisultatiFragmentSimple(int year, int month, int day, boolean isItBeforeToday) {
		ddday = day;
		ddmonth = month;
		ddyear = year;
		isBeforeToday=isItBeforeToday;
		Calendar c = Calendar.getInstance(); //Set in the right day way
		c.set(year, month, day, 0, 0, 0);
		ts_min = c.getTimeInMillis()/1000;

		c.set(year, month, day, 23, 59, 59);
		ts_max = c.getTimeInMillis()/1000;
		
		whichsub=4;
		
	}
	
	
	
	/**
	 * Costructor for the fragment
	 * @param content the value of T_id
	 */
	public RisultatiFragmentSimple(String content) {
		T_id = Integer.valueOf(content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates without a parent, so the fragment manager attaches the returned view.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires a MainActivity host, or it throws ClassCastException; ma must be set
		// before becameVisible, which calls ma.SetAsync.
		ma = (MainActivity) getActivity();

		jsonParser = new JSONParser(ma.getScreenWidth());

		Sport = ma.GetCurrentSport();
		
		inboxList = new ArrayList<HashMap<String, String>>();
		// The rows are not kept: a recreated list gets its day back and becameVisible loads it
		// again.
		if (savedInstanceState != null) {
			ts_min = savedInstanceState.getLong("ts_min");
			ts_max = savedInstanceState.getLong("ts_max");
			whichsub = savedInstanceState.getInt("whichsub");
			isBeforeToday = savedInstanceState.getBoolean("isBeforeToday");
			// Always present in a restored bundle, because onSaveInstanceState writes it every
			// time.
			int[] date = savedInstanceState.getIntArray("ddDate");
			ddday = date[0];
			ddmonth = date[1];
			ddyear = date[2];
		}

		becameVisible();
		
        // Builds the analytics screen name from the sport's name, then sends one app view.
        String trackingString=Utils.getSportNameFromId(ma.GetCurrentSport())+" RisultatoSimple: ";

		Tracker easyTracker = EasyTracker.getInstance(ma);
		Log.e("risultatisimple",String.valueOf(getActivity()));
		easyTracker.set( Fields.SCREEN_NAME,trackingString);
		easyTracker.send(MapBuilder
		    .createAppView()
		    .build()
		);

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("ts_min", ts_min);
		outState.putLong("ts_max", ts_max);
		outState.putInt("whichsub", whichsub);
		outState.putBoolean("isBeforeToday", isBeforeToday);
		outState.putIntArray("ddDate", new int[] {ddday, ddmonth, ddyear});

	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled AsyncTask skips onPostExecute, so isloaded stays false and the next
		// becameVisible loads again.
		if (asynctask != null)
			asynctask.cancel(true);

	}

	private boolean isloaded = false;

	/**
	 * Starts loading the results unless they are already loaded
	 */
	public void becameVisible() {
		// isloaded turns true only in onPostExecute, so a call made while a load is still running
		// starts another task.
		if (!isloaded) {
			asynctask = new LoadInbox();

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, the default executor is serial; THREAD_POOL_EXECUTOR lets
				// this load run beside other AsyncTasks. doInBackground ignores the three null
				// arguments.
				asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null,null, null });
			} else {
				asynctask.execute(new String[] { null,null, null });
			}
			// Hands the running task to the activity.
			ma.SetAsync(asynctask);

		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent myIntent = new Intent(getActivity(), RisultatiActivity.class);
		// position indexes inboxList directly. This matches the list because the adapter holds a
		// copy of it, taken after the sort.
		String eventId = inboxList.get(position).get(TAG_ID);

		myIntent.putExtra("eventId", eventId);
		myIntent.putExtra("eventTs", inboxList.get(position).get(TAG_DATE));
		myIntent.putExtra("eventFt", inboxList.get(position).get(TAG_FT));
		
		
		myIntent.putExtra("tournament", inboxList.get(position).get(TAG_TOURNAMENT));
		
		myIntent.putExtra("eventHt", inboxList.get(position).get(TAG_HT));
		myIntent.putExtra("eventOt", inboxList.get(position).get(TAG_OT));
		myIntent.putExtra("eventAp", inboxList.get(position).get(TAG_AP));
		
		myIntent.putExtra("team1id", inboxList.get(position).get(TAG_IDTEAM1));
		myIntent.putExtra("team2id", inboxList.get(position).get(TAG_IDTEAM2));
		myIntent.putExtra("team1",  inboxList.get(position).get(TAG_TEAM1));
		myIntent.putExtra("team2",  inboxList.get(position).get(TAG_TEAM2));
		
		// isLive is always false here, and the sport is passed as a String.
		myIntent.putExtra("isLive", false);
		myIntent.putExtra("sport", String.valueOf(Sport));
		this.getActivity().startActivity(myIntent);
	}

	/**
	 * Renders each row map; a category and tournament header appears only where those values
	 * change from the row above.
	 */
	public class RisultatiAdapter extends BaseAdapter {

		private Activity activity;
		private String[] data;
		/**
		 * A copy of the fragment's inboxList, so a retry's rows reach it only with the retry's
		 * onPostExecute.
		 */
		private ArrayList<HashMap<String, String>> itemslist;

		private LayoutInflater inflater = null;
		/**
		 * These shadow the fragment's fields with the same values; TAG_CATEGORY, TAG_TOURNAMENT,
		 * TAG_FT and TAG_ISOVERTTOBESHOWN come from the outer class.
		 */
		private String TAG_ID = "id";
		private String TAG_TEAM1 = "team1";
		private String TAG_TEAM2 = "team2";
		private String TAG_DATE="ts_date";

		public RisultatiAdapter(Activity a,
				ArrayList<HashMap<String, String>> inboxList) {
			activity = a;
			inflater = activity.getLayoutInflater();

			itemslist = inboxList;

		}

		public int getCount() {
			return itemslist.size();
		}

		/**
		 * Returns the position, not the row map; callers must read itemslist or inboxList
		 * themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, String> listItem = itemslist.get(position);
			View vi = inflater.inflate(R.layout.list_item_risultati, null);
			View itemTitleWrapper = vi
					.findViewById(R.id.item_ris_itemtitlewrapper);
			
			
			TextView itemTitle = (TextView) vi.findViewById(R.id.item_ris_itemtitle);
			TextView itemTournament = (TextView) vi
					.findViewById(R.id.item_ris_itemtournament);
			TextView itemTeam1 = (TextView) vi.findViewById(R.id.item_ris_team1);
			TextView itemTeam2 = (TextView) vi.findViewById(R.id.item_ris_team2);
			TextView itemDate = (TextView) vi.findViewById(R.id.item_ris_time);
			TextView itemId = (TextView) vi.findViewById(R.id.item_ris_id);
			

			// For example, rows A/Cup, A/Cup, A/League show headers at positions 0 and 2 only;
			// this grouping relies on the category sort keeping each tournament's rows together.
			if (position != 0) {
				if (!itemslist.get(position - 1).get(TAG_CATEGORY)
						.equals(itemslist.get(position).get(TAG_CATEGORY))
						|| !itemslist.get(position - 1)
								.get(TAG_TOURNAMENT)
								.equals(itemslist.get(position)
										.get(TAG_TOURNAMENT))) {

					itemTitleWrapper.setVisibility(View.VISIBLE);

				} else {
					itemTitleWrapper.setVisibility(View.GONE);
				}
			} else {
				itemTitleWrapper.setVisibility(View.VISIBLE);

			}

			// Formats ts_date as hours and minutes.
			itemDate.setText( it.miverix.utils.Utils.timestampToString(listItem.get(TAG_DATE),"HH:mm"));

			itemTeam1.setText(listItem.get(TAG_TEAM1));
			itemTeam2.setText(listItem.get(TAG_TEAM2));

			itemId.setText(listItem.get(TAG_ID));
			TextView itemFT = (TextView) vi.findViewById(R.id.item_ris_ft);
			String textFT = listItem.get(TAG_FT);
			// doInBackground always stores TAG_FT and writes the text "null" for a JSON null, so
			// textFT is never a Java null here; both "null" and an empty string count as no score.
			if (!textFT.equals("null") && !textFT.equals("")) {
				View ftparent = (View) itemFT.getParent();
				// "n" means no extra time; any other value is the Sup. or Rig. label, shown in
				// item_ris_overt over the extended green background.
				if (!listItem.get(TAG_ISOVERTTOBESHOWN).equals("n")) {
					((View) itemFT.getParent()).setBackgroundResource(R.drawable.bg_result_toshowgreen_ext);
					vi.findViewById(R.id.item_ris_overt).setVisibility(View.VISIBLE);
					((TextView)vi.findViewById(R.id.item_ris_overt)).setText(listItem.get(TAG_ISOVERTTOBESHOWN));
							
				} else {
					ftparent.setBackgroundResource(R.drawable.bg_result_toshowgreen);
				}
				// Five characters get 18dip, six or more 14dip, and shorter scores 20dip.
				if (textFT.length()==5){
					itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}else{
					if (textFT.length()>=6){
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						
					}else{
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						
					}
				}


			} else {
				// With no score, the text is cleared and the background shows void for past days
				// or a clock otherwise.
				View ftparent = (View) itemFT.getParent();
				if (isBeforeToday){
					ftparent.setBackgroundResource(R.drawable.bg_result_void);
				}else{
					ftparent.setBackgroundResource(R.drawable.bg_result_clock);
				}
				textFT = "";
				
			}

			itemFT.setText(textFT);
			itemTitle.setText(listItem.get(TAG_CATEGORY));

			itemTournament.setText(listItem.get(TAG_TOURNAMENT));

			return vi;

		}

	}

	/**
	 * Loads the window's results into inboxList off the UI thread, then builds the adapter and
	 * handles empty results.
	 */
	class LoadInbox extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread show the loading animation
		 * */
		@Override
		protected void onPreExecute() {
			// Looks up the loading and error views inside fragment3; each is null-checked, but
			// fragment3 itself must exist.
			View loadingView = getActivity().findViewById(R.id.fragment3)
					.findViewById(R.id.loadingMainList);
			View errorView = getActivity().findViewById(R.id.fragment3)
					.findViewById(R.id.Erroronparse);
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);

				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.loading);
				animation.setInterpolator(new AccelerateInterpolator());
				getActivity().findViewById(R.id.fragment3)
						.findViewById(R.id.loading_animatedimage)
						.startAnimation(animation);
			}
		}

		/**
		 * getting all results from url
		 * */
		protected String doInBackground(String... args) {
			// building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			Calendar cal = Calendar.getInstance();
			Long sec = cal.getTimeInMillis() / 1000L;

			// For sport 1 the query ends with &sport=1&ts_max=...&ts_min=..., with ts_max first;
			// the response is an array of groups.
			JSONArray json = jsonParser
					.makeHttpRequestArray(INBOX_URL + "&sport="+Sport+ TSMAX_URL + ts_max + TSMIN_URL + ts_min, "GET",params);
			Log.e("risultatilivee",INBOX_URL + "&sport="+Sport+ TSMAX_URL + ts_max + TSMIN_URL + ts_min);

			try {
				// Each group carries a category, a tournament and an events array; every event
				// becomes one flat row map that repeats the group's category and tournament.
				for (int i = 0; i < json.length(); i++) {
					JSONObject item = (JSONObject) json.get(i);
					// getting JSON Array

					String cat = item.get(TAG_CATEGORY).toString();
					String tou = item.get(TAG_TOURNAMENT).toString();
					inbox = item.getJSONArray(TAG_EVENTS);

					for (int j = 0; j < inbox.length(); j++) {
						JSONObject c = inbox.getJSONObject(j);

						// Storing each json item in variable
						String id = c.getString(TAG_ID);
						String team1 = c.getString(TAG_TEAM1);
						String team2 = c.getString(TAG_TEAM2);
						String id_team1 = c.getString(TAG_IDTEAM1);
						String id_team2 = c.getString(TAG_IDTEAM2);
						String date = c.getString(TAG_DATE);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_CATEGORY, cat);

						// A JSON null is stored as the text "null", which getView treats as no
						// score.
						if (!c.isNull(TAG_FT)) {
							String ft = c.getString(TAG_FT);
							map.put(TAG_FT, ft);

						} else {
							map.put(TAG_FT, "null");
						}
						if (!c.isNull(TAG_HT)) {
							String ht = c.getString(TAG_HT);
							map.put(TAG_HT, ht);

						} else {
							map.put(TAG_HT, "null");
						}
						int hasOverT=0;
						
						
						// A non-null but empty ot adds no TAG_OT key, so that row's eventOt extra
						// is null.
						if (!c.isNull(TAG_OT)) {
							String ot = c.getString(TAG_OT);
							if (ot.length()>0){
								map.put(TAG_OT, ot);
								hasOverT=1;
							}
						} else {
							map.put(TAG_OT, "null");
						}
						// A non-empty ap overrides ot: hasOverT becomes 2 and the label uses the
						// ap value.
						if (!c.isNull(TAG_AP)) {
							String ap = c.getString(TAG_AP);
							if (ap.length()>0){
								map.put(TAG_AP, ap);
								hasOverT=2;
							}
						} else {
							map.put(TAG_AP, "null");
						}
						
						// For example, ot "1-1" with ap empty gives "Sup.1-1", and ap "4-3" gives
						// "Rig.4-3".
						if (hasOverT==0){
							map.put(TAG_ISOVERTTOBESHOWN,"n");
						}else{
							String overtLabel;
							if (hasOverT==1){
								overtLabel="Sup."+map.get(TAG_OT);
							}else{
								overtLabel="Rig."+map.get(TAG_AP);
							}
							map.put(TAG_ISOVERTTOBESHOWN, overtLabel);
						}

						map.put(TAG_TOURNAMENT, tou);

						map.put(TAG_ID, id);

						map.put(TAG_TEAM1, team1);
						map.put(TAG_TEAM2, team2);
						map.put(TAG_IDTEAM1, id_team1);
						map.put(TAG_IDTEAM2, id_team2);
						map.put(TAG_DATE, date);

						// adding HashList to ArrayList
						inboxList.add(map);
					}

				}
			} catch (JSONException e) {
				// A JSONException stops parsing, but the rows added before it stay in inboxList.
				e.printStackTrace();
			}

			// The result reaches onPostExecute through the shared inboxList, not through the
			// return value.
			return null;

		}

		/**
		 * After completing background task show the results and hide the loading animation;
		 * on an empty result retry up to three times, then show the error view
		 * **/

		@Override
		protected void onPostExecute(String result) {
			
// runOnUiThread runs the Runnable inline when called on the UI thread, as here, so this catch also
// covers a null getActivity() inside it once the fragment is detached.
try{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Set even for an empty result, so becameVisible won't reload; only the retry
					// path below refills the list.
					isloaded = true;

					if (inboxList.size() > 0) {

						// sort by category; the sort is stable, so a category's tournaments and
						// their matches keep the server's order and each tournament stays together
						Collections.sort(inboxList, new Comparator<HashMap<String, String>>() {
							public int compare(HashMap<String, String> a, HashMap<String, String> b) {
								return a.get(TAG_CATEGORY).compareTo(b.get(TAG_CATEGORY));
							}
						});

					}

					adapter = new RisultatiAdapter(ma, new ArrayList<HashMap<String, String>>(inboxList));
					setListAdapter(adapter);
					// Only a fragment built with an explicit date shows that date as the sub
					// label.
					if (ddday != 100) {
						ma.setSubTextLabel(
								true,
								it.miverix.utils.Utils
										.daymounthyearToSting(ddday, ddmonth,
												ddyear, "EEEEEEEEEE dd MMMMMMMMMM yyyy")
										.toUpperCase(), 3);
					}

					View destinationfrag = getActivity().findViewById(R.id.fragment3);
					View loadingView = destinationfrag.findViewById(R.id.loadingMainList);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);

						destinationfrag.findViewById(R.id.loading_animatedimage)
								.clearAnimation();
					}

					// Counting the first attempt, four empty results in a row lead to the error
					// view: the counter goes 0 to 3 over three retries, and the fourth empty
					// result shows the error.
					if (inboxList.size() < 1) {
						if (retryCounter < 3) {
							retryCounter++;
							onErrorUrl = "Risultati-" + String.valueOf(Sport)
									+ "-" + String.valueOf(whichsub);
							RisultatiFragmentSimple rf = (RisultatiFragmentSimple) getActivity()
									.getSupportFragmentManager().findFragmentByTag("risultati");
							// The retry runs on the fragment found under the "risultati" tag, on
							// the default executor, and is not stored in asynctask, so onStop does
							// not cancel it.
							rf.new LoadInbox().execute(new String[0]);
						} else {
							View errorView = destinationfrag.findViewById(
									R.id.Erroronparse);
							if (errorView != null)

								errorView.setVisibility(View.VISIBLE);
						}

					}

				}
			});
}catch(NullPointerException e){}

		}

		
	}

}
