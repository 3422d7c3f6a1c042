/*
 * Shows a welcome list of ten rows through WelcomeAdapter. onCreate builds ten maps whose "color"
 * value alternates green and orange, starting with green at position 0, sets the adapter, and only
 * then calls super.onCreate. The adapter inflates one welcome_listitem per row and never reads the
 * maps, so every row gets the same layout. Each row's minimum height is set to the list's measured
 * height when the row is first inflated.
 */
package it.miverix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.actionbarsherlock.app.SherlockListActivity;

import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeActivity extends SherlockListActivity {

	final static public String AppSettingsDBTAG = "isWelcomeToBeShown";
	ArrayList<HashMap<String, String>> ToplistItems;
	ArrayList<View> views;
	private int currentVisibleItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		setContentView(R.layout.welcome_activity);

		final LayoutInflater mInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		ToplistItems = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (i % 2 == 0)
				map.put("color", "green");
			else
				map.put("color", "orange");
			ToplistItems.add(map);
		} // for
		
		
		//Adapter setup:

		WelcomeAdapter adapter = new WelcomeAdapter(this, ToplistItems);
		setListAdapter(adapter);
		
		
		super.onCreate(savedInstanceState);
		
		
	}

	public class WelcomeAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Activity activity;
		ArrayList<HashMap<String, String>> itemsList;

		public WelcomeAdapter(Activity a,
				ArrayList<HashMap<String, String>> list) {
			activity = a;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemsList = list;
		}

		@Override
		public int getCount() {
			return itemsList.size();
		}

		/**
		 * Returns the position itself, not the row's map.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// Read on every call. If the parent is not yet measured this gives 0, so rows inflated
			// before layout get no minimum height.
			int parentH = parent.getMeasuredHeight();

			// Recycled views keep the minimum height set when they were first inflated, even if
			// the list height has changed since.
			if (vi == null) {
				// inflated without a root view
				vi = inflater.inflate(R.layout.welcome_listitem, null);
				// each item fills the whole list height
				vi.setMinimumHeight(parentH);
			}

			return vi;
		}
	}
}
