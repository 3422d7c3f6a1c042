/*
 * Shows today's events for the sport currently chosen in MainActivity as a list, and opens
 * RisultatiActivity for a tapped event. onActivityCreated reads the sport, starts the loading
 * animation, creates a RisultatiController through becameVisible and sends an analytics screen
 * view. NotifyListReady builds a RisultatiAdapter from that controller's events list and hides the
 * loading view. On an empty list it creates a fresh controller, up to three times, and then shows
 * the error view. The fields rController, isloaded and RetryCounter carry this state between those
 * calls.
 */
package it.miverix.risultati;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import it.miverix.activities.MainActivity;
import it.miverix.activities.RisultatiActivity;
import it.miverix.superscommesseresults.R;
import it.dorriVia.utils.Utils;

import java.util.Calendar;

public class RisultatiFragment extends SherlockListFragment {
	/**
	 * Current controller: NotifyListReady and onListItemClick both take the events list from it,
	 * and a retry replaces it.
	 */
	RisultatiController rController;
	
	/**
	 * Counts controllers created after an empty list: 0, 1 and 2 each trigger a retry, and on
	 * reaching 3 the error view is shown instead.
	 */
	int RetryCounter=0;
	private MainActivity ma;
	private RisultatiActivity ri;
	private RisultatiAdapter adapter;
	/**
	 * Default sport id, replaced by MainActivity.GetCurrentSport in onActivityCreated.
	 */
	private int Sport=1;
	int ddyear;
	int ddmonth;
	int T_id = 0;
	int ddday = 100;
	boolean isBeforeToday = false;
	/**
	 * Set only when a list with at least one event arrives; while false, becameVisible creates a
	 * new controller on each call.
	 */
	private boolean isloaded = false;
	/**
	 * Bounds of the current local day in Unix seconds, computed once when the fragment is
	 * constructed.
	 */
	long ts_max = FineDataOdiernaUNIXios();
	long ts_min = InizioDataOdiernaUNIXios();
	

	
	/**
	 * Lists the events in order and gives a row a title header when its category or tournament
	 * differs from the previous row's.
	 */
	public class RisultatiAdapter extends BaseAdapter {
		
		private Activity activity;
		private  TodayEventsController itemslist;
		private  LayoutInflater inflater;
		
		public RisultatiAdapter(Activity a, TodayEventsController d){
			activity = a;
			inflater = activity.getLayoutInflater();
			itemslist = d;			
		}

		public int getCount() {			
			return itemslist.getEventsCount();
		}

