/*
 * Lists the events of one tournament for a chosen season year, with a spinner of years from the
 * current one back to 2012. The tournament id, year and label come from a constructor or from the
 * saved instance state, and onActivityCreated builds the spinner and creates a RisultatiController
 * for that tournament and year. NotifyListReady fills the adapter, marks the data as loaded and
 * retries up to three times on an empty list. Once the data has loaded, picking a different year
 * replaces this fragment with a new instance for that year. Tapping a row opens RisultatiActivity
 * with the event's details.
 */
package it.miverix.risultati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.MainActivity;
import it.miverix.activities.RisultatiActivity;
import it.miverix.superscommesseresults.R;

import java.util.Calendar;

public class RisultatiSingleTorFragement extends SherlockListFragment {
	RisultatiController rController;
	/**
	 * Adapter for the year spinner, filled from numbers.
	 */
	ArrayAdapter<String> Spadapter;
	Spinner sp;
	
	private MainActivity ma;
	private RisultatiAdapter adapter;
	private int Sport=1;
	int T_id = 0;
	boolean isBeforeToday = false;
	int RetryCounter=0;
	/**
	 * Tournament id, label and year; they are written to and read from the saved state so a
	 * recreated fragment reloads the same tournament.
	 */
	String t_id = "";
	String label_text = "";
	/**
	 * 0 means "current year" until onActivityCreated resolves it before creating the controller.
	 */
	int yearToLoad=0;
	/**
	 * Becomes true in NotifyListReady; until then, spinner selections are ignored, including the
	 * one made during setup.
	 */
	boolean dataLoaded = false;
	
