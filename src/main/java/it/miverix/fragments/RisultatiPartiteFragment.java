/*
 * Loads the events of one tournament for the current sport from a JSON endpoint and lists them
 * sorted by day and time, with a date header over the first row of each day. onActivityCreated
 * takes the host MainActivity, builds the JSONParser, restores the tournament id and label, and
 * starts LoadInbox. Its background step fills the shared inboxList, then posts a UI-thread
 * runnable that sorts the list, wraps it in scommesseliv1Adapter and hides the loading view.
 * onStop cancels the task.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.MainActivity;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.ImageLoader;
import it.miverix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the matches of a tournament, with a year spinner.
 */
public class RisultatiPartiteFragment extends SherlockListFragment {
	
	/**
	 * Tournament id sent as the id_t query value; it is 0 when the default constructor is used and
	 * nothing was saved.
	 */
	int T_id=0;

	//************************************************** DEF VAR ************************************************************	   


	private static String TAG_ID = "id";
	/**
	 * Keys read from each event object in the response and reused as keys of the row maps.
	 */
	private static String TAG_TEAM1 = "team1";
	private static String TAG_TEAM2 = "team2";
	private static String TAG_DATE = "ts_date";
	private static String TAG_EVENTDATE = "ts_day";
	private static String TAG_ISINSCHEDINA = "isInSchedina";
	private static String TAG_COUNTRY= "category_country";


	/**
	 * Kept so onStop can cancel it; MainActivity also gets it through SetAsync.
	 */
	private AsyncTask <String,String,String> asynctask;
	/**
	 * Filled on the background thread, then sorted and handed by reference to the adapter on the
	 * UI thread.
	 */
	ArrayList<HashMap<String, String>> inboxList;
	JSONParser jsonParser;
	MainActivity ma;

	scommesseliv1Adapter adapter;
	
	Spinner sp;
	private int Sport=1;

	private static final String TORNEI_URL = "?action=searchevents&structure=tor-list&id_t=";
	/**
	 * Static, so one value is shared by all instances; doInBackground overwrites it with the full
	 * URL before each request.
	 */
	private static String INBOX_URL = "http://www.betapp.example/api/mobile/1.0/index.php"+TORNEI_URL;

	JSONArray inbox = null;

	/**
	 * Stays 0 in this class, so onActivityCreated always takes the branch that shows the
	 * tournament label.
	 */
	private int whichsub=0;
	private int retryCounter=0;
	String onErrorUrl="";

	private int index;
	private int top;
	private String textlabel=""; 
	
	/**
	 * Entries of the year spinner; index 0 is selected at startup.
	 */
	String[] numbers={"2013","2012","2011","2010"};
	ArrayAdapter<String> Spadapter;
	
	//************************************************** CONSTRUCTORS **************************************************************
	
	public  RisultatiPartiteFragment() {

		super();

		index=-1;
		top=0;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException if content is not a decimal integer.
	 */
	public  RisultatiPartiteFragment(String content,String tournament_name) {

		super();
		
		T_id=Integer.valueOf(content);
		textlabel=tournament_name;

		index=-1;
		top=0;
	}
	
	

	//************************************************* GRAPHIC CONTROL METHODS *******************************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes are not applied.
		return inflater.inflate(R.layout.list_withspinner, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        
		super.onActivityCreated(savedInstanceState);

		// Casting means the host activity must be a MainActivity, or this throws
		// ClassCastException.
		ma=(MainActivity)getActivity();
		jsonParser =  new JSONParser(ma.getScreenWidth());

		Sport= ma.GetCurrentSport();

		// After recreation the default constructor leaves T_id 0 and an empty label, so the values
		// saved in onSaveInstanceState take their place here.
		if(savedInstanceState!=null){
			// both saved in onSaveInstanceState
			textlabel=savedInstanceState.getString("risultatiPartite");
			T_id=savedInstanceState.getInt("T_id");
		}
		
		if(whichsub==0){
			ma.setSubTextLabel(true, textlabel,3);
		}
		else{
			ma.setSubTextLabel(false,"",3);
		}

		inboxList=new ArrayList<HashMap<String, String>>();
		// inboxList is a new empty list after a recreation too, so the load always starts.
		// On Honeycomb and later, plain execute() runs tasks one at a time; the thread pool
		// lets this load run beside other tasks.
		asynctask = new LoadInbox();
		// Honeycomb or newer version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {null, null, null});
		else
			asynctask.execute(new String[] {null, null, null});


		((MainActivity) getActivity()).SetAsync(asynctask);
		
		// Looked up in the whole activity hierarchy, not in this fragment's own view.
		sp=(Spinner) getActivity().findViewById(R.id.spinner1);
		
		Spadapter= new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item,numbers);
		sp.setAdapter(Spadapter);
		sp.setSelection(0);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("risultatiPartite", textlabel);
		outState.putInt("T_id", T_id);
	}