		/**
		 * Returns the position itself rather than the event; onListItemClick looks the event up by
		 * position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call and convertView is never returned, so each row
		 * starts from its layout's default visibility.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
				View vi = convertView;
				TodayEventsController.TodayEvent listItem = itemslist.getEvent(position);
				boolean showTitle = false;
				// Row 0 always gets a title. Row 3 gets the no-title layout only if both category
				// and tournament equal row 2's. The first else belongs to the inner if and the
				// second to the outer one.
				if (position != 0) 
				if ((itemslist.getEvent(position-1).getCategory().equals(listItem.getCategory())) && (itemslist.getEvent(position-1).getTournament().equals(listItem.getTournament()))) {												
				vi = inflater.inflate(R.layout.list_item_risultati_notitle, null);
				}
				else showTitle = true;
				else showTitle = true;
								
				if (showTitle) {												
				vi = inflater.inflate(R.layout.list_item_risultati_withtitle, null);
				TextView itemTitle = ((TextView)vi.findViewById(R.id.item_ris_itemtitle));
				TextView itemTournament = ((TextView)vi.findViewById(R.id.item_ris_itemtournament));
				itemTitle.setText(listItem.getCategory());
				itemTournament.setText(listItem.getTournament());
				}							
					
				
				TextView itemTeam1 = (TextView) vi.findViewById(R.id.item_ris_team1);
				TextView itemTeam2 = (TextView) vi.findViewById(R.id.item_ris_team2);
				TextView itemDate = (TextView) vi.findViewById(R.id.item_ris_time);
				TextView itemId = (TextView) vi.findViewById(R.id.item_ris_id);
				
				// Draw status 1 is a live row: the time title is hidden and the ongoing label is
				// animated.
				if (listItem.getDrawStatus()==1) {
					LinearLayout timeBox = (LinearLayout) vi.findViewById(R.id.item_ris_timebox);
					TextView textOngoing = (TextView) timeBox.findViewById(R.id.item_ris_ongoing);
					timeBox.findViewById(R.id.item_ris_timetitle).setVisibility(View.GONE);
					// With minutes, the time field shows the shortened status and the ongoing
					// label shows minutes plus an apostrophe, e.g. 37 → "37'". Without minutes,
					// the time field is hidden instead.
					if (listItem.hasMinutes()){
						itemDate.setText(listItem.getShortenedStatus());
						itemDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
						textOngoing.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
						textOngoing.setText(listItem.getMinutes()+"'" );
						timeBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_incorso_bg));
					
					} else {
						timeBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_incorso));
						timeBox.findViewById(R.id.item_ris_time).setVisibility(View.GONE);					
					}
					Animation animation = AnimationUtils.loadAnimation(RisultatiFragment.this.getActivity(), R.anim.risultati_ongoing);			    	
					if (textOngoing != null) {
						textOngoing.setVisibility(View.VISIBLE);
						textOngoing
								.startAnimation(animation);
					}
				} else itemDate.setText(listItem.getDate());
				
				// Draw status 2 is an ended row: only the ended label stays visible in the time
				// box.
				if (listItem.getDrawStatus()==2) {
					LinearLayout timeBox = (LinearLayout) vi.findViewById(R.id.item_ris_timebox);
					timeBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_scaduta));
					timeBox.findViewById(R.id.item_ris_timetitle).setVisibility(View.GONE);
					timeBox.findViewById(R.id.item_ris_time).setVisibility(View.GONE);
					timeBox.findViewById(R.id.item_ris_ended).setVisibility(View.VISIBLE);
					timeBox.findViewById(R.id.item_ris_ongoing).setVisibility(View.GONE);			
				}		
								
				itemTeam1.setText(listItem.getTeam1());
				itemTeam2.setText(listItem.getTeam2());	
				itemId.setText(listItem.getId());

				// A score is shown only for live or ended rows.
				if ((listItem.getDrawStatus()==2) || (listItem.getDrawStatus()==1)) {
					TextView itemFT = (TextView) vi.findViewById(R.id.item_ris_ft);
					String textFT = listItem.getCurrentScore_String();
					if (textFT!=null) {
						// A score arriving as the literal text "null" is shown as "- : -".
						if ("null".equals(textFT)) textFT="- : -";
					itemFT.setText(textFT);
					
					String ext = listItem.getExtScore();
					View ftparent = (View) itemFT.getParent(); 
					// A non-empty extra score switches to the extended background and shows the
					// text in item_ris_overt; an empty one keeps the plain background.
					if (!"".equals(ext)) {
			    				ftparent.setBackgroundResource(R.drawable.bg_result_toshowgreen_ext);
			    				vi.findViewById(R.id.item_ris_overt).setVisibility(View.VISIBLE);
			    				((TextView) vi.findViewById(R.id.item_ris_overt)).setText(ext);;
			    				} else {
			    				ftparent.setBackgroundResource(R.drawable.bg_result_toshowgreen);		
			    				}	
					
					// Font size follows the score length: "2 - 1" (5 chars) → 18dip, "10 - 1" (6)
					// → 14dip, "1:0" (3) → 20dip.
					if (textFT.length()==5) 
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					else if (textFT.length()>=6) 
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					else itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					}					
				}
				return vi;
			}
		
	}
	
	
	/**
	 * Any NullPointerException is swallowed, so a call that arrives with no controller, data or
	 * views ends silently at that point.
	 */
	public void NotifyListReady() {
		try {
		 TodayEventsController data = rController.getEventsList();
		 adapter = new RisultatiAdapter(ma, data);
         setListAdapter(adapter);        		

		 // The loading view is looked up inside the activity's fragment3 container, not this
		 // fragment's own view.
		 ma.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList).setVisibility(View.GONE);
		 
		 if (data.getEventsCount()<1) {		 

     		if (RetryCounter != 3) {
				rController = new RisultatiController(this.getActivity(),Sport);
 				RetryCounter++;
			} else ma.findViewById(R.id.fragment3).findViewById(R.id.Erroronparse).setVisibility(View.VISIBLE);
		 }
		 else isloaded=true;
		} catch (NullPointerException e) { }
	}
	
