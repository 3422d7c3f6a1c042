package it.miverix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import it.miverix.activities.MainActivity;
import it.miverix.activities.MainActivity.DatePickerFragment;
import it.miverix.superscommesseresults.R;

import java.util.Arrays;

public class SubFragmentView extends SherlockFragment implements TabHost.OnTabChangeListener{	

	//TABs
	private TabHost tabs;

	//SectionIDentify
	public int nTab;	//main
	public int sTab;	//sub

	private View view;

	private ListFragment_mask fragmentn;

	/**
	 * list of tabs element to hidde
	 **/
	private static String[] hiddenTabs = new String[]{"notizie","modificadaschedina","Archivio"};
	
	/**
	 * Empty constructor required for fragment subclasses
	 **/
	public SubFragmentView(){
	}

	/**
	 * Custom Constructor
	 * @param int_num is the main tab section
	 **/
	public SubFragmentView(int int_num){
		nTab=int_num;
		// Section 2 opens on its first tab, every other section on its second.
		if(int_num==2){
			sTab=0;
		}
		else{sTab=1;}
	}
	
	 /**
	 * Custom Constructor
	 * @param int_num is the main tab section
	 * @param int_subnum is the sub tab section
	 **/
	public SubFragmentView(int int_num,int int_subnum){
		nTab=int_num;
		sTab=int_subnum;
	}

