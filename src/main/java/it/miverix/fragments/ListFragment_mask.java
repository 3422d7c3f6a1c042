/*
 * Picks the list for a results tab from pos and swaps it into subtabcontent3 in one fragment
 * transaction during onCreate. When this fragment sits in another container, the same transaction
 * removes it.
 */
package it.miverix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;

import it.miverix.risultati.RisultatiFragment;
import it.miverix.superscommesseresults.R;

/**
 * Has no view: it puts the list of a results tab into subtabcontent3, under the tag the other
 * screens look it up by. pos is SubFragmentView's code: 0 yesterday, 1 today, 4 tournaments; 3,
 * the date tab, is filled by the date picker.
 */
public class ListFragment_mask extends SherlockFragment {

	private int pos;

	/**
	 * Used when the framework recreates the fragment. pos then stays 0, but onCreate returns at
	 * once on a restore.
	 */
	public ListFragment_mask() {
	}

	// section: the app has only the results section (3)
	public ListFragment_mask(int section, int pos) {
		this.pos = pos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// after a restore the list it put there comes back by itself
		if (savedInstanceState != null) return;
		Fragment list = null;
		String tag = "risultati";
		// pos 0 and 4 share the tag "risultati" and pos 1 uses "risultatiOggi". Any other pos,
		// such as 3, leaves list null, so no transaction is made.
		switch (pos) {
			case 0: list = new RisultatiFragmentSimple(0); break;
			case 1: list = new RisultatiFragment(); tag = "risultatiOggi"; break;
			case 4: list = new TorneiFragment(true); break;
		}
		if (list != null) {
			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.subtabcontent3, list, tag);
			// one added elsewhere (after a sport switch) goes away with it; in subtabcontent3 the replace removes it
			if (getId() != R.id.subtabcontent3) t.remove(this);
			t.commit();
		}
	}
}
