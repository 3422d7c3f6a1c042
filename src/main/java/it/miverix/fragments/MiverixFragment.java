package it.miverix.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

/**
 *
 * This Fragment persists the last ListView offset
 * and restores it with {@link MiverixFragment#onListAdapterRestore()}.
 *
 * To use, extend from this instead of normal {@link SherlockListFragment}.
 */
public class MiverixFragment extends SherlockListFragment {
	
	private static final String TAG_LASTPOS = "lastpos_asjnashbd";
	private static final String TAG_TOPOFF = "topoff_asjnashbd";

	private int lastViewedPosition = 0;
	private int topOffset = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The retained instance keeps both saved fields across configuration changes; the bundle
		// read in onCreate covers recreation from scratch.
		setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
        
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			lastViewedPosition = savedInstanceState.getInt(TAG_LASTPOS);
			topOffset = savedInstanceState.getInt(TAG_TOPOFF);
        }
	}


	/**
     * Restores the saved first visible position and top offset of the list.
     */
    public void onListAdapterRestore() {
        // Restores only when the fragment is declared in a layout; otherwise it just logs. It
        // takes effect only once the adapter holds rows.
        if (isInLayout()) {
            final ListView listView = getListView();
            if (listView != null) {
                Log.e("MiverixFragment", "setSelectionFromTop : " + String.valueOf(lastViewedPosition) + "," + topOffset);
                listView.setSelectionFromTop(lastViewedPosition, topOffset);
            }
        }
        else {Log.e("MiverixFragment","isNotInLayout");}
    }

    /**
     * Saves the first visible position and its top offset.
     */
    @Override
    public void onPause() {
        super.onPause();

        // save state
        final ListView listView = getListView();
        if (listView != null) {
            lastViewedPosition = getListView().getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // This is the top of the first visible child, negative when the child is partly
            // scrolled off. Example: row 5 showing with 20px hidden saves (5, -20), which is
            // restored by setSelectionFromTop(5, -20).
            topOffset = (v == null) ? 0 : v.getTop();
            Log.e("MiverixFragment", "onPause : " + String.valueOf(lastViewedPosition) + "," + topOffset);
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
    	Log.e("MiverixFragment","onSaveInstanceState");
    	savedInstanceState.putInt(TAG_LASTPOS, lastViewedPosition);
    	savedInstanceState.putInt(TAG_TOPOFF, topOffset);
    	super.onSaveInstanceState(savedInstanceState);
    }


}
