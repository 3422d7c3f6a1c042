/*
 * Shows a league table for one sub-category, chosen by a 1-based sub number. notifyDataReady
 * receives rows as maps of string fields. It parses the three sort fields into sortTetraRank
 * entries, orders them, and sets a TeamNamesAdapter. The adapter reads each displayed row through
 * its entry's index into itemsList. scrollListTo does nothing until onActivityCreated has found
 * the ListView.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import it.miverix.activities.RankActivity;
import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ranking table for one sub-category. Rows are shown sorted by the server's position, then by
 * goals against, then by goals for (team_item_category_tags_forSorting).
 */
public class RankFragment extends SherlockFragment{

	/**
	 * The sub number is 1-based: sub 1 selects team_item_type_tags[0]. That tag prefixes every
	 * field key read from the row maps.
	 */
	private int whichSub=0; 
	private String whichSubTag="";
	private ArrayList<HashMap<String, String>> itemsList=null;
	private RankActivity Ra;
	/**
	 * Entries in display order, each pointing back to its row through index, so itemsList itself
	 * is never reordered.
	 */
	private ArrayList<sortTetraRank> linker;
	private ListView list;
	
	
	/**
	 * sub must be at least 1. A sub of 0 would read team_item_type_tags at index -1 and throw.
	 */
	public RankFragment(int sub) {
		whichSub=sub;
		whichSubTag=RankActivity.team_item_type_tags[whichSub - 1];
	}

	/**
	 * Used by Android to recreate the fragment; onCreate takes its sub back from the saved state.
	 */
	public RankFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the sub that onSaveInstanceState stored, for when Android recreates the
		// fragment through the empty constructor.
		if (savedInstanceState != null) {
			whichSub = savedInstanceState.getInt("whichSub");
			whichSubTag = RankActivity.team_item_type_tags[whichSub - 1];
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("whichSub", whichSub);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rankact_list, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Ra=(RankActivity)getSherlockActivity();
			list= (ListView) getView().findViewById(android.R.id.list);
	}
	
	public void scrollListTo(int scrollIndex, int scrolloffset){
		if(list!=null)
			list.setSelectionFromTop(scrollIndex, scrolloffset);
	}

	public void notifyDataReady(ArrayList<HashMap<String, String>> listarray){
		itemsList=listarray;

		// Integer.parseInt throws NumberFormatException when a sort field is missing or not
		// numeric, so every row must carry all three fields.
		linker=new ArrayList<sortTetraRank>(itemsList.size());
		for(int i=0; i<itemsList.size(); i++){
			sortTetraRank entry=new sortTetraRank();
			entry.position=Integer.parseInt(itemsList.get(i).get(whichSubTag+RankActivity.team_item_category_tags_forSorting[0]));
			entry.goalsAgainst=Integer.parseInt(itemsList.get(i).get(whichSubTag+RankActivity.team_item_category_tags_forSorting[1]));
			entry.goalsFor=Integer.parseInt(itemsList.get(i).get(whichSubTag+RankActivity.team_item_category_tags_forSorting[2]));
			entry.index=i;
			linker.add(entry);
		}
		

		// Selection sort in ascending order of the first sort tag, the position: positions 3, 1, 2
		// become 1, 2, 3, shown as ranks 1, 2, 3.
		int toty=itemsList.size()-1;
		for(int y=0; y<toty; y++){
			for(int i=y, toti=itemsList.size(); i<toti; i++ ){
				// swap so that position y holds the entry with the lower position, then fewer goals against, then fewer goals for
				if( 
					linker.get(y).position>linker.get(i).position  ||
					(linker.get(y).position==linker.get(i).position && linker.get(y).goalsAgainst>linker.get(i).goalsAgainst)
					|| 
					(linker.get(y).position==linker.get(i).position && linker.get(y).goalsAgainst==linker.get(i).goalsAgainst && linker.get(y).goalsFor>linker.get(i).goalsFor)
					){
					// These four steps swap entries y and i. Because y is below i, removing i
					// leaves y in place. The later remove and add at y shift the copy at i down
					// and back up, so it ends in slot i. Entries equal in all three values are
					// never swapped.
					sortTetraRank tmp=linker.get(i);
					linker.remove(i);
					linker.add(i, linker.get(y));
					linker.remove(y);
					linker.add(y, tmp);
				}
			}
		}
		linker.trimToSize();
		for(int i=0; i<linker.size(); i++){
			sortTetraRank entry=linker.get(i);
			// Logs each sorted entry's original index and its sort values.
			Log.e("listElement","i : "+String.valueOf(entry.index)+" | p : "+String.valueOf(entry.position)+" | gf : "+String.valueOf(entry.goalsAgainst)+" | gs : "+String.valueOf(entry.goalsFor));
		}
		
		try{
			list.setAdapter(new TeamNamesAdapter(getSherlockActivity()));
		}catch(NullPointerException null_igron){};

	}
	
	
	

	/**
	 * Sort key for one row: the three parsed values plus index, the row's place in itemsList.
	 */
	private class sortTetraRank{
		public int index=0;
		public int position=0;
		public int goalsAgainst=0;
		public int goalsFor=0;
		public sortTetraRank(){		}
		public sortTetraRank(int i, int p, int a, int f){
			this.index=i;
			this.position=p;
			this.goalsAgainst=a;
			this.goalsFor=f;
		}
	}

	
	
	public class TeamNamesAdapter extends BaseAdapter {
	    private Activity activity;
	    private LayoutInflater inflater=null;

	    public TeamNamesAdapter(Activity a) {
	        activity = a;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        return linker.size();
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Reuses convertView when one is given, since every row has the same layout.
	        View vi=convertView;
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.list_item_rankfragment, null);
	        ((TextView)vi.findViewById(R.id.item_rank_teamname)).setText(itemsList.get(linker.get(position).index).get("team"));
	        ((TextView)vi.findViewById(RankActivity.team_item_category_ids[0])).setText(String.valueOf(position+1));
	        
	        // Column 0 was set to the display rank position+1, not the server's position. This
	        // loop fills columns 1 onward from the row map, pairing team_item_category_tags[i]
	        // with team_item_category_ids[i].
	        for(int i=1, toti=RankActivity.team_item_category_tags.length; i<toti; i++){
	        	((TextView)vi.findViewById(RankActivity.team_item_category_ids[i])).setText(itemsList.get(linker.get(position).index).get(whichSubTag+RankActivity.team_item_category_tags[i]));
	        }

	     return vi;
	    }
	}
	
	



}
