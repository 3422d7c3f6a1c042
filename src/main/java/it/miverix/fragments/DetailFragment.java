/*
 * Builds a WebView in code, without a layout, from the url and type passed to newInstance, and
 * loads the url when the view is created.
 */
package it.miverix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shows a page in a WebView: type 10 the help page in the assets, type 2 the Facebook page.
 */
public class DetailFragment extends SherlockFragment {

	/**
	 * url and type travel in the arguments Bundle, which the framework keeps when it recreates the
	 * fragment through the implicit empty constructor.
	 */
	public static DetailFragment newInstance(String url, int type) {
		DetailFragment f = new DetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView web = new WebView(getActivity());
		// it is laid over the lists in the same container
		web.setBackgroundColor(Color.WHITE);
		// links open inside the page
		web.setWebViewClient(new WebViewClient());
		// the Facebook page needs JavaScript, the help page does not
		web.getSettings().setJavaScriptEnabled(getArguments().getInt("type") == 2);
		// JavaScript is on only for type 2, so any other type, not just 10, loads with it off.
		web.loadUrl(getArguments().getString("url"));
		return web;
	}
}
