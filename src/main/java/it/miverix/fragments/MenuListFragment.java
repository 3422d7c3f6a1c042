/*
 * Builds and runs a side menu: a sticky-header list whose adapter supplies the menu items, with a
 * header view above it that holds rating and promo buttons. onActivityCreated wires the header
 * buttons, attaches the adapter, applies the stored rating-row visibility and then registers
 * onItemClick. onItemClick maps the tapped item's id to an action, such as switching sport on
 * MainActivity, opening the contact, settings or info screens, or showing a share dialog. The
 * isRateActive flag is shared by setRateActive, which can be called before the view exists, and
 * setRateActiveOnViews, which needs mContent to be inflated.
 */
package it.miverix.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import it.miverix.activities.ContactActivity;
import it.miverix.activities.MainActivity;
import it.miverix.miverix.DialogSS;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.DataHelperAdapterAppSettings;
import it.miverix.utils.StringUtils;
import it.dorriVia.adapters.MenuListAdapter;
import it.dorriVia.items.MenuListItem;
import it.dorriVia.utils.Utils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MenuListFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds the share dialog most recently opened by showShareDialog. Its cancel button reaches it
	 * through dismissShareDialog.
	 */
	private DialogSS cdd;
	private View mContent;
	private StickyListHeadersListView mMenuList;
	/**
	 * Kept apart from the views so that a setRateActive call made before onCreateView still takes
	 * effect when onActivityCreated calls setRateActiveOnViews.
	 */
	private boolean isRateActive = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored so that later lookups of the title, list and rate views can search it. It stays
		// null until this runs, and setRateActive checks for that.
		mContent = inflater.inflate(R.layout.fragment_menulist, null);
		return mContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((TextView)	mContent.findViewById(R.id.menuListTitle)).setText("Risultati");
		mMenuList = (StickyListHeadersListView) mContent.findViewById(R.id.menu_list);
		// Lets list rows scroll beneath the pinned section header instead of stopping at its lower
		// edge.
		mMenuList.setDrawingListUnderStickyHeader(true);
		mMenuList.setAreHeadersSticky(true);
		
		MenuListAdapter adapter = new MenuListAdapter(getActivity());
		// Fills the adapter before it is attached at the setAdapter call below, so the first
		// layout already shows every menu entry.
		adapter.addDefaultItems(); 
		View menuHeader = getActivity().getLayoutInflater().inflate(R.layout.menu_header_view, null);
		// The header takes list position 0, which shifts every adapter item down by one;
		// onItemClick relies on this. Not selectable: only its buttons react to taps.
		mMenuList.addHeaderView(menuHeader, null, false);
		// "Later" only hides the rate row in MainActivity and here. Unlike the rate button, it
		// writes nothing to the settings database.
		menuHeader.findViewById(R.id.menu_list_btn_later).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		     	MainActivity ma = (MainActivity) getActivity();
	            ma.setRateActive(false);
	            setRateActive(false);
			}
		});
		// Opens the rating page, then stores isRateToBeShown as "0" so the choice lasts beyond
		// this session. It also clears MainActivity's in-memory copy of that flag and hides the
		// rate row.
		menuHeader.findViewById(R.id.menu_list_btn_rate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Utils.goRate(getActivity());
	            DataHelperAdapterAppSettings db = new DataHelperAdapterAppSettings(getActivity()).open();
	            db.updateSettingImmediate("isRateToBeShown", "0");
	            db.close();
	            MainActivity ma = (MainActivity) getActivity();
	            ma.isRateActiveInDB = false;
	            ma.setRateActive(false);
	            setRateActive(false);
			}
		});
		// Each of this tap target and the next opens the Play Store page of a companion package.
		menuHeader.findViewById(R.id.menu_head_pronostici).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Utils.goPlayStore(getActivity(), "it.miverix.superscommessepredictionspro");
			}
		});
		menuHeader.findViewById(R.id.menu_head_notizie).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Utils.goPlayStore(getActivity(), "it.miverix.superscommessenotizie");
			}
		});
		
		// The adapter and the rate-row visibility are set up before the click listener is
		// registered, so a tap never meets a half-built list.
		mMenuList.setAdapter(adapter);
		setRateActiveOnViews();
		mMenuList.setOnItemClickListener(this);
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		Log.e("MenuListFragment" ,"onItemClick : "+String.valueOf(position)); 
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		// The list position counts the header view as 0, so subtracting 1 gives the adapter index.
		// For example, a tap on the first menu item arrives as position 1 and reads adapter item
		// 0.
		MenuListItem currentItem = (MenuListItem) ((MenuListAdapter) mMenuList.getAdapter()).getItem(position-1);
		 MainActivity Ma = (MainActivity) getActivity();
		 // Dispatches on the item's own id, not its position, so reordering the adapter does not
		 // change what an entry does. Ids with no matching case do nothing.
		 switch (currentItem.getItemId()) {
		case MenuListItem.MENULISTITEM_SPORT_FOOTBALL:
		case MenuListItem.MENULISTITEM_SPORT_TENNIS:
		case MenuListItem.MENULISTITEM_SPORT_BASKET:
		case MenuListItem.MENULISTITEM_SPORT_RUGBY:
		case MenuListItem.MENULISTITEM_SPORT_MOTORI:
		case MenuListItem.MENULISTITEM_SPORT_BASEBALL:
		case MenuListItem.MENULISTITEM_SPORT_PALLAVOLO:
			 Log.e("MenuListFragment" ,"Sportitem");
			actionBar.setIcon(currentItem.getImageRes());
			((MainActivity) getActivity()).SetCurrentSport(position);
			Ma.closeSideMenu();
			break;
		case MenuListItem.MENULISTITEM_FB:
			startActivity(getOpenFacebookIntent(getActivity()));
			break;
		case MenuListItem.MENULISTITEM_SVILUPP:
			Intent myIntent = new Intent(getActivity(), ContactActivity.class); 
			getActivity().startActivity(myIntent);
			break;
		case MenuListItem.MENULISTITEM_TELLAF:
			showShareDialog();
			break;
		case MenuListItem.MENULISTITEM_SETTINGS:
			// Hides the loading indicator and the parse-error view so they do not show through the
			// fragment added below.
			Ma.findViewById(R.id.loadingMainList).setVisibility(View.INVISIBLE);
			Ma.findViewById(R.id.Erroronparse).setVisibility(View.INVISIBLE);
			Ma.ShowInfo();
			// Uses add, not replace, so the results fragment stays underneath. The "main"
			// back-stack entry lets Back remove the settings screen again.
			Ma.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.activity_main_risultati_container, new Menu_SettingsFragment(), null).addToBackStack("main").commit();
			Ma.closeSideMenu();
			break;
		case MenuListItem.MENULISTITEM_INFO:
			actionBar.setIcon(R.drawable.ic_action_about);
			Ma.ShowInfo();
			Ma.findViewById(R.id.loadingMainList).setVisibility(View.INVISIBLE);
			Ma.findViewById(R.id.Erroronparse).setVisibility(View.INVISIBLE);
			// Same pattern as settings, but it adds a DetailFragment that loads the help page
			// bundled in the app's assets.
			Ma.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.activity_main_risultati_container, DetailFragment.newInstance("file:///android_asset/www/help.html", 10), null).addToBackStack("main").commit();
			Ma.closeSideMenu();
			break;

		}
	}
	
	/**
	 * Safe to call at any point in the lifecycle. Before onCreateView runs, only the flag is
	 * stored, and onActivityCreated applies it later.
	 */
	public void setRateActive(boolean isActive) {
		this.isRateActive = isActive;
		if(mContent != null){
			setRateActiveOnViews();
		}
	}
	/**
	 * Requires mContent to be non-null. GONE, unlike INVISIBLE, also gives back the row's layout
	 * space, so the list moves up.
	 */
	private void setRateActiveOnViews() {
		if(isRateActive){
			mContent.findViewById(R.id.menu_list_row_rate).setVisibility(View.VISIBLE);
			mContent.findViewById(R.id.menu_list_rate_buttons).setVisibility(View.VISIBLE);
		}
		else{
			mContent.findViewById(R.id.menu_list_row_rate).setVisibility(View.GONE);
			mContent.findViewById(R.id.menu_list_rate_buttons).setVisibility(View.GONE);
		}
	}

     /**
      * Checks whether the package is installed by asking for its package info. If the lookup
      * throws any exception, such as NameNotFoundException, the result falls back to a plain web
      * URL that a browser can open. The caller starts the returned intent.
      */
     public static Intent getOpenFacebookIntent(Context context) {
        
        Intent intent ;
    	try {
            context.getPackageManager()
                .getPackageInfo("com.facebook.katana", 0); 
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("fb://facewebmodal/f?href=http://www.facebook.com/examplepage")); 
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.facebook.com/examplepage")); 
        }
        
        
        return intent;
    }
	  
     /**
      * Replaces cdd on every call, so dismissShareDialog only closes the latest dialog.
      */
     public void showShareDialog(){ 
			cdd=new DialogSS(getActivity(), DialogSS.SHARE_APPLICAZIONE); 
			cdd.show();

			RelativeLayout btn_facebook = (RelativeLayout) cdd.findViewById(R.id.share_facebook_btn); 
			RelativeLayout btn_twitter = (RelativeLayout) cdd.findViewById(R.id.share_twitter_btn); 
			RelativeLayout btn_whatsapp = (RelativeLayout) cdd.findViewById(R.id.share_whatsapp_btn); 
			RelativeLayout btn_appunti = (RelativeLayout) cdd.findViewById(R.id.share_appunti_btn); 
			Button btn_annulla = (Button) cdd.findViewById(R.id.dialogss_negativebtn); 
			    
			btn_annulla.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissShareDialog();
				}
			});
			
			
			
			 btn_facebook.setOnClickListener(new View.OnClickListener() { 

		            @Override

		            public void onClick(View v) { 
		                // First tries to send the link as text straight to the Facebook app. If
		                // that is not possible, it opens the web sharer.
		                String urlToShare = "http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults";

		                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		                intent.setType("text/plain");
		                intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

		                // See if official Facebook app is found

		                boolean facebookAppFound = false;
		                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		                for (ResolveInfo info : matches) {
		                    // The first resolved activity whose package starts with the Facebook
		                    // app's name pins the intent to that package. The loop then stops.
		                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
		                        intent.setPackage(info.activityInfo.packageName);
		                        facebookAppFound = true;
		                        break;
		                    }
		                }

		                // As fallback, launch sharer.php in a browser
		                if (!facebookAppFound) {
		                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
		                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		                } 

		                startActivity(intent);

		            }

		        });
			 
			 
			 btn_twitter.setOnClickListener(new View.OnClickListener() { 
			        @Override
			        public void onClick(View v) { 
			            //uri del tweet
			            String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
			                    //testo del tweet
			                    StringUtils.urlEncode("App utilissima, provala subito!\n"),
			                    //url della pagina da linkare nel tweet
			                    StringUtils.urlEncode("http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults"));
			 
			            // Both query parameters are URL-encoded before they go into the template,
			            // so the newline and the link's "?" and "=" do not break the tweet URL.
			            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
			 
			            //cerco l'app installata per far tweettare
			            List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			            // The loop does not stop at a match, so if several packages start with
			            // com.twitter, the last one found is used. With no match, the intent stays
			            // open to any viewer, such as a browser.
			            for (ResolveInfo info : matches) {
			                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
			                    intent.setPackage(info.activityInfo.packageName);
			                }
			            }
			            startActivity(intent);
			        }
			    });
			 
			 btn_whatsapp.setOnClickListener(new View.OnClickListener() { 

			        @Override
			        public void onClick(View v) {
			            //  Whatsapp
			               if(appInstalledOrNot("com.whatsapp")) 
			               { 
			                   Intent sendIntent = new Intent();
			                   sendIntent.setAction(Intent.ACTION_SEND);
			                   sendIntent.putExtra(Intent.EXTRA_TEXT,  "Ti consiglio questa app, scaricala subito! \n" +
					          "http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults");
			                   sendIntent.setType("text/plain");
			                   sendIntent.setPackage("com.whatsapp");
			                   startActivity(sendIntent);
			               } 
			               else
			                       Toast.makeText(getActivity(), "Whatsapp non è installato su questo dispositivo", 
			                                    Toast.LENGTH_LONG).show();
			        }
			    });
						 
			btn_appunti.setOnClickListener(new View.OnClickListener() { 

				// Shows a toast once the link is copied 
				@Override
				public void onClick(View v) { 
					// Gets a handle to the clipboard service.
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
					// Creates a new text clip to put on the clipboard 
					ClipData clip = ClipData.newPlainText("simple text","http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults"); 
					// Set the clipboard's primary clip. 
					clipboard.setPrimaryClip(clip); 
					Toast.makeText(getActivity(), "Link copiato negli appunti",Toast.LENGTH_LONG).show();
				}
			});
     }
     /**
      * cdd is null until showShareDialog has run once. The resulting NullPointerException is
      * swallowed, so dismissing before any show does nothing.
      */
     public void dismissShareDialog(){
 					try {
 						cdd.dismiss(); 
 					} catch (NullPointerException e) {
 					}
    }

 	
 	/**
 	 * Only whether the lookup succeeds matters here. The GET_ACTIVITIES flag changes what the
 	 * returned info holds, not whether NameNotFoundException is thrown.
 	 */
 	private boolean appInstalledOrNot(String packageName) {
 		PackageManager pm = getActivity().getPackageManager();
 		boolean app_installed = false; 
 		try {
 			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
 			app_installed = true;
 		} catch (PackageManager.NameNotFoundException e) {
 			app_installed = false;
 		}
 		return app_installed;
 	}

	
}
