/*
 * Shows a subscription offer and lets the user buy it through the inherited billing flow. onCreate
 * picks a query URL from the "SubType" extra, starts the loader animation and waits for the first
 * layout pass before it launches SubData, so the measured width is known by then. SubData fetches
 * JSON on a worker thread and posts doneLoadingdata to the UI thread, which fills the image, name,
 * graph and price buttons. Every purchase click goes through goBuy, which does nothing until
 * dealWithIabSetupSuccess has set isIABsetupSuccess.
 */
package it.miverix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import it.miverix.billing.PurchaseActivity;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.ImageLoader;
import it.miverix.utils.SoixGraphView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuySubscriptionActivity extends PurchaseActivity{

	private static final String TAG_ALLPRODS = "sottotitolo";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_PRICE = "price";
	private static final String TAG_PID = "prod";
	private static final String TAG_TYPE = "type";
	private static final String TAG_TOURNAMENT = "tournament";
	private static final String TAG_AUTHOR = "author";
	private static final String TAG_GRAPH= "graph";
	
	/**
	 * Layout ids of the one-month, one-year and total buttons. The product loop binds the first
	 * two, and onCreate binds the total button to a fixed product id.
	 */
	private static int btn_id_m = R.id.buysubs_btn_1m;
	private static int btn_id_y = R.id.buysubs_btn_1a;
	private static int btn_id_t = R.id.buysubs_btn_tot;
	
	private static int trytext_id_1m = R.id.buysubs_txt_1mtry;
	
	private boolean isBtn_a_on = false;
	private boolean isBtn_m_on = false;
	
	/**
	 * Only dealWithIabSetupSuccess sets this. While it is false, goBuy drops every purchase click,
	 * and clicks made before setup are not replayed later.
	 */
	private boolean isIABsetupSuccess = false;

	private SubData asynctask;
	/**
	 * Built once in onCreate and passed to SubData. It stays empty for a SubType that has no case
	 * in the switch.
	 */
	private String queryUrl;
	
	private static final String baseUrl = "http://www.tipster.example/api/mobile/1.1-dev/index.php?action=";
	private static final String type1Url = "android_author&id_a=";
	private static final String type2Url = "android_pronosticifull";
	private static final String type3Url = "android_tournament&id_t=";
	private static final String type4Url = "android_sport&id_s=";
	
	/**
	 * Values a caller passes in the "SubType" extra. The switch in onCreate builds a URL only for
	 * TYPE_AUTHOR, TYPE_PRONOFULL and TYPE_TOURNAMENT.
	 */
	public static final int TYPE_ALLPRODUCTS = 0;
	public static final int TYPE_AUTHOR = 1;
	public static final int TYPE_PRONOFULL = 2;
	public static final int TYPE_TOURNAMENT = 3;
	public static final int TYPE_SPORT = 4;
	public static final int TYPE_MINORTOURS = 5;
	
	private ImageLoader imageLoader;
	/**
	 * Starts at 3, TYPE_TOURNAMENT, which is also the default onCreate uses when the extra is
	 * absent.
	 */
	private int BUYSUB_type = 3;

	
	/**
	 * Parallel lists filled by doneLoadingdata. Label k belongs to value k, and both lists go to
	 * the graph view.
	 */
	ArrayList<String> graph_labels;
	ArrayList<Double> graph_values;
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 
		 
		/*****
		 * BILLING
		 ****/
		 
		super.onCreate(savedInstanceState);
		// Sets the result to cancelled up front. A caller that started this screen for a result
		// then gets RESULT_CANCELED unless a later setResult replaces it.
		setResult(RESULT_CANCELED);
		
		
	    /*****
	     * FINE BILLING
	     */
	    setContentView(R.layout.buysubs_activity);  

		
		// La riga qui sotto serve per accedere all'actionbar con Sherlock ******
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.logo_app);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_doubledback));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true); // Mostra le freccette indietro sulla sinistra
				
		Intent intent = getIntent();    
	    queryUrl = "";
		// A missing extra falls back to 3, tournament. For author and tournament the
		// "SubExtraString" extra is appended as the id, while the full-predictions URL needs no
		// id.
		BUYSUB_type = intent.getIntExtra("SubType", 3);
		switch (BUYSUB_type) {
	    
	    case TYPE_AUTHOR:
	    	 queryUrl = baseUrl + type1Url + intent.getStringExtra("SubExtraString");
	    	 break;
	    case TYPE_PRONOFULL:
	    	queryUrl = baseUrl + type2Url;
	    	// The full-predictions offer hides the total-package block and shows the one-month
	    	// trial text instead.
	    	findViewById(R.id.buysubs_totcontainer).setVisibility(View.GONE);
	    	findViewById(trytext_id_1m).setVisibility(View.VISIBLE);
	    	break;
	    case TYPE_TOURNAMENT:
	    	queryUrl = baseUrl + type3Url + intent.getStringExtra("SubExtraString");
	    	break;	    
	    }
	    
	         	   
		   /********
		    * LOADER
		    */
            View loaderView = findViewById(R.id.loadingMainList);   
	        // The loader view may be absent from the layout, and the spin animation starts only
	        // when it exists.
	        if (loaderView != null) {	
	    		   	
	    	    Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
	    	    animation.setInterpolator(new AccelerateInterpolator());
	    	    findViewById(R.id.loading_animatedimage).startAnimation(animation);
		    }
		    /***
		     * FINE LOADER
		     *********/ 
	    
	    String tx1 = getResources().getString(R.string.billingactivity_msg_2a);
        String tx2 = getResources().getString(R.string.billingactivity_msg_2b);
        String tx3 = getResources().getString(R.string.billingactivity_msg_2c);    
        TextView textView = (TextView)findViewById(R.id.buysubs_title2);
        Spannable WordtoSpan = new SpannableString(tx1 + " " + tx2 + " " + tx3);
        // The span starts at the space before tx2 and ends with tx2, so only the middle part turns
        // green. For example, tx1 "ab" and tx2 "cde" give "ab cde ..." with the span covering [2,
        // 6), that is " cde".
        WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.SUPERSRISGREEN)), tx1.length(), (tx1).length() + tx2.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        textView.setText(WordtoSpan); 
        
        
        // Bound to a fixed product id, independent of the downloaded products. Like the other
        // buttons it works only after billing setup succeeded.
        findViewById(btn_id_t).setOnClickListener(new View.OnClickListener() {   // Acquista PERFORMANCE TOTALE *************
			@Override
			public void onClick(View v) {
				goBuy("it.miverix.miverix.pronostici_completo_1mese");
			}
		});
        
        ViewTreeObserver viewTreeObserver = findViewById(R.id.loadingMainList).getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this body run once, on the first layout
                    // pass; otherwise every relayout would start another download.
                    findViewById(R.id.loadingMainList).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The width is measured only after layout. The graph later sizes itself from
                    // this value.
                    _viewWidth = findViewById(R.id.loadingMainList).getMeasuredWidth();
                    
                 // **** Inizio parte per il caricamento dati
        			asynctask = new SubData(BUYSUB_type, queryUrl);
        			// From Honeycomb on, AsyncTasks run one at a time by default, so the thread
        			// pool executor lets this download run beside other tasks. Older versions use
        			// plain execute.
        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        				asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null); 
        			else asynctask.execute(null, null, null);
        			// *** Fini PARTE LOAD DATI
                }
            });
        }
        
	}
	 
	

	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    int itemId = item.getItemId();
	    // Only the home (up) arrow is handled, by closing the screen. The method returns false for
	    // every item, home included.
	    switch (itemId) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return false;
	}
	

    /*****
     *  
     * Area Async 
     *
     */
	
    private class SubData extends AsyncTask<Object, Object, Object>
    {
		int type;
		String requestUrl;				
		/**
		 * Written on the worker thread and read inside the Runnable posted to the UI thread.
		 */
		JSONObject json;
		
		/**
		 * requestUrl carries the complete query URL built in onCreate, not only the id.
		 */
		public SubData(int type, String requestUrl)
		{
			this.requestUrl = requestUrl;
			this.type = type;
		}	
		
		
		@Override
		protected Object doInBackground(Object... arg0) {
			String url;
			/*****
			 *  Comunicazione con server per ottenere dati JSON
			 */
			JSONParser parser = new JSONParser();
			url = requestUrl;	
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A blocking GET on this worker thread with an empty parameter list, since everything
			// the server needs is in the URL.
			json = parser.makeHttpRequestV11(url, "GET", params); // Ottengo risposta dal server
			Log.e("BuySubsActivity", url.toString());
			/**********
			 * FINE DOWNLOAD
			 **/
			runOnUiThread(new Runnable() { // Inizio parte grafica  *********************++
				public void run() {	
					doneLoadingdata(json);
			        
			        /*******
			         * Prendo la nota e la scrivo
			         *********/				
					try {
						// A non-empty "note" wins. "category" is used only when the object has no
						// "note" key at all, so an empty note also blocks the category.
						if (json.has("note"))	{ 
					    	if (!json.getString("note").equals(""))
								((TextView)findViewById(R.id.buysubs_itemprofit)).setText(json.getString("note"));
						} else if (json.has("category"))	{ 
					    	if (!json.getString("category").equals(""))
								((TextView)findViewById(R.id.buysubs_itemprofit)).setText(json.getString("category"));
						}
					} catch (Exception e) {
						// A null response or an unreadable value lands here and leaves the profit
						// text as the layout set it.
						e.printStackTrace();
					}
				}
			});		
			/*****************
			 * FINE PARTE PER ONUIUTRHERAD
			 ******************/
			return null;
		}
    }
    
    
    /*****
     * FINE AREA ASYNC
     *****/


	/***
	 * Area PORTING
	 **/

	public void contactAnswer() {
	}
    
    
    
    
    private void goBuy(String p_id)
    {
    	// Clicks made before billing setup succeeded, or after it failed, are ignored without
    	// feedback.
    	if (isIABsetupSuccess)
    		purchaseSubsciption(p_id);
    }
    
    


	@Override
	protected void dealWithIabSetupSuccess() {
		isIABsetupSuccess = true;
	}


	/**
	 * Leaves isIABsetupSuccess false, so every buy button stays inert.
	 */
	@Override
	protected void dealWithIabSetupFailure() {
		
	}


	private void purchaseSubsciption(String p_id) {
		// Forwards the product id to the inherited purchaseSubscription.
		purchaseSubscription(p_id);
	}

	/***
	 * Fine Area PORTING
	 **/
     
	private int _viewWidth = 0;
    /**
     * Runs on the UI thread with the parsed server response. It hides the loader first, so the
     * spinner stops even when the JSON is unusable. The page is then built inside one try block,
     * and the first exception skips every later step. For example, a broken graph entry leaves the
     * title override and the price buttons unset.
     */
    private void doneLoadingdata(JSONObject json) {

    	imageLoader = new ImageLoader(BuySubscriptionActivity.this);
	    
    	/*******
	     * Caricamento completato quindi tolgo il loader.
	     */	 
	     
	     
	     View loaderView = findViewById(R.id.loadingMainList);   
	        if (loaderView != null) {
	        	loaderView.setVisibility(View.GONE);		    
			    findViewById(R.id.loading_animatedimage).clearAnimation();    
			    
		    }
	        /************
	         * Dati scaricati con successo, inizio parte generazione pagina
	         * 
	         ************/
			try {
				String image ="";				
				Log.e("buysubAct", json.toString());		
				if (json.has("img")) image = json.getString("img");
	            // "icona" is read after "img", so when both keys exist the icon wins.
	            if (json.has("icona")) image = json.getString("icona");
	            imageLoader.DisplayImage(image, ((ImageView) findViewById(R.id.buysubs_itemimage)));
	            
	            // The name view is written up to three times, by "author", "tournament" and
	            // "sottotitolo" in that order. The last key present decides the text shown.
	            if (json.has("author"))
	            	((TextView)findViewById(R.id.buysubs_itemname)).setText(json.getString("author"));
	            
	            /** GRAFICO **********/
	            graph_labels = new ArrayList<String>();
	            graph_values = new ArrayList<Double>();
	            if (json.has("graph")) {	            
	            	JSONArray graph_data = json.getJSONArray("graph");
	            	int toti = graph_data.length();
	            	for (int i = 0; i < toti; i++)
	            	{
	            		// add(index, ...) inserts at the position given by "i", so entries must
	            		// arrive with "i" running 0, 1, 2 in order. An index beyond the current
	            		// list size throws and ends the page build in the outer catch.
	            		graph_values.add(graph_data.getJSONObject(i).getInt("i"), graph_data.getJSONObject(i).getDouble("p"));
	            		graph_labels.add(graph_data.getJSONObject(i).getInt("i"), graph_data.getJSONObject(i).getString("d"));
	            		Log.e("BuySubsActivity", graph_labels.get(i) + " : " + String.valueOf(graph_values.get(i)));
	            	}
	            		
	            	
		        }
	            // The graph appears only when at least one point arrived. Otherwise the container
	            // keeps its layout visibility.
	            if (graph_values.size() > 0 && graph_labels.size() > 0) {	  
	    	        Bitmap result = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
	    	        Canvas canvas = new Canvas(result);    	    
	    	        // The height is two thirds of the measured width, with integer division done
	    	        // first. A width of 1080 gives 360*2 = 720; a width of 100 gives 33*2 = 66.
	    	        SoixGraphView graph = new SoixGraphView(BuySubscriptionActivity.this, _viewWidth, _viewWidth/3*2);	     	        	   
	    	        graph.setValuesTextSizeDp(14);
	    	        graph.setLabelsTextSizeDp(14);
	    	        
	    	        graph.setValues(graph_values);
	    	        graph.setLabels(graph_labels);
	    	 	    graph.setGraphPaddingPercentage(5);
	    	 	   graph.setOrientation(SoixGraphView.VALUES_ORIENTATION_VERTICAL);
	    	        graph.makeMeasurements();
	    	        graph.draw(canvas);  	        
	    	        // Uses the same size passed to the constructor, so the container lays the view
	    	        // out at those dimensions.
	    	        graph.setLayoutParams(new ViewGroup.LayoutParams(_viewWidth, _viewWidth/3*2));	    	        	    	        
	    	        ((RelativeLayout)findViewById(R.id.graphContainer)).addView(graph);
	    	        findViewById(R.id.graphContainer).setVisibility(View.VISIBLE);	
	            }
	           /** FINE GRAFICO ***************/
	            
	           
	            if (json.has("tournament"))		            	
	            	((TextView)findViewById(R.id.buysubs_itemname)).setText(json.getString("tournament"));
	            
	            if (json.has("sottotitolo")) 		            	
	            	((TextView)findViewById(R.id.buysubs_itemname)).setText(json.getString("sottotitolo"));
	            	
	            
	            /** SCELTA PRODOTTI ***********/
	            
	            if (json.has("products")) { 
					JSONArray prods = json.getJSONArray("products");
					for (int i = 0; i < prods.length(); i++){
					JSONObject product = (JSONObject) prods.get(i);				
							
					// A product with no "type", or with a value other than "y" or "m", changes
					// nothing. A later product of the same type replaces the earlier price text
					// and listener.
					if (product.has("type")) {
	        			// Type "y" is bound to the one-year button and "m" to the one-month
	        			// button.
	        			if (product.getString("type").equals("y")) {  
	        				//Associare al bottone 1 anno
	        				isBtn_a_on = true;
	        				if (product.has("price")) ((TextView)findViewById(R.id.buysubs_btn_1a)).setText(getResources().getString(R.string.miaschedina_valuta) + " " + product.getString("price"));
	        				findViewById(btn_id_y).setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View v) {
	        						try {
	        							// The product id is read from the captured JSON object at
	        							// click time. A missing "prod" key only logs the
	        							// exception.
	        							goBuy(product.getString("prod"));
	        						} catch (JSONException e) {
	        							e.printStackTrace();
	        						}
	        					}
	    		        	});
	        				
	        			}
	        			if (product.getString("type").equals("m")) {   
	        				//Associare al bottone 1 mese
	        				isBtn_m_on = true;
	        				if (product.has("price")) ((TextView)findViewById(R.id.buysubs_btn_1m)).setText(getResources().getString(R.string.miaschedina_valuta) + " " + product.getString("price"));
	        				findViewById(btn_id_m).setOnClickListener(new View.OnClickListener() {
	        					@Override
	        					public void onClick(View v) {
	        						try {
										goBuy(product.getString("prod"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
	        					}
	    		        	});
	        				
	        			}	    	            	  	        		
	        		}  				        		  				        		
	        	}   				  			        	
	        } 
	            /** FINE SCELTA PRODOTTI ***********/
	            
				
			} catch (Exception e1) {
				
			}
			
	        /***
	         * FINE DEL CARICAMENTO DATI RAW
	         *******/
    }

}