	 /**
	 * Create a tab view for setIndicator
	 * 
	 * @param context of activity
	 * @param text of the tab name shown
	 * 
	 * @return the graphic element for the tab
	 **/
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.lower_tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.lowertabsText);
		tv.setText(text);
		// Matching is on the shown label text, not the tab tag. A hidden tab is still added and
		// can still be selected from code.
		if(Arrays.asList(hiddenTabs).contains(text)) {
			view.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Dummy Fragment Tab Factory Class
	 **/
	public static class DummyFragmentTabFactory implements TabHost.TabContentFactory {
		private Context mContext;

		public DummyFragmentTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			// Tab content is an empty placeholder; the visible list is swapped into subtabcontent3
			// by onTabChanged.
			View v = new View(mContext);
			return v;
		}

	}

	/**
	 * get the number of main section
	 * @return number tab
	 **/
	public int getSectionId() {
		return nTab;
	}

	/**
	 * get the current sub tab selected, counted from 1. 0 if no tabs found
	 * @return number sstab
	 **/
	public int getSubTab(){
		int rstab=0;
		if(tabs!=null){
			// getCurrentTab is 0-based, so the result is 1-based and 0 means there are no tabs.
			rstab=tabs.getCurrentTab()+1;
		}
		return rstab;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tabs.getTabWidget();
		if(nTab==2){
			// Index 3 is the "r_data" tab, so at least four tabs must exist. A click listener on
			// the tab view replaces the widget's own handling, so a tap opens the date picker
			// instead of switching tabs.
			tabs.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DatePickerFragment(2).show(getActivity().getSupportFragmentManager(), "datePicker");
				}
			});
		}
		if(nTab==3){
			tabs.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DatePickerFragment(3).show(getActivity().getSupportFragmentManager(), "datePicker");
				}
			});
		}
		super.onActivityCreated(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(savedInstanceState!=null){
			// Only nTab is saved. sTab is not, so after recreation through the empty constructor
			// it stays 0.
			nTab=savedInstanceState.getInt("ThisSubfrag", 0);
		}

		view = inflater.inflate(R.layout.fragment3, container, false);
		if (view != null) {

			
			tabs = (TabHost) view.findViewById(android.R.id.tabhost);
			// Required before addTab when the TabHost is found by id rather than through a
			// TabActivity.
			tabs.setup();

			/** Invoking Tab Change Event listener */
			tabs.setOnTabChangedListener(this);


			// The listener is registered before any tab exists, so adding the first tab selects it
			// and already calls onTabChanged. setCurrentTab(sTab) below fires it again only when
			// sTab is not 0.
			TabHost.TabSpec t1 = tabs.newTabSpec("r_ieri");
			t1.setIndicator(createTabView(tabs.getContext(), getResources().getString(R.string.tabMain3_label0)));
			t1.setContent(new DummyFragmentTabFactory(getActivity()));
			tabs.addTab(t1);

			TabHost.TabSpec t2 = tabs.newTabSpec("r_oggi");
			t2.setIndicator(createTabView(tabs.getContext(),getResources().getString(R.string.tabMain3_label1)));
			t2.setContent(new DummyFragmentTabFactory(getActivity()));
			tabs.addTab(t2);
			
			TabHost.TabSpec t3 = tabs.newTabSpec("r_partite");
			t3.setIndicator(createTabView(tabs.getContext(),getResources().getString(R.string.tabMain3_label2)));
			t3.setContent(new DummyFragmentTabFactory(getActivity()));
			tabs.addTab(t3);

			TabHost.TabSpec t4 = tabs.newTabSpec("r_data");
			t4.setIndicator(createTabView(tabs.getContext(),getResources().getString(R.string.tabMain3_label3)));
			t4.setContent(new DummyFragmentTabFactory(getActivity()));
			tabs.addTab(t4); 
			
			tabs.setCurrentTab(sTab);
		}
		return view;
	}
	

	
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("ThisSubfrag", nTab);
	}

	/* (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tag) {

		// Unknown tags keep 1. pos is a section code, not the tab index: r_partite gives 4 and
		// r_data gives 3.
		int pos=1;

		///// Profilo
		if(tag.equals("p_tutti")){ pos=0;}
		if(tag.equals("p_oggi")){pos=1;}
		if(tag.equals("p_tornei")){pos=2;}
		if(tag.equals("p_autore")){pos=3;}
		
		///// Scommesse
		if(tag.equals("s_lastminute")){pos=0;}
		if(tag.equals("s_tutte")){pos=1;}
		if(tag.equals("s_piugiocate")){pos=2;}
		if(tag.equals("s_custom")){pos=3;}
		if(tag.equals("s_data")){
			pos=4;setSubTextLabel(false,"");
		}
		
		///// Risultati
		if(tag.equals("r_ieri")){
			pos=0;setSubTextLabel(false,"");
		}
		if(tag.equals("r_oggi")){
			pos=1;setSubTextLabel(false,"");
		}
		if(tag.equals("r_partite")){
			pos=4;setSubTextLabel(false,"");
		}
		if(tag.equals("r_data")){
			pos=3;setSubTextLabel(false,"");
		}
		
		///// Schedine
		if(tag.equals("sh_archivio")){
			pos=0;setSubTextLabel(false,"");
		}
		if(tag.equals("sh_invendita")){
			pos=1;setSubTextLabel(false,"");
		}

		((MainActivity)getActivity()).SetCurrentSubSection(pos, nTab);

		fragmentn=new ListFragment_mask(nTab, pos);

		//************* RIMUOVO DAL BACKSTACK LE VOCI "risultati" *******/
		FragmentManager fm=getActivity().getSupportFragmentManager();
		int MyNtab=nTab;
		// Walks from the top down. An inclusive pop removes the matching entry and all entries
		// above it, so the lower indices stay valid as i decreases. Unnamed entries are skipped.
		for(int i=fm.getBackStackEntryCount();i>0;i--) {
			if(fm.getBackStackEntryAt(i-1).getName()!=null){
				if(fm.getBackStackEntryAt(i-1).getName().equals("risultati")){
					fm.popBackStackImmediate(fm.getBackStackEntryAt(i-1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
		//////////////////////
		fm.beginTransaction().replace(R.id.subtabcontent3,fragmentn,"fragment"+String.valueOf(MyNtab)).commit();

	}

	/**
	 * 	return the current main tab and the sub identify main
	 *  @return 0 is the main tab, 1 indentify the sub tab
	 **/
	public int[] returnSec(){
		return new int[] {nTab,sTab};
	}

	public void setNoTab(){
		tabs = (TabHost) view.findViewById(android.R.id.tabhost);
		tabs.setVisibility(View.GONE);
	}

	/**
	 * set the sub tab selected
	 **/
	public void setSubTab(int index){
		if(tabs!=null){
			tabs.setCurrentTab(index);
		}
	}

	/* Hidde or display the text over the tab.
	 * @param visible is the visible of hidden proprierty of the textview
	 * @param text_in = is the string of label to display
	 **/
	public void setSubTextLabel(boolean visible,String text_in){
		TextView overruledtabLabel = (TextView) view.findViewById(R.id.overtabstext);
		if(visible){
			overruledtabLabel.setText(text_in);
			overruledtabLabel.setVisibility(View.VISIBLE);
		}
		else{
			overruledtabLabel.setVisibility(View.GONE);}
	}

	/*
	 * set the current tab for the section from MainActivity
	 **/
	public void setsubTabCurrentTab(int n_tab){
		if(tabs!=null){
			// This only moves the highlighted indicator on the TabWidget. Unlike setSubTab, it
			// neither changes the host's current tab nor calls onTabChanged.
			tabs.getTabWidget().setCurrentTab(n_tab);
		}
	}
}
