/*
 * Rebuilds its rows each time the summary is shown: a head row with the teams and final score from
 * RisultatiActivity, then that activity's summary maps. Like the video page, it remembers a load
 * result that comes before its view and replays it in onActivityCreated. SummaryAdapter picks a
 * layout for each row from its "ty" code.
 */
package it.miverix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.RisultatiActivity;
import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "Riepilogo" page: the final score, then RisultatiActivity's summary rows.
 */
public class RisultatiActWidgetFragment extends SherlockListFragment {

	String TAG_TYPE = "ty";
	String TAG_TEXT = "tx";
	String TAG_MIN  = "mi";

	// row types 1..12 by (type - 1) / 2; odd types are team 1's, even ones team 2's
	private static final String[] ACTIONS = {"Entra", "Esce", "Gol", "Ammonizione", "Espulsione", "Gol"};

	// set once the activity has loaded the event's summary; the page may be created after that
	private String eventId;
	private boolean loadFailed = false;

	public RisultatiActWidgetFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_with_loadfail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (eventId != null) showSummary();
		else if (loadFailed) showLoadFail(0);
	}

	/**
	 * eventId only marks the summary as ready; showSummary reads everything from the activity.
	 */
	public void loadWidget(String eventId) {
		this.eventId = eventId;
		if (getView() != null) showSummary();
	}

	public void showLoadFail(int num_of_try) {
		loadFailed = true;
		if (getView() != null) getView().findViewById(R.id.Erroronparse).setVisibility(View.VISIBLE);
	}

	private void showSummary() {
		// The host must be a RisultatiActivity, or the cast throws ClassCastException.
		RisultatiActivity ra = (RisultatiActivity) getActivity();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> head = new HashMap<String, String>();
		// getScore(0) is the final score
		head.put(TAG_TEXT, ra.getTeam(1) + "  " + score(ra.getScore(0)) + "  " + ra.getTeam(2));
		rows.add(head);
		// A null summary list leaves only the head row.
		if (ra.getSummaryList() != null) rows.addAll(ra.getSummaryList());
		// A new adapter is built on each call, so repeated loadWidget calls redraw from the
		// activity's current data.
		setListAdapter(new SummaryAdapter(rows));
		// no summary rows (failed load, match not begun): the error view over the score row
		getView().findViewById(R.id.Erroronparse).setVisibility(rows.size() > 1 ? View.GONE : View.VISIBLE);
	}

	// "2:1" gives "2 : 1"; a missing score ("null") gives "- : -"
	private static String score(String s) {
		// Every colon gets spaces, so "10:0" gives "10 : 0" and "1:0:2" gives "1 : 0 : 2".
		return (s == null || !s.contains(":")) ? "- : -" : s.replace(":", " : ");
	}

	private class SummaryAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> rows;

		SummaryAdapter(ArrayList<HashMap<String, String>> rows) {
			this.rows = rows;
		}

		public int getCount() { return rows.size(); }
		public Object getItem(int position) { return rows.get(position); }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> row = rows.get(position);
			// Rows without "ty", such as the head row, count as type 0 and take the title layout.
			int type = row.containsKey(TAG_TYPE) ? Integer.parseInt(row.get(TAG_TYPE)) : 0;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// convertView is ignored and every row inflates afresh, because the two team layouts
			// and the title layout differ.
			View vi;
			// For example, type 5 is odd, so it takes team 1's layout with ACTIONS[(5-1)/2] =
			// ACTIONS[2], "Gol"; type 12 takes team 2's layout with ACTIONS[5].
			if (type >= 1 && type <= 12) {
				// a team's action on its side, the minute in the number box ("-1": no minute)
				vi = inflater.inflate(type % 2 == 1 ? R.layout.list_item_risultati_detail0_team1 : R.layout.list_item_risultati_detail0_team2, null);
				((TextView) vi.findViewById(R.id.item_ris_detail0_name)).setText(ACTIONS[(type - 1) / 2] + ": " + row.get(TAG_TEXT));
				// A minute of "34" shows as "34'".
				String min = row.get(TAG_MIN);
				((TextView) vi.findViewById(R.id.item_ris_detail0_nummaglia)).setText("-1".equals(min) ? "" : min + "'");
			} else {
				// title rows: the score, periods (20, period_t1/_t2) and match status (25, 26, score)
				vi = inflater.inflate(R.layout.list_item_risultati_detail0_panchina, null);
				String text = row.get(TAG_TEXT);
				// score and period_t1 are optional extras appended after the text; period_t2 is
				// read whenever period_t1 is present.
				if (row.containsKey("score")) text += "  " + score(row.get("score"));
				if (row.containsKey("period_t1")) text += "  " + row.get("period_t1") + " : " + row.get("period_t2");
				((TextView) vi.findViewById(R.id.item_ris_detail0_titolo)).setText(text);
			}
			return vi;
		}
	}
}