	//Click su singolo item della lista degli eventi: legge squadre e data dell'evento

	/*
	 * @see android.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Rows come from the adapter over inboxList itself, so position indexes the same sorted
		// list shown on screen.
		TextView itemId = (TextView)v.findViewById(R.id.item_id);
		String tmpid = itemId.getText().toString();

		String Teams = inboxList.get(position).get(TAG_TEAM1)+" vs "+inboxList.get(position).get(TAG_TEAM2);
		String data_match = inboxList.get(position).get(TAG_DATE);
	}


	@Override
	public void onStop() {
		super.onStop();

		// stop a running AsyncTask when leaving Activity/Fragment

		if (asynctask != null) {
			// Passing true lets the thread running the request be interrupted.
			asynctask.cancel(true);
		}

		ma.setSubTextLabel(false,"",2);
	}


	//************************************************** SHARED INNER CLASSES *******************************************************

	public class scommesseliv1Adapter extends BaseAdapter {
		private Activity activity;
		private  LayoutInflater inflater;

		private String[] data;
		public ImageLoader imageLoader; 

		private ArrayList<HashMap<String, String>> itemslist;

		private String TAG_ID = "id";
		private String TAG_TEAM1 = "team1";
		private String TAG_TEAM2 = "team2";
		private String TAG_DATE = "ts_date";
		private String TAG_ISINSCHEDINA = "isInSchedina";

		/**
		 * Keeps a reference to the given list, so the sorting done on it is what getView reads.
		 */
		public scommesseliv1Adapter(Activity a,ArrayList<HashMap<String, String>>inboxList) {

			// A null activity makes getSystemService throw; the catch leaves the fields null.
			try {
				activity = a;
				inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				imageLoader=new ImageLoader(activity.getApplicationContext());

				itemslist=inboxList;
			} catch (NullPointerException e) {
        
			}
		}