	/**
	 * Invalidates and then notifies the adapter. Before the first NotifyListReady the adapter is
	 * null and the exception is ignored.
	 */
	public void NotifyToAdapter() {
		try {
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}  catch (NullPointerException npe) { }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.list, null);

	}
	
	
	 /**
	  * Starts a load only while nothing has been loaded yet.
	  */
	 public void becameVisible() {	 	 
		  if (!isloaded)		  	
			  rController = new RisultatiController(this.getActivity(),Sport);
	  }; 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("RisultatiFragment","onActivityCreated");
		
		// The cast requires the host activity to be MainActivity.
		ma = (MainActivity) getActivity();
		
		ma.setsubTabBySection(3,1);
		
		Sport = ma.GetCurrentSport();
							
		 View loadingView = ma.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList);
     	// If the container holds no loading view, the animation is skipped.
     	if (loadingView != null) {
     		loadingView.setVisibility(View.VISIBLE);
     		Animation animation = AnimationUtils.loadAnimation(ma, R.anim.loading);			    	
     		animation.setInterpolator(new AccelerateInterpolator());			    	
     		ma.findViewById(R.id.fragment3).findViewById(R.id.loading_animatedimage).startAnimation(animation);
     	}
  					
		becameVisible();
		
		 // The screen name is the sport's name followed by " Risultati ", set on the "&cd" field
		 // before the app view hit is sent.
		 String sport = Utils.getSportNameFromId(ma.GetCurrentSport());
		 String trackingstring = sport + " "+"Risultati "; 
		 Log.e("trackingstring",trackingstring);					
		 Tracker easyTracker = EasyTracker.getInstance(getActivity());	
		 Log.e("Activity", String.valueOf(getActivity()));
		 easyTracker.set("&cd", trackingstring);
		 easyTracker.send(MapBuilder.createAppView().build());  	
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent myIntent = new Intent(getActivity(), RisultatiActivity.class);
		// The event is taken by position from the controller's current events list.
		TodayEventsController.TodayEvent event = rController.getEventsList().getEvent(position);
		String inMatchEvents = event.makeJSONStringInMatchEvents();
		String inMatchScores = event.makeJSONObjStringScores();
		myIntent.putExtra("inMatchEvents",inMatchEvents);
		myIntent.putExtra("inMatchScores",inMatchScores);
		myIntent.putExtra("eventId",event.getId());
		myIntent.putExtra("eventTs",event.getTs());
		myIntent.putExtra("eventFt",event.getCurrentScore_String());
		myIntent.putExtra("tournament",event.getTournament());
		myIntent.putExtra("eventHt",event.getHt());
		myIntent.putExtra("eventOt",event.getOt());
		myIntent.putExtra("eventAp",event.getAp());
		myIntent.putExtra("team1id", event.getTeam1ID());
		myIntent.putExtra("team2id", event.getTeam2ID());
		myIntent.putExtra("team1", event.getTeam1());
		myIntent.putExtra("team2", event.getTeam2());
		// Live events also carry minutes and status, e.g. "37' " followed by the status text.
		if (event.getDrawStatus()==1) {
			myIntent.putExtra("isLive", true);
			myIntent.putExtra("minutesLabel", event.getMinutes()+"' "+event.getStatus());
		} else {
			myIntent.putExtra("isLive", false);
		}	
		// The sport id is passed as a string.
		myIntent.putExtra("sport",String.valueOf(Sport));
		getActivity().startActivity(myIntent);
		
				
		
		
	}
	
	
	@Override
	public void onResume() {  // After a pause OR at startup				
		
        super.onResume();
               
	}
	
	

	/**
	 * Midnight at the start of today in local time, in seconds. The integer division by 1000 drops
	 * the milliseconds that Calendar.set leaves from the current time.
	 */
	public static Long InizioDataOdiernaUNIXios() {
		//Calcolo la data corrente
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		//Il timestamp corrente e quello alla mezzanotte di oggi
		c.set(year, month, day, 0, 0, 0);

		
		long ts_min = c.getTimeInMillis() / 1000;

		
		return ts_min;
	}
	
	/**
	 * 23:59:59 today in local time, in seconds; milliseconds are dropped the same way.
	 */
	public static Long FineDataOdiernaUNIXios() {
		//Calcolo la data corrente
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		//Il timestamp alle 23:59:59 di oggi
		c.set(year, month, day, 23, 59, 59);

		
		long ts_max = c.getTimeInMillis() / 1000;

		
		return ts_max;
	}

}
