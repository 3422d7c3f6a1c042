/*
 * Holds the video list and a load-failure flag in fields, so UpdateList and showLoadFail may come
 * before or after the view exists; onActivityCreated replays whichever arrived. VideoAdapter draws
 * each map as a row, and a tap hands that entry's url to an ACTION_VIEW intent.
 */
package it.miverix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.superscommesseresults.R;
import it.miverix.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "Video" page: videos of the two teams; a tap opens the video.
 */
public class RisultatiActVideoFragment extends SherlockListFragment {

	// "ti" title, "du" duration in seconds, "th" thumbnail url, "ur" embed url
	private ArrayList<HashMap<String, String>> videos;
	private boolean loadFailed = false;

	public RisultatiActVideoFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_with_loadfail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the list may arrive before the pager creates this page
		if (videos != null) showVideos();
		else if (loadFailed) showLoadFail(0);
	}

	public void UpdateList(ArrayList<HashMap<String, String>> videoslist) {
		videos = videoslist;
		if (getView() != null) showVideos();
	}

	/**
	 * num_of_try is not read; the flag alone lets onActivityCreated show the error later.
	 */
	public void showLoadFail(int num_of_try) {
		loadFailed = true;
		if (getView() != null) getView().findViewById(R.id.Erroronparse).setVisibility(View.VISIBLE);
	}

	private void showVideos() {
		setListAdapter(new VideoAdapter());
		// Hides the error view, so a list that arrives after a failure replaces its message.
		getView().findViewById(R.id.Erroronparse).setVisibility(View.GONE);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).get("ur"))));
	}

	private class VideoAdapter extends BaseAdapter {

		/**
		 * There is one loader per adapter, but the bitmap cache behind it is static, so images
		 * stay cached across adapters.
		 */
		private ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());

		public int getCount() { return videos.size(); }
		public Object getItem(int position) { return videos.get(position); }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled row is reused; ImageLoader's per-view url check keeps an older download
			// from landing in it.
			if (vi == null)
				vi = getActivity().getLayoutInflater().inflate(R.layout.list_item_scommesse, null);
			HashMap<String, String> video = videos.get(position);
			((TextView) vi.findViewById(R.id.item_title)).setText(video.get("ti"));
			// "du" must be whole seconds: 125 gives "2:05" and 59 gives "0:59"; a missing or
			// non-numeric value throws NumberFormatException.
			int seconds = Integer.parseInt(video.get("du"));
			((TextView) vi.findViewById(R.id.item_subtitle)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
			imageLoader.DisplayImage(video.get("th"), (ImageView) vi.findViewById(R.id.item_icon));
			return vi;
		}
	}
}
