/*
 * Runs an older side-menu variant: a plain list of seven sport rows followed by the bottom menu
 * entries, drawn by the inner MenuListAdapter. onActivityCreated loads the labels from resources,
 * wires the rate and later buttons found in the activity's layout, and attaches the adapter.
 * onListItemClick dispatches by row position: sport rows switch the current sport, and later
 * positions open subscription, Facebook, contact, share, settings or info. The settings and info
 * screens are swapped into the activity's infoframe while maincontainer is hidden.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.BuySubscriptionActivity;
import it.miverix.activities.ContactActivity;
import it.miverix.activities.MainActivity;
import it.miverix.miverix.ToastSS;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.DataHelperAdapterAppSettings;

public class Menu_ListFragment extends SherlockListFragment {

	String[] SportListvalues;
	String[] MenuBottomItems;
	String[] MenuHeadItem;
	View homeIcon;
	public static final int REQUEST_PASSPORT_PURCHASE = 2012;

	/**
	 * Must stay parallel to SportListvalues: index i gives both the label and the icon of sport
	 * row i, both here and in onListItemClick.
	 */
	int[] Images = { R.drawable.icn_soccer, R.drawable.icn_tennis,
			R.drawable.icn_basket, R.drawable.icn_rugby, R.drawable.icn_moto,
			R.drawable.icn_baseball, R.drawable.icn_volley };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 MainActivity ma = (MainActivity) getActivity();
			SportListvalues = new String[] {
					getResources().getString(R.string.leftMenu_sport0),
					getResources().getString(R.string.leftMenu_sport1),
					getResources().getString(R.string.leftMenu_sport2),
					getResources().getString(R.string.leftMenu_sport3),
					getResources().getString(R.string.leftMenu_sport4),
					getResources().getString(R.string.leftMenu_sport5),
					getResources().getString(R.string.leftMenu_sport6) };

			MenuBottomItems = new String[] {
					getResources().getString(R.string.leftMenu_item_facebook),
					getResources().getString(R.string.leftMenu_item_sviluppatore),
					getResources().getString(R.string.leftMenu_item_dillo),
					getResources().getString(R.string.leftMenu_item_impostazioni),
					getResources().getString(R.string.leftMenu_item_info) };
		    // Here the fragment asks for its own removal. There is no return, so the listeners and
		    // adapter below are still set up in this same call.
		    if(ma.fragmentCreatedAndHaveItToCommitSuicide(1)){
		    	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		    }
			
   
		//rateListener:
		getActivity().findViewById(R.id.menu_list_btn_rate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getActivity().getPackageName()));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastSS.makeToast(getActivity(),getResources().getString(R.string.leftMenu_unabletoRate) , Toast.LENGTH_SHORT);
 				}
				DataHelperAdapterAppSettings dbHelper = new DataHelperAdapterAppSettings(getActivity());
				dbHelper.open();
				// Stores "0" so that the rate prompt is treated as done from now on. The "later"
				// button below does not persist anything.
				dbHelper.updateSettingImmediate("isRateToBeShown", "0");
				dbHelper.close();
				((MainActivity)getActivity()).setRateActive(false);
				((MainActivity)getActivity()).animateActionBarIconStop();
				((MainActivity)getActivity()).toggle();
			}
		});
                
		getActivity().findViewById(R.id.menu_list_btn_later).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).animateActionBarIconStop();
				((MainActivity)getActivity()).setRateActive(false);
				((MainActivity)getActivity()).toggle();
			}
		});
		MenuListAdapter adapter = new MenuListAdapter(getActivity(),
				SportListvalues, Images, MenuBottomItems);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();

		MainActivity Ma = (MainActivity) getActivity();

		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			actionBar.setTitle(SportListvalues[position]);
			actionBar.setIcon(Images[position]);
			((MainActivity) getActivity()).SetCurrentSport(position + 1);
			// Brings the results container back in case settings or info had replaced it with
			// infoframe.
			Ma.findViewById(R.id.maincontainer).setVisibility(View.VISIBLE);
			Ma.findViewById(R.id.infoframe).setVisibility(View.GONE);
			
			Ma.toggle();
			break;
		case 7:
			// Opens the subscription screen only when MainActivity reports in-app billing as
			// active. Otherwise it shows the billing-disabled toast.
			if (Ma.isIapActive) {
				Intent myIntent = new Intent(getActivity(),
						BuySubscriptionActivity.class);
				myIntent.putExtra("SubType", 0);
				getActivity().startActivity(myIntent);
			} else{
				ToastSS.makeToast(getSherlockActivity(),R.string.billing_iapdisabled, 1);
			}
			break;
		case 8:
			startActivity(getOpenFacebookIntent(getActivity()));
			break;
		case 9:
			Intent myIntent = new Intent(getActivity(), ContactActivity.class); 
			getActivity().startActivity(myIntent);
			break;
		case 10:
			String myText = getResources().getString(R.string.leftMenu_trytheapp);
            // The chooser lets the user pick any app that accepts plain text, instead of a fixed
            // service.
            Intent share = new Intent(Intent.ACTION_SEND); 
            share.setType("text/plain"); 
            String extraText = "http://goo.gl/21G8Nt \n" + myText;
            share.putExtra(Intent.EXTRA_TEXT, extraText); 
            startActivity(Intent.createChooser(share, getResources().getString(R.string.leftMenu_sharewithfriends)));
			break;
		case 11:
			Ma.findViewById(R.id.maincontainer).setVisibility(View.GONE);
			Ma.findViewById(R.id.infoframe).setVisibility(View.VISIBLE);
			Ma.ShowInfo();
			Menu_SettingsFragment settingfrag = new Menu_SettingsFragment();
			Ma.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.infoframe, settingfrag, "settingsfrag").commit();
			Ma.toggle();
			break;
		case 12:
			// Indexes the bottom labels with position - 8. For position 12, this reads
			// MenuBottomItems[4].
			actionBar.setTitle(MenuBottomItems[position - 8]);
			actionBar.setIcon(R.drawable.ic_action_about);
			Ma.ShowInfo();
			Ma.findViewById(R.id.maincontainer).setVisibility(View.GONE);
			Ma.findViewById(R.id.infoframe).setVisibility(View.VISIBLE);
			DetailFragment infofrag = DetailFragment.newInstance("file:///android_asset/www/help.html", 10);
			Ma.getSupportFragmentManager().beginTransaction().replace(R.id.infoframe, infofrag, "infofrag").commit();
			Ma.toggle();
			break;

		}
	}

     /**
      * Same install probe as in MenuListFragment. The app URI is used only when the package lookup
      * succeeds, and any exception falls back to the web page.
      */
     public static Intent getOpenFacebookIntent(Context context) {
        
        Intent intent ;
    	try {
            context.getPackageManager()
                .getPackageInfo("com.facebook.katana", 0); 
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("fb://profile/000000000000000")); 
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.facebook.com/examplepage?fref=ts")); 
        }
        
        
        return intent;
    }
     

	/**
	 * Draws the two label arrays as one list: sports first, then the bottom items. getItem and
	 * getItemId both return the position itself.
	 */
	public class MenuListAdapter extends BaseAdapter {

		// Declare Variables

		private int bottomListOffset = 0;
		private Activity activity;
		private String[] sportsList;
		private int[] sportsIconsList;
		private String[] bottomList;
		private LayoutInflater inflater = null;

		public MenuListAdapter(Activity act, String[] sports,
				int[] sportsIcons, String[] others) {
			activity = act;
			sportsList = sports;
			sportsIconsList = sportsIcons;
			bottomList = others;
			// Bottom rows start right after the sports. With 7 sports, position 9 shows
			// bottomList[2].
			bottomListOffset = sports.length;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The total is sports plus bottom items. With 7 sports and 5 bottom items, positions
			// run from 0 to 11.
			return sportsList.length + bottomList.length;
		}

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

			View vi;
			// Picks the row layout from the position alone. Sports rows get an icon from
			// sportsIconsList, and bottom rows show text only.
			if (position < sportsList.length) {
				// A new row is inflated on every call, so convertView is never reused. This also
				// avoids handing a sports row to a bottom position.
				vi = inflater.inflate(R.layout.menu_row, null);
				TextView text = (TextView) vi.findViewById(R.id.row_text);
				text.setText(sportsList[position]);
				ImageView icon = (ImageView) vi.findViewById(R.id.row_icon);
				icon.setImageResource(sportsIconsList[position]);
			} else {
				vi = inflater.inflate(R.layout.menu_bottomrow, null);
				TextView text = (TextView) vi.findViewById(R.id.row_text);
				text.setText(bottomList[position - bottomListOffset]);
			}

			return vi;
		}

	}
}
