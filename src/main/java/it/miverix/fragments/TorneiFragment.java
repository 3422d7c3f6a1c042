/*
 * Shows the tournament list of the activity's current sport in betting or results mode. The mode
 * decides the request URL, the cache name, the target container and the tab indices given to
 * MainActivity. onActivityCreated starts a LoadInbox task, which reads JSON from the cache manager
 * or over HTTP and fills the shared inboxList and immagini. torneiFragmentPostExecute then
 * installs the adapter on the UI thread. An empty result drops the cache entry and reloads page 1,
 * up to three times per instance, and the scroll position is saved in onPause and restored in
 * onResume.
 */
package it.miverix.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import it.miverix.activities.MainActivity;
import it.miverix.miverix.JSONParser;
import it.miverix.miverix.LazyAdapterTornei;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.FlaggySherlockListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorneiFragment extends FlaggySherlockListFragment {
	private static final String SCOMMESSE_URL = "?action=menu&structure=tor-list";
	private static final String RISULTATI_URL = "?action=match_predictions_tournaments&structure=tor-list";
	
	/**
	 * JSON keys read from each tournament object, reused as keys of the maps given to the adapter.
	 */
	private static final String TAG_SCOM_TITLE = "tournament";
	private static final String TAG_SCOM_ID = "id_t";
	private static final String TAG_SCOM_SUBTITLE = "category";
	/**
	 * The URL of this instance's mode, set in onActivityCreated.
	 */
	private String INBOX_URL = "";
	private int subTab = 1;
	private int topTab = 0;
	private int Sport = 1;
	int page = 1;
	int maxpages= 1;
	String[] ArrayImg =  new String[20];
	
	/**
	 * Only the first load is kept here, so it is the one cancelled in onStop and handed to
	 * MainActivity.SetAsync.
	 */
	private AsyncTask<String, String, String> asynctask;

	JSONParser jsonParser;
	ArrayList<HashMap<String, String>> inboxList;
	JSONArray inbox = null;
	/**
	 * Counts reloads caused by an empty list; the post step stops reloading once it reaches 3.
	 */
	private int retryCounter = 0;

	private MainActivity ma;
	boolean comesFromScommesse = true;

	public boolean comesFromScommesse() {
		return comesFromScommesse;
	}

	/**
	 * Icon URLs in the same order as inboxList, so image i of the adapter belongs to map i.
	 */
	ArrayList<String> immagini = new ArrayList<String>();
	String otherattrs = "";
	String sez = "";
	String sub = "";
	/**
	 * Cache key of the last empty load, built the same way as the key used when the response was
	 * stored.
	 */
	String onErrorUrl = "";
	/**
	 * The index of the matching entry becomes a tournament's "img" value; an icon matching none
	 * gets 100.
	 */
	private String flagTags[] = {"alb", "arg", "aus", "aut", 
								"bel", "bra", "che", "dan",
								"deu", "dnk", "ecu", "esp", 
								"fin", "fra", "gbr", "ger", 
								"grc", "hun", "ing", "int", 
								"irl", "ita", "jpn", "ndl", 
								"nor", "pol", "prt", "rom", 
								"rus", "sco", "spa", "swe", 
								"tur", "usa", "zaf"};

	/**
	 * Passing true selects results mode; the no-argument constructor keeps the default betting
	 * mode.
	 */
	public TorneiFragment(boolean comesFromRisultati) {
		comesFromScommesse = comesFromRisultati ? false : true;
	}

	public TorneiFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		View loadingdialog = view.findViewById(R.id.loadingMainList);
		if (loadingdialog != null) {
			loadingdialog.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The framework recreates fragments through the no-argument constructor, so the saved mode
		// must override the default true here.
		if (savedInstanceState != null)
			comesFromScommesse = savedInstanceState.getBoolean("comesFromScommesse");

		inboxList = new ArrayList<HashMap<String, String>>();
		// MainActivity
		ma = (MainActivity) getActivity();
		Sport = ma.GetCurrentSport();
		jsonParser = new JSONParser(ma.getScreenWidth());
		// Hashmap for ListView
		inboxList = new ArrayList<HashMap<String, String>>();
		if (comesFromScommesse) {
			ma.setsubTabCurrentTab(2, 2);
			ma.setSubTextLabel(false, "", 2);
			INBOX_URL = "http://www.bets-app.example/api/mobile/1.0/index.php" + SCOMMESSE_URL + "&sport=" + Sport;
		} else {
			ma.setsubTabCurrentTab(3, 2);
			ma.setSubTextLabel(false, "", 3);
			INBOX_URL = "http://www.bets-app.example/api/mobile/1.0/index.php" + RISULTATI_URL + "&sport=" + Sport;
		}

		// The list is new here, on restore too, so page 1 is always loaded (from the cache while
		// it lasts).
		// Loading page 1 of inbox in background thread

		asynctask = new LoadInbox(page);
		// On newer platforms plain execute runs tasks one at a time, so the thread pool lets this
		// load run beside other tasks; doInBackground ignores the null arguments.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null, null });
		} else {
			asynctask.execute(new String[] { null, null, null });
		}
			
		((MainActivity) getActivity()).SetAsync(asynctask);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("comesFromScommesse", comesFromScommesse);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (asynctask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list is not
			// filled after the fragment stops.
			asynctask.cancel(true);
		}
	}

	
	public void becameVisible() {
	}


	@Override
	public void onPause() {
		super.onPause();
		try {
			// Saves the first visible row and its pixel offset; if the list view is not available,
			// the old values stay.
			index = getListView().getFirstVisiblePosition();
			View v = getListView().getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// index stays -1 until onPause has saved a position, so the first resume restores nothing.
		if (index != -1) {
			postDelayedOnResume(1);
		}
	}

	// Restores the saved scroll position, retrying a few times while the list is not ready yet
	private void postDelayedOnResume(final int numTry) {
    	// At most three tries, each only after the previous one threw. Since ^ is XOR, the delays
    	// are 300, 0 and 100 ms for tries 1, 2 and 3.
    	if (numTry<4) {
    		Handler handler = new Handler();
    		handler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				
    				try {
    					getListView().setSelectionFromTop(index, top);
    				} catch (Exception e) {
    					postDelayedOnResume(numTry+1);
    				}
    				
    			}
    		}, 100 * (numTry^2));
    	}
	}
	
	private int index = -1;
	private int top = 0;
	
	private class torneiFragmentPostExecute implements Runnable {

		@Override
		public void run() {

			String[] array = immagini.toArray(new String[immagini.size()]);
			// The adapter gets a copy of inboxList, so rows added later reach the screen only
			// through a new adapter.
			LazyAdapterTornei adapter = new LazyAdapterTornei(getActivity(), array, new ArrayList<HashMap<String, String>>(inboxList), String.valueOf(ma.GetCurrentSport()), comesFromScommesse);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			// With 40 rows and page 2, this selects 40 - 40/2 - 1 = 19, the last row of the
			// earlier page.
			if (page != 1) {
				int totitems = getListAdapter().getCount();
				setSelection(totitems - totitems / page - 1);
			}

			View destinationfrag = null;
			if (comesFromScommesse) {
				destinationfrag = getActivity().findViewById(R.id.fragment2);
				makeIndexedListFromData(inboxList, TAG_SCOM_SUBTITLE, 2, ma.getScreenWidthInt());
			} else {
				destinationfrag = getActivity().findViewById(R.id.fragment3);
				makeIndexedListFromData(inboxList, TAG_SCOM_SUBTITLE, 3, ma.getScreenWidthInt());
			}

			destinationfrag.findViewById(R.id.loadingMainList).setVisibility(View.GONE);

			destinationfrag.findViewById(R.id.loading_animatedimage).clearAnimation();

			// onPreExecute made the error view visible; it is hidden only when at least one
			// tournament was read.
			if (inboxList.size() >= 1) {// SE TROVATO ALMENO UNO
				destinationfrag.findViewById(R.id.Erroronparse).setVisibility(View.GONE);
			} else if (retryCounter < 3) {
				// Nothing loaded: drop the cached entry and reload the first page
				retryCounter++;
				String cacheName = "scommtornei";
				if (!comesFromScommesse) {
					cacheName = "risTornei";
				}
				// Rebuilds the key used in putInCacheJobj: page 1 of sport 2 in results mode gives
				// risTornei1-2-listmask followed by otherattrs.
				onErrorUrl =  cacheName + String.valueOf(page) + "-" + String.valueOf(Sport) + "-listmask" + otherattrs;
				// Finds the first attached TorneiFragment of the same mode, drops its cache entry
				// and starts a fresh page-1 load on it; new maps are appended to that fragment's
				// lists.
				List<Fragment> frags = getActivity().getSupportFragmentManager().getFragments();
				for (int i = 0; i < frags.size(); i++) {
					if (frags.get(i) instanceof TorneiFragment) {
						TorneiFragment sf = (TorneiFragment) frags.get(i);
						if (sf.comesFromScommesse() == comesFromScommesse) {
							ma.getMyCacheManager().removeJSONFromCache(sf.onErrorUrl);
							sf.new LoadInbox(1).execute();
							break;
						}

					}
				}
			}

		}

	}

	/**
	 * Its page field shadows the fragment's page, and the post step reads the fragment's value.
	 */
	class LoadInbox extends AsyncTask<String, String, String> {
		int page = 1;

		private LoadInbox(int pag) {
			page = pag;
		}

		@Override
		protected void onPreExecute() {
			// The container follows the mode, as in the post step: the loading animation and the
			// error view are shown and the retry button hidden before the request.
			View destinationfrag = null;
			if (comesFromScommesse) {
				destinationfrag = getActivity().findViewById(R.id.fragment2);
			} else {
				destinationfrag = getActivity().findViewById(R.id.fragment3);
			}
			
			View errorButton = destinationfrag.findViewById(R.id.Erroronparse_button);
			if (errorButton != null) {
				errorButton.setVisibility(View.GONE);
			}
			View tmp = destinationfrag.findViewById(R.id.loadingMainList);
			if (tmp != null) {
				tmp.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
				animation.setInterpolator(new AccelerateInterpolator());
				destinationfrag.findViewById(R.id.loading_animatedimage).startAnimation(animation);
			}
			tmp = destinationfrag.findViewById(R.id.Erroronparse);
			if (tmp != null) {
				tmp.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * getting JSON file from URL
		 * */
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// getting JSON string from URL
			String cachingurl = INBOX_URL + "&pag=" + page+otherattrs;
			String cacheName = "scommtornei";
			if (!comesFromScommesse) {
				cachingurl = cachingurl + "&full_t=1";
				cacheName = "risTornei";
			}
			JSONObject json;
			// A cached object is used as is; otherwise the response is stored under the
			// name-page-sport-listmask key that the post step removes after an empty load.
			JSONObject mycachejson = ma.getMyCacheManager().getFromCacheJobjByUrl(cachingurl);
			if (mycachejson == null) {
				json = jsonParser.makeHttpRequest(cachingurl, "GET", params);
				ma.getMyCacheManager().putInCacheJobj(cacheName + String.valueOf(page) + "-" + String.valueOf(Sport) + "-" + "listmask" + String.valueOf(otherattrs), cachingurl, json, 5);
			} else {
				json = mycachejson;
			}
			// getting Inbox JSON
			try {
				int flagIndex = 0;

				// Tournaments sit in an array named after the sport number, for example key "1"
				// when Sport is 1; a JSONException ends parsing and keeps the maps added so far.
				inbox = json.getJSONArray(String.valueOf(Sport));

				// looping through All Inbox
				for (int i = 0; i < inbox.length(); i++) {
					JSONObject c = inbox.getJSONObject(i);
					// Storing each json item in variable
					String cat = c.getString(TAG_SCOM_SUBTITLE);
						String idt = c.getString(TAG_SCOM_ID);
						String tou = c.getString(TAG_SCOM_TITLE);
						String imgtxt = c.getString("icona");
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// match the icon file name against the known flags, 100 if none matches
						String fileName = imgtxt.substring(imgtxt.lastIndexOf('/')+1, imgtxt.lastIndexOf('.'));	
						int imgToPut =100; 
						for (flagIndex = 0; flagIndex <flagTags.length  ; ++flagIndex) {
							if (fileName.compareTo(flagTags[flagIndex]) == 0)	{
								imgToPut = flagIndex;
								break;
							}
						}
						map.put("img", String.valueOf(imgToPut));
						immagini.add(imgtxt);
						map.put(TAG_SCOM_SUBTITLE, cat);
						map.put(TAG_SCOM_ID, idt);
						map.put(TAG_SCOM_TITLE, tou);

						// adding HashList to ArrayList
						inboxList.add(map);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The result is unused; the data reaches the UI through the fragment's fields.
			return null;
		}

		/**
		 * After completing background task, update the list on the UI thread
		 **/
		@Override
		protected void onPostExecute(String result) {
			// The runnable is posted through whichever activity reference is still set; if both
			// are null, the list is left unchanged.
			if (getActivity() != null)
				getActivity().runOnUiThread(new torneiFragmentPostExecute());
			else if (getSherlockActivity() != null)
				getSherlockActivity().runOnUiThread(new torneiFragmentPostExecute());

		}
	}
}