		public int getCount() {
			return itemslist.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so each view's visibility and background is set again on every
			// call.
			View vi=convertView;
			HashMap<String, String> listItem = new HashMap<String, String>();
			listItem = itemslist.get(position);

			if(convertView==null)
				vi = inflater.inflate(R.layout.list_item_scommesselv1_withdate, null);

			TextView itemTeam1 = (TextView)vi.findViewById(R.id.item_team1);
			TextView itemTeam2 = (TextView)vi.findViewById(R.id.item_team2);
			TextView itemDate = (TextView)vi.findViewById(R.id.item_time);
			TextView itemId = (TextView)vi.findViewById(R.id.item_id);

			RelativeLayout rowLayout = (RelativeLayout)vi.findViewById(R.id.scommesseliv1_linearlayout);
			View  schedinaImg = vi.findViewById(R.id.scommeliv1_schedinaimg);

			// the loader stores no isInSchedina: a row without it is not in the ticket
			if("t".equals(listItem.get(TAG_ISINSCHEDINA))){
				rowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.listselector_scommesseliv1));
				schedinaImg.setVisibility(View.VISIBLE);
			}
			else{
				rowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.listselector));
				schedinaImg.setVisibility(View.GONE);
			}

			/////////////// inserisco la data ////////////
			String temp_eventdate=listItem.get(TAG_EVENTDATE);

			// The header shows only when this row's ts_day differs from the previous row's, which
			// relies on the list being sorted by day; e.g. days 20, 20, 21 give headers on rows 0
			// and 2 only. Both values must parse as integers.
			if(position!=0){
				TextView itemDay = (TextView)vi.findViewById(R.id.item_itemwithdate_date);
				// Made visible first because a recycled row may carry GONE from an earlier
				// position.
				itemDay.setVisibility(View.VISIBLE);

				if((Integer.valueOf(temp_eventdate))-(Integer.valueOf(itemslist.get(position-1).get(TAG_EVENTDATE)))==0){
					itemDay.setVisibility(View.GONE);
				}
				else{
					itemDay.setText(Utils.timestampToString(temp_eventdate,"EEEEEEEEEE dd MMMMMMMMMM yyyy"));
				}
			}
			else{
				TextView itemDay = (TextView)vi.findViewById(R.id.item_itemwithdate_date);
				itemDay.setVisibility(View.VISIBLE);
				itemDay.setText(Utils.timestampToString(temp_eventdate,"EEEEEEEEEE dd MMMMMMMMMM yyyy"));
			}

			///////////...........................////////////

			itemDate.setText(Utils.timestampToString(listItem.get(TAG_DATE),"HH:mm"));
			itemTeam1.setText(listItem.get(TAG_TEAM1));
			itemTeam2.setText(listItem.get(TAG_TEAM2));
			itemId.setText(listItem.get(TAG_ID));

			return vi;
		}
	}


	//************************************************* FUNCTION INNER CLASSES *******************************************************
	//carica gli eventi del torneo (T_id) per lo sport corrente (Sport)
	class LoadInbox extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Loading and error views live in the fragment3 container; the loading image is
			// animated until the UI runnable clears it.
			View loadingView = getActivity().findViewById(R.id.fragment3).findViewById(R.id.loadingMainList);
			if(loadingView!=null){
				loadingView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
				animation.setInterpolator(new AccelerateInterpolator());
				getActivity().findViewById(R.id.fragment3).findViewById(R.id.loading_animatedimage).startAnimation(animation);
			}

			// The error view stays visible until a load finishes with at least one event.
			View errorView = getActivity().findViewById(R.id.fragment3).findViewById(R.id.Erroronparse);
			if(errorView!=null){
				errorView.setVisibility(View.VISIBLE);
			}
		}	     

		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The tournament id goes into the path query here and the sport is appended on the
			// next line.
			INBOX_URL= "http://www.betapp.example/api/mobile/1.1-dev/index.php"+TORNEI_URL+String.valueOf(T_id);
			JSONObject json = jsonParser.makeHttpRequest(INBOX_URL+"&sport="+Sport, "GET", params);
			
			// The response object holds one event object per dynamic key; JSONObject gives no key
			// order, so the rows are sorted later.
			Iterator<String> keys = json.keys();

			while( keys.hasNext() ){
				String currentDynamicKey = keys.next();

				// An event missing any of the read fields throws JSONException and only that event
				// is skipped.
				try {
					JSONObject c = json.getJSONObject(currentDynamicKey);

					String id = c.getString(TAG_ID);
					String team1= c.getString(TAG_TEAM1);
					String team2= c.getString(TAG_TEAM2);
					String date= c.getString(TAG_DATE);
					String eventdate= c.getString(TAG_EVENTDATE);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put(TAG_ID, id);
					map.put(TAG_TEAM1, team1);
					map.put(TAG_TEAM2, team2);
					map.put(TAG_DATE, date);
					map.put(TAG_COUNTRY, c.getString(TAG_COUNTRY));
					map.put(TAG_EVENTDATE, eventdate);

					inboxList.add(map);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Runs on the background thread; the UI work inside is posted with runOnUiThread.
			onPostExecute();

			return null;
		}

		/**
		 * After completing background task
		 * **/
		protected void onPostExecute() {

			// updating UI from Background Thread; a fragment left while loading has no activity

			if (getActivity() == null) return;
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					
					try {
					//////////////////////////////// ARRAY ORDINATO PER DATA ///////////////////
					if(inboxList.size()>1){
						for(int i=0;i<inboxList.size()-1;i++){
							for(int j=i+1;j<inboxList.size();j++){

								int in_i=Integer.valueOf(inboxList.get(i).get(TAG_EVENTDATE));
								int in_j=Integer.valueOf(inboxList.get(j).get(TAG_EVENTDATE));

								if(in_j<in_i){
									HashMap<String,String> temp_i2=inboxList.get(i);
									inboxList.set(i, inboxList.get(j));
									inboxList.set(j, temp_i2);
								}
								
								// in_i and in_j are read before the swap above, but a swap only
								// happens when they differ, so this test never follows one.
								if(in_j==in_i){
									int h_i=Integer.valueOf(inboxList.get(i).get(TAG_DATE));
									int h_j=Integer.valueOf(inboxList.get(j).get(TAG_DATE));
									if(h_j<h_i){
										HashMap<String,String> temp_i2=inboxList.get(i);
										inboxList.set(i, inboxList.get(j));
										inboxList.set(j, temp_i2);
									}
								}


							}
						}
					}
						//////////////////////////////////////////////////////////////////////////////////
						
						adapter = new scommesseliv1Adapter(getActivity(), inboxList);
						// A new adapter is built on every load instead of notifying the old one.
						setListAdapter(adapter);
						
						View destinationfrag = getActivity().findViewById(R.id.fragment3); 
						View  loadingView =  destinationfrag.findViewById(R.id.loadingMainList);
						if(loadingView!=null){
							loadingView.setVisibility(View.GONE);
							destinationfrag.findViewById(R.id.loading_animatedimage).clearAnimation();	

						}
						View errorView = destinationfrag.findViewById(R.id.Erroronparse);
						// An empty result leaves the error view visible.
						if(errorView != null && inboxList.size()>=1){
							errorView.setVisibility(View.GONE);
						}

					} catch (NullPointerException e) {
				        
					}
				} });

		}
	}

}
