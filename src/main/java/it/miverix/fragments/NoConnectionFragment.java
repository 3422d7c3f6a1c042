/*
 * Shows the no-connection layout and, when created for a top tab, starts the spinning loading
 * indicator inside that tab's sub-tab container.
 */
package it.miverix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;

import it.miverix.superscommesseresults.R;

public class NoConnectionFragment extends SherlockFragment {

	int noConnectionErrorDestinationFragid=0;
	
	public NoConnectionFragment() {
	}

	/**
	 * Maps top tabs 0 to 4 to their content container ids. Any other value, like the empty
	 * constructor, leaves the id at 0, and then no animation runs.
	 */
	public NoConnectionFragment(int _currentTopTab) {
		switch (_currentTopTab) {
		case 0:
			noConnectionErrorDestinationFragid=R.id.subtabcontent0;
			break;
		case 1:
			noConnectionErrorDestinationFragid=R.id.subtabcontent1;
			break;
		case 2:
			noConnectionErrorDestinationFragid=R.id.subtabcontent2;
			break;
		case 3:
			noConnectionErrorDestinationFragid=R.id.subtabcontent3;
			break;
		case 4:
			noConnectionErrorDestinationFragid=R.id.subtabcontent4;
			break;
		default:
			break;
		}
	}



	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.no_connection, container, false);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looks up the loading view inside the tab's container in the activity, not in this
		// fragment's own view. The animation is skipped when that container has no such view.
		if(noConnectionErrorDestinationFragid!=0){
			Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
			rotation.setInterpolator(new AccelerateInterpolator());

			View toload=(getActivity().findViewById(noConnectionErrorDestinationFragid)).findViewById(R.id.noconnection_loading);
			if(toload!=null)
				toload.startAnimation(rotation);
		}
	}

	
}