	/**
	 * Lists events in order and gives a row a date header when its day or month differs from the
	 * previous row's.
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

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call and convertView is never returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
				View vi = convertView;				
				TodayEventsController.TodayEvent listItem = itemslist.getEvent(position);				
			
				boolean showDateHeader = false;
				// Row 0 always gets a header; a later row shares its header only if both day and
				// month equal the previous row's.
				if (position != 0) if ((itemslist.getEvent(position-1).getDate_day().equals(listItem.getDate_day())) && (itemslist.getEvent(position-1).getDate_mon().equals(listItem.getDate_mon()))) {
					vi = inflater.inflate(R.layout.list_item_risultati_notitle, null);
				}
				else showDateHeader = true;
				else showDateHeader = true;
								
				if (showDateHeader) {												
				vi = inflater.inflate(R.layout.list_item_risultati_withdate, null);
				TextView itemWeekday = ((TextView)vi.findViewById(R.id.item_ris_itemmounth));
				TextView itemDayMonth = ((TextView)vi.findViewById(R.id.item_ris_itemday));
				itemWeekday.setText(listItem.getDate_day());
				itemDayMonth.setText(listItem.getDate_mon());				
				}									
				
				// Live rows hide the time fields and animate the ongoing label; unlike the today
				// list, no minutes are shown.
				if (listItem.getDrawStatus()==1) {
					LinearLayout timeBox = (LinearLayout) vi.findViewById(R.id.item_ris_timebox);
					timeBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_incorso));
					timeBox.findViewById(R.id.item_ris_timetitle).setVisibility(View.GONE);
					timeBox.findViewById(R.id.item_ris_time).setVisibility(View.GONE);
					TextView textOngoing = (TextView) timeBox.findViewById(R.id.item_ris_ongoing);
					Animation animation = AnimationUtils.loadAnimation(RisultatiSingleTorFragement.this.getActivity(), R.anim.risultati_ongoing);							    	
					if (textOngoing != null) {
						textOngoing.setVisibility(View.VISIBLE);
						textOngoing
								.startAnimation(animation);
					}
				}
				
				// Ended rows show only the ended label in the time box.
				if (listItem.getDrawStatus()==2) {
					LinearLayout timeBox = (LinearLayout) vi.findViewById(R.id.item_ris_timebox);
					timeBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.icn_scaduta));
					timeBox.findViewById(R.id.item_ris_timetitle).setVisibility(View.GONE);
					timeBox.findViewById(R.id.item_ris_time).setVisibility(View.GONE);
					timeBox.findViewById(R.id.item_ris_ended).setVisibility(View.VISIBLE);
					timeBox.findViewById(R.id.item_ris_ongoing).setVisibility(View.GONE);			
				}				

				// A score is shown only for live or ended rows, and "null" becomes "- : -".
				if ((listItem.getDrawStatus()==2) || (listItem.getDrawStatus()==1)) {
					TextView itemFT = (TextView) vi.findViewById(R.id.item_ris_ft);
					String textFT = listItem.getCurrentScore_String();
					if (textFT!=null) {
						if ("null".equals(textFT)) textFT="- : -";

					itemFT.setText(textFT);
					
					String ext = listItem.getExtScore();
					View ftparent = (View) itemFT.getParent(); 
					// A non-empty extra score uses the extended background and fills
					// item_ris_overt.
					if (!"".equals(ext)) {
	    				ftparent.setBackgroundResource(R.drawable.bg_result_toshowgreen_ext);
	    				vi.findViewById(R.id.item_ris_overt).setVisibility(View.VISIBLE);
	    				((TextView) vi.findViewById(R.id.item_ris_overt)).setText(ext);;
	    				} else {
	    				ftparent.setBackgroundResource(R.drawable.bg_result_toshowgreen);		
	    				}	    				
					
								
						
					// Font size by length: 5 chars → 18dip, 6 or more → 14dip, shorter → 20dip.
					if (textFT.length()==5) 
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					else if (textFT.length()>=6) 
						itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					else itemFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					}
					
				}
				TextView itemTeam1 = (TextView) vi.findViewById(R.id.item_ris_team1);
				TextView itemTeam2 = (TextView) vi.findViewById(R.id.item_ris_team2);
				TextView itemDate = (TextView) vi.findViewById(R.id.item_ris_time);
				TextView itemId = (TextView) vi.findViewById(R.id.item_ris_id);
				
				itemTeam1.setText(listItem.getTeam1());
				itemTeam2.setText(listItem.getTeam2());	
				// The date is set on every row, including live and ended rows where the time field
				// is hidden.
				itemDate.setText(listItem.getDate());
				itemId.setText(listItem.getId());					
				
				return vi;
			}
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This layout holds the list together with the year spinner.
		return inflater.inflate(R.layout.list_withspinner, null);
	}
	
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved values replace whatever a constructor set, which is how the no-argument
		// constructor gets its tournament back.
		if (savedInstanceState != null) {
			t_id = savedInstanceState.getString("t_id");
			yearToLoad = savedInstanceState.getInt("yearToLoad");
			label_text = savedInstanceState.getString("label_text");
		}
						
		ma = (MainActivity) getActivity();		
		
		Sport = ma.GetCurrentSport();
						
		 // If the activity's fragment3 container has no loading view, the animation is skipped.
		 View loadingView = ma.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList);
     	if (loadingView != null) {
     		loadingView.setVisibility(View.VISIBLE);
     		Animation animation = AnimationUtils.loadAnimation(ma, R.anim.loading);			    	
     		animation.setInterpolator(new AccelerateInterpolator());			    	
     		ma.findViewById(R.id.fragment3).findViewById(R.id.loading_animatedimage).startAnimation(animation);
     	}
     	
   
     	
		// The tournament label lives in the activity's fragment3 container and is set only if
		// found.
		TextView tournamentLabel = (TextView) ma.findViewById(R.id.fragment3).findViewById(R.id.ris_tornei_tournamentlabel);
		if (tournamentLabel!=null) {
		tournamentLabel.setText(label_text);
		}
     	
     	// The spinner is found through the activity, not this fragment's view.
     	sp = (Spinner) getActivity().findViewById(R.id.spinner1);
     	
     	

     	// Years offered in the spinner: from the current one back to 2012
     	int t_year = Calendar.getInstance().get(Calendar.YEAR);
     	// For 2015, yearCount is 4 and the loop fills {"2015","2014","2013","2012"}, so position
     	// 0 is always the current year.
     	int yearCount =  t_year - 2011;
     	
     	// Replaces the default two-year array with the computed range.
     	numbers = new String[(yearCount)];
     	for (int i = yearCount; i > 0; i--) {
     		numbers[i-1] = String.valueOf((t_year - i) + 1);
     	}
     		     	
     	Spadapter = new ArrayAdapter<String>(getActivity(),
     	        android.R.layout.simple_spinner_item, numbers);
     	sp.setAdapter(Spadapter);
     	// Year 0 selects position 0, the current year. For another year the matching entry is
     	// selected; a year outside the list leaves the spinner's default selection.
     	if (yearToLoad==0) sp.setSelection(0);
     	else { 
     		try {
     			for (int i=0; i < numbers.length; i++) {
         			if (yearToLoad == Integer.parseInt(numbers[i])) {
         				sp.setSelection(i);
         				break;
         			}
         		}     			
         	} catch (NullPointerException ex) {
         		
         	}
     		     		
     	}	
     	
     	sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
					// Selections are acted on only after data has loaded and only for a different
					// year. For example, with 2014 loaded, picking 2013 replaces this fragment in
					// subtabcontent3 with a new one for the same tournament and 2013, under the
					// tag "risultatiTorneoScelto".
					if (dataLoaded == true) {
					if (yearToLoad!=Integer.parseInt(numbers[pos])) {	
					Fragment newFragment = new RisultatiSingleTorFragement(t_id,Integer.parseInt(numbers[pos]),label_text);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.subtabcontent3, newFragment,"risultatiTorneoScelto")
							.commit();
					}
				}
					
			}
			
			
			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
     		
     		
     	});
     	
     	// Resolving 0 here means the controller and the saved state both use a concrete year.
     	if (yearToLoad==0) yearToLoad = t_year;
			
		rController = new RisultatiController(this.getActivity(),Sport,t_id,yearToLoad);		
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("t_id", t_id);
		outState.putInt("yearToLoad", yearToLoad);
		outState.putString("label_text", label_text);
	}

	/**
	 * Initial value only; onActivityCreated replaces it before the spinner uses it.
	 */
	String[] numbers = {"2013","2012"};
	
