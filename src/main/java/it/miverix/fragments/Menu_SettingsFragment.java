/*
 * Builds the settings screen as a list of typed rows and writes the user's choices to the app
 * settings store. Each row object inflates its own layout and keeps its own check state and
 * listeners. onActivityCreated fills the shared viewItems list, and MenuSettingsAdapter asks each
 * row for a new view. Toggling the rate row updates the store and mirrors the flag into
 * MainActivity. Each store access opens a DataHelperAdapterAppSettings, does its work and closes
 * it.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.MainActivity;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.DataHelperAdapterAppSettings;
import it.miverix.utils.Sections;

import java.util.ArrayList;

public class Menu_SettingsFragment extends SherlockListFragment {
	MainActivity Ma;
	

	/**
	 * Rows in display order. The adapter reads rows from here by position and
	 * onSettingSectionSelected searches them, so rows must be added before the adapter is set.
	 */
	ArrayList viewItems = new ArrayList();
	/**
	 * Keys into the app settings store. The rate flag is stored as the string "1" or "0".
	 */
	public static final String SETTING_RATE_ISTOBESHOWN="isRateToBeShown";
	public static final String SETTING_RATE_COUNTER="RateCounter";
	public static final String SETTING_NAV_STARTSECTION="startsection";
	public static final String SETTING_MULTIREGNOTIFY = "multiregnotify";

	
	/**
	 * One menu row. itemtype chooses the layout and which listener is attached, and the row keeps
	 * its checked state so that a rebuilt view shows the last value.
	 */
	private class menuSettingListItem{
		public static final int itemType_title=1;
		public static final int itemType_button=2;
		public static final int itemType_checkrow=3;
		public static final int itemType_plaintext=4;
		public static final int itemType_spinner=5;

		private int itemId=0;
		private int itemtype=0;
		private String textLabel="";
		private boolean hasText=false;
		
		private boolean checkbox_checked=false;
		private OnCheckedChangeListener onCheckedChangeListener=null;
		private OnClickListener onClickListener;
		
		menuSettingListItem(int _itemtype, String _text){
			this.textLabel=_text;
			this.itemtype=_itemtype;
			this.hasText=true;
		}
		/**
		 * Resolves the label through getActivity(), so this form works only while the fragment is
		 * attached.
		 */
		menuSettingListItem(int _itemtype, int _textId){
			this.textLabel=getActivity().getString(_textId);
			this.itemtype=_itemtype;
			this.hasText=true;
		}
		/**
		 * Leaves hasText false, so getView never writes the row's text view.
		 */
		menuSettingListItem(int _itemtype){
			this.itemtype=_itemtype;
		}

		/**
		 * Inflates a new view on each call, with no parent. A button row puts its click listener
		 * on the text view only, while a spinner row puts it on the whole row. A check row applies
		 * checkbox_checked before it attaches the listener, so setting the initial state does not
		 * fire the listener.
		 */
		public View getView(Activity _a, LayoutInflater _inflater){
			View _vi=null;
			switch (this.itemtype) {
			case itemType_title:
				_vi=_inflater.inflate(R.layout.menu_settings_title, null);
				break;
			case itemType_button:
				_vi=_inflater.inflate(R.layout.menu_settings_buttonrow, null);
				if(this.onClickListener!=null)
					_vi.findViewById(R.id.settingrow_text).setOnClickListener(onClickListener);
				break;
			case itemType_checkrow:
				_vi=_inflater.inflate(R.layout.menu_settings_checkrow, null);
				((CheckBox)_vi.findViewById(R.id.settingrow_checkBox)).setChecked(checkbox_checked);
				if(this.onCheckedChangeListener!=null)
					((CheckBox)_vi.findViewById(R.id.settingrow_checkBox)).setOnCheckedChangeListener(onCheckedChangeListener);
				break;
			case itemType_plaintext:
				_vi=_inflater.inflate(R.layout.menu_settings_plaintextrow, null);
				break;
			case itemType_spinner:
				_vi=_inflater.inflate(R.layout.menu_settings_spinner, null);
				if(this.onClickListener!=null)
					_vi.setOnClickListener(onClickListener);
				break;
			default:
				break;
			}

			if(this.hasText)
				((TextView)_vi.findViewById(R.id.settingrow_text)).setText(this.textLabel);
			return _vi;
		}
		

		
		public void setCheckStatus(boolean checkrow_status){
			checkbox_checked=checkrow_status;
		}
		public void setOnCheckListener(OnCheckedChangeListener _onCheckedChangeListener){
			onCheckedChangeListener=_onCheckedChangeListener;
		}
		public void setOnClickListener(OnClickListener _onClickListener){
			onClickListener=_onClickListener;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_list, container,false);
	}


	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Ma=(MainActivity)getActivity();		
		
		//settings : Rate
		final menuSettingListItem rateItem=new menuSettingListItem(menuSettingListItem.itemType_checkrow, getString(R.string.settings_rate));
		rateItem.setCheckStatus(Ma.isRateActiveInDB);
		rateItem.setOnCheckListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the row's stored state in step with the box, since getView rebuilds the
				// checkbox from that value.
				rateItem.setCheckStatus(isChecked);
				if(isChecked){
					enableRateInDB();
					Ma.isRateActiveInDB=true;
				}else{
					disableRateInDB();
					Ma.isRateActiveInDB=false;
				}
			}});
		

		//generic menu settings
		viewItems.add(new menuSettingListItem(menuSettingListItem.itemType_title, getString(R.string.settings_divider_general)));
		viewItems.add(rateItem);

		getListView().setAdapter(new MenuSettingsAdapter(Ma));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	






	/**
	 * Opens a new store adapter for this single read and closes it before returning.
	 */
	private String getSettingValue(String _setting){
		DataHelperAdapterAppSettings ADB=new DataHelperAdapterAppSettings(getActivity()); 
		ADB.open();
		String ret=ADB.getSettingValueImmediate(_setting);
		ADB.close();
		return ret;
	}

	
	private void updateSettingImmediate(String _setting, String _value){
		DataHelperAdapterAppSettings ADB=new DataHelperAdapterAppSettings(getActivity()); 
		ADB.open();
		ADB.updateSettingImmediate(_setting, _value);
		ADB.close();
	}
	

	public void disableRateInDB(){
		updateSettingImmediate(SETTING_RATE_ISTOBESHOWN, "0");
		((MainActivity)getActivity()).setRateActive(false);
		((MainActivity)getActivity()).animateActionBarIconStop();
	}
	
	/**
	 * Writes the flag and resets the rate counter to "10" in one store session, then informs
	 * MainActivity. Unlike disableRateInDB, it leaves the action bar icon animation alone.
	 */
	public void enableRateInDB(){
		DataHelperAdapterAppSettings ADB=new DataHelperAdapterAppSettings(getActivity()); 
		ADB.open();
		ADB.updateSettingImmediate(SETTING_RATE_ISTOBESHOWN, "1");
		ADB.updateSettingImmediate(Menu_SettingsFragment.SETTING_RATE_COUNTER, "10");
		ADB.close();
		((MainActivity)getActivity()).setRateActive(true);
	}
	
	
	/**
	 * whichSection is an index into Sections.getSecionsIds(), and the stored value is the id at
	 * that index. An empty stored value means no start section exists yet, so the setting is added
	 * instead of updated.
	 */
	public void onSettingSectionSelected(int whichSection){
		if("".equals(getSettingValue(Menu_SettingsFragment.SETTING_NAV_STARTSECTION))) {
			DataHelperAdapterAppSettings ADB=new DataHelperAdapterAppSettings(getActivity()); 
			ADB.open();
			ADB.addSetting(Menu_SettingsFragment.SETTING_NAV_STARTSECTION, String.valueOf(Sections.getSecionsIds()[whichSection]), 0);
			ADB.close();
		}else{
			updateSettingImmediate(Menu_SettingsFragment.SETTING_NAV_STARTSECTION, String.valueOf(Sections.getSecionsIds()[whichSection]));
		}
		
		// Only the first spinner row is relabelled before the adapter redraws. If the list has no
		// spinner row, nothing changes.
		for(int j=0; j<viewItems.size(); j++){
			if(((menuSettingListItem)viewItems.get(j)).itemtype==menuSettingListItem.itemType_spinner){
				((menuSettingListItem)viewItems.get(j)).textLabel=getActivity().getString(Sections.getSectionLabelResource(Sections.getSecionsIds()[whichSection]));
				
				((MenuSettingsAdapter)getListView().getAdapter()).notifyDataSetChanged();
				break;
			}
		}
		
	}
	


	
	
	
	public class MenuSettingsAdapter extends BaseAdapter {
	    private Activity activity;
	    private LayoutInflater inflater=null;

	    public MenuSettingsAdapter(Activity a) {
	        activity = a;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        return viewItems.size();
	    }

	    /**
	     * Returns the position itself, not the row object.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * convertView is not reused. Each call inflates a new view through the row, whose layout
	     * may differ from the recycled view's.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	        return ((menuSettingListItem)viewItems.get(position)).getView(activity, inflater);
	    }
	}










}