	/**
	 * Setting dataLoaded first lets later spinner selections replace the fragment.
	 */
	public void NotifyListReady() {
		dataLoaded = true;
		TodayEventsController data = rController.getEventsList();
		adapter = new RisultatiAdapter(ma, data);
        setListAdapter(adapter);
        		
		 View loadingView = ma.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList);
		 loadingView.setVisibility(View.GONE);

		// Empty results retry with the same tournament and year while RetryCounter is 0, 1 or 2.
		// At 3 the error view is shown and the list is hidden.
		if (data.getEventsCount() < 1) {

			if (RetryCounter != 3) {
				rController = new RisultatiController(this.getActivity(),Sport,t_id,yearToLoad);
				RetryCounter++;
			} else {
				try {
					ma.findViewById(R.id.fragment3)
							.findViewById(R.id.Erroronparse)
							.setVisibility(View.VISIBLE);
					ma.findViewById(R.id.fragment3).findViewById(
							android.R.id.list).setVisibility(View.GONE);
				} catch (NullPointerException nullex) {
					
				}
			}
		}
         
         
	}
	
	/**
	 * Before the first NotifyListReady the adapter is null and the exception is ignored.
	 */
	public void NotifyToAdapter() {
		try {
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}  catch (NullPointerException npe) {
				
			}
	}
	
	/**
	 * year is the season year to load; 0 means the current year.
	 */
	public RisultatiSingleTorFragement(String tournament,int year, String label) {

		t_id = tournament;	
		yearToLoad = year;
		label_text=label;
	}
	
	/**
	 * Used by Android to recreate the fragment; onActivityCreated takes the tournament, year and
	 * label back from the saved state.
	 */
	public RisultatiSingleTorFragement() {
	}

	/**
	 * The year stays 0, so onActivityCreated loads the current year.
	 */
	public RisultatiSingleTorFragement(String tournament, String label) {

		t_id = tournament;
		label_text=label;
	}

	/**
	 * This sends no minutesLabel extra.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent myIntent = new Intent(getActivity(), RisultatiActivity.class);
		// The event is taken by position from the controller's current events list.
		TodayEventsController.TodayEvent event = rController.getEventsList().getEvent(position);
		String inMatchEvents = event.makeJSONStringInMatchEvents();
		myIntent.putExtra("inMatchEvents",inMatchEvents);
		myIntent.putExtra("inMatchScores",event.makeJSONObjStringScores());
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
		// isLive is true only for draw status 1.
		if (event.getDrawStatus()==1) myIntent.putExtra("isLive", true); else myIntent.putExtra("isLive", false);
		// The sport id is passed as a string.
		myIntent.putExtra("sport",String.valueOf(Sport));
		getActivity().startActivity(myIntent);
		
		
		
	}
	
}
