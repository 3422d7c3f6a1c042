package it.miverix.risultati;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import it.miverix.activities.MainActivity;
import it.miverix.billing.Log;
import it.miverix.service.MiverixService;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RisultatiController {
	
	///////SERVER INFO EVENTS
	private static int EVENTS_NUM_LIMIT = 36; 
	private static String ENDEDRESULTS_URL = "http://www.results-api.example/api/mobile/1.1-dev/index.php?action=results_android&structure=tor-list";
	private static String INBOX_LIVEEVENTS = "http://www.results-api.example/api/mobile/1.1-dev/index.php?action=live_events";
	
	private static String TAG_CATEGORY = "category";
	private static String TAG_TOURNAMENT = "tournament";
	private static String TAG_EVENTS = "events";
	
	private static String TAG_ID = "id";
	private static String TAG_TEAM1 = "team1";
	private static String TAG_TEAM2 = "team2";
	private static String TAG_IDTEAM1 = "id_team1";
	private static String TAG_IDTEAM2 = "id_team2";
	private static String TAG_DATE = "ts_date";
	private static String TAG_FT= "ft";
	private static String TAG_HT= "ht";
	
	
	Context ctx;
	int SPORT;
	Timer timer;
	TodayEventsController todayEvents;
	private String load_label;
	
    boolean isThereAnyAsyncOngoing=false, isItRunningByTournamentsList=false,isItFirstTimeShowingOverTabText=true, hasItToStopAnimation=false;
	private int EVENTS_OVERLIMITCOUNTER;
	
	/**
	 * Holds the latest refresh task so pause can cancel it.
	 */
	LoadResults LRasynctask = null;
	
	//carica gli eventi di oggi per lo sport indicato
	public RisultatiController(Context context, int sport) {
		ctx = context;
		SPORT = sport;
		todayEvents = new TodayEventsController(sport);
		LoadToday asynctask = new LoadToday(context);
		isThereAnyAsyncOngoing=true;
		
		this.load_label=ctx.getResources().getString(R.string.updating_results);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		} else {
			asynctask.execute(null, null, null);
		}
		
	}
	
	//carica gli eventi di un torneo per l'anno indicato
	public RisultatiController(Context context, int sport, String tournament_id, int year) {
		ctx = context;
		SPORT = sport;
		todayEvents = new TodayEventsController(sport); //todayEvents manterrà la lista ritornata dal server
		LoadByTournament asynctask = new LoadByTournament(context,tournament_id,year);
		isItRunningByTournamentsList=true;
		isThereAnyAsyncOngoing=true;
		
		this.load_label=ctx.getResources().getString(R.string.updating_results);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		} else {
			asynctask.execute(null, null, null);
		}
		
	}
	
	public void pause()
	{
		// timer is null when no events were loaded, since startTimer runs only with a non-empty
		// list; the catch covers that case.
		try{
		timer.cancel();
		if(LRasynctask != null) LRasynctask.cancel(true);
		} catch(NullPointerException e){}

		
	}
	
	//fa girare un timer
	public void startTimer()
	{
		
		timer = new Timer();
		// First tick after 3 seconds, then every 60 seconds at a fixed rate.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				 // Skips the tick while any load runs, so requests never overlap.
				 if(!isThereAnyAsyncOngoing)
				 {
					 // 20 is kept when the cast or fragment lookup throws; in that case the
					 // refresh runs regardless of sport.
					 int currentSport = 20;
					boolean hasNotToDie=false;
					 try{currentSport = ((MainActivity) ctx).GetCurrentSport(); 
							if(((MainActivity) ctx).getSupportFragmentManager().findFragmentByTag("risultatiOggi")!= null) hasNotToDie= true;
							if(((MainActivity) ctx).getSupportFragmentManager().findFragmentByTag("risultatiTorneoScelto")!= null) hasNotToDie= true;
							//se non c'è più nessuna schermata di risultati aperta...
							//fermo il controller
							if(!hasNotToDie) pause();
	    				} catch (ClassCastException | NullPointerException e) {}
					//se lo sport del controller non è quello attualmente scelto
					//o non ci sono schermate di risultati, fermo il controller
					if(currentSport != 20){
						// Refreshes only when this controller's sport is the chosen one and a
						// results screen is still shown; otherwise the timer and request are
						// stopped.
						if(currentSport == SPORT && hasNotToDie)
							getEndedEventsDatas();
					else {
						//fermo il controller
						pause();
					}
					} else getEndedEventsDatas();
				}
				
			}
		},3000, 60*1000 /*millisecond*/);
	}
	
	
	public TodayEventsController getEventsList()
	{return todayEvents;}
	
	
	
	public void getEndedEventsDatas()
	{
		
		// The LoadResults constructor also sets isThereAnyAsyncOngoing, so the next tick is
		// skipped before execution begins.
		LRasynctask = new LoadResults(ctx);
		((MainActivity) ctx).clearPreviousRisultatiController(this);
		((MainActivity) ctx).bindRisultatiController(this);
		
		isThereAnyAsyncOngoing=true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LRasynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		} else {
			LRasynctask.execute(null, null, null);
		}
		
		
		
	}
	
	
	//costruisce la lista degli eventi a partire dal JSON
		private void makeTodayListFromJSON(JSONArray jarr)
		{
			try {
				// ciclo su tutte le categorie/tornei
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject item = (JSONObject) jarr.get(i);
					
					// A missing category, tournament, events array or event field throws to the
					// outer catch. Parsing stops there, and events already added are kept.
					String cat = item.get(TAG_CATEGORY).toString(); 
					String tou = item.get(TAG_TOURNAMENT).toString(); 
					//eventi del torneo
					JSONArray events = item.getJSONArray(TAG_EVENTS);
					//looping...
					for(int j=0;j<events.length();j++)
					{
						JSONObject c = events.getJSONObject(j);
						String id = c.getString(TAG_ID);
						String team1 = c.getString(TAG_TEAM1);
						String team2 = c.getString(TAG_TEAM2);
						String id_team1 = c.getString(TAG_IDTEAM1);
						String id_team2 = c.getString(TAG_IDTEAM2);
						String date = c.getString(TAG_DATE);
						
						todayEvents.addEvent(id, date, team1, team2, id_team1, id_team2, tou, cat);
						try{
							String ft = c.getString(TAG_FT);
							String ht = c.getString(TAG_HT);
							String ot = c.getString("ot");
							String ap = c.getString("ap");
							// The event just added is the last one, so count-1 refers to it. All
							// four reads come before the setters, so one missing key leaves all
							// four unset.
							todayEvents.getEvent(todayEvents.getEventsCount()-1).setFinalResult(ft);
							todayEvents.getEvent(todayEvents.getEventsCount()-1).setHalfTResult(ht);
							todayEvents.getEvent(todayEvents.getEventsCount()-1).setOTResult(ot);
							todayEvents.getEvent(todayEvents.getEventsCount()-1).setAPResult(ap);
						} catch (NullPointerException|JSONException e) {} 
					}
				}
	
			} catch (JSONException e) { e.printStackTrace(); }
			
		}
	
	
	//ASYNCTASK che si andrà occupare di andare a prendersi i risultati di oggi sul server
	public class LoadToday extends AsyncTask<String, String, String> {
		
		private Context context;
		
		///////SERVER INFO
		private String TSMAX_URL = "&ts_max=";
		private String TSMIN_URL = "&ts_min=";
		private String SHARED_PREFS_TAG= "TodayResultsDate";
		private String RESULTS_URL = "http://www.results-api.example/api/mobile/1.0/index.php?action=searchresults&structure=tor-list";
		
		public LoadToday(Context ctx) {context = ctx;}
		
		@Override
		protected String doInBackground(String... args) {
	
			JSONParser jp = new JSONParser();
			
			//ottengo la data e l'ora attuali
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);
			long ts_current = c.getTimeInMillis()/1000;
			
			//TIMESTAMP per il server del giorno attuale
			c.set(year,month,day,0,0,0);
			// c.set does not reset milliseconds, but the division by 1000 drops them, so ts_min
			// has the same value all day and can be compared as a string with the stored
			// preference.
			long ts_min = c.getTimeInMillis()/1000;
			c.set(year,month,day,23,59,59);
			long ts_max = c.getTimeInMillis()/1000;
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
			//vado a raccattare il json così com'è dall'URL
			JSONArray json = null;
			//leggo data in sharedprefs...
			SharedPreferences prefs = ctx.getSharedPreferences("SsPrefs", Context.MODE_PRIVATE);
			String DatefromPrefs = prefs.getString(SHARED_PREFS_TAG+SPORT, "");
			
			try{
				// ctx may be the service or the activity, so each cast is tried in turn. If both
				// fail, json stays null and the condition below forces a request.
				json = ((MiverixService) ctx).getMyCacheManager().getFromCacheByFName("TodayResults"+SPORT);
				}
			catch(ClassCastException e)
			{
				//ho il json in questione?
				try {json = ((MainActivity) ctx).getMyCacheManager().getFromCacheByFName("TodayResults"+SPORT);} 
				catch (ClassCastException e2){}
			
			} 
			
			// Fetches from the server unless the stored day start equals today's ts_min and the
			// cache holds a non-empty array. On a new day ts_min changes, so yesterday's cache is
			// never reused.
			if(DatefromPrefs.equals("")||!DatefromPrefs.equals(String.valueOf(ts_min))||((DatefromPrefs.equals(String.valueOf(ts_min)))&&json == null)||json==null||json.length()==0)
			{
				json = jp.makeHttpRequestArray(RESULTS_URL+"&sport="+SPORT+TSMAX_URL+ts_max+TSMIN_URL+ts_min,"GET", params);
				Log.e("risultatilive",RESULTS_URL+"&sport="+SPORT+TSMAX_URL+ts_max+TSMIN_URL+ts_min);
				//caching dei risultati: rispetto alla tabella dei risultati la differenza principale 
				//sta nel fatto che essa verrà tenuta fino alla fine della giornata. 
				try{((MiverixService) ctx).getMyCacheManager().putInCacheJarr("TodayResults"+SPORT, "TodayResults"+SPORT, json, (int)(ts_max-ts_current));}
				catch(ClassCastException e)
				{
					// The cache lives until the end of the day: at 22:00:00 it gets 23:59:59 -
					// 22:00:00 = 7199 seconds.
					try{
						((MainActivity) ctx).getMyCacheManager().putInCacheJarr("TodayResults"+SPORT, "TodayResults"+SPORT, json, (int)(ts_max-ts_current));}
					catch(ClassCastException e2)
					{
						
					}
				} 
				//inserisco in sharedpref il valore accanto allo sport rif.to dell'orario di oggi a mezzanotte
				SharedPreferences.Editor editor = prefs.edit();
				// Stores today's midnight timestamp per sport so later loads on the same day take
				// the cache branch.
				editor.putString(SHARED_PREFS_TAG+SPORT, String.valueOf(ts_min));
				editor.commit();
			}
			//di qui in poi ho la tabella con tutti gli eventi di oggi
			
			makeTodayListFromJSON(json);
			return null;
		}
		    
		@Override
	    protected void onPostExecute(String result) {
			
			// Cleared on the UI thread and read by the timer thread, so the timer can start a
			// refresh only after this load has finished.
			isThereAnyAsyncOngoing=false;
			try{
			final MainActivity activity = (MainActivity) ctx;
			
			
			activity.runOnUiThread(new Runnable() {
				@Override public void run() 
				{
					RisultatiFragment rFToday = null;
					try{
						rFToday  = (RisultatiFragment) activity.getSupportFragmentManager().findFragmentByTag("risultatiOggi");
					} 
					catch(NullPointerException e)
					{}
					// only the list this controller loads for (an older one may still be loading)
					if(rFToday != null && rFToday.rController == RisultatiController.this)
					rFToday.NotifyListReady();
					
					// The timer starts only when there is something to refresh.
					if(todayEvents.getEventsCount()>0)
					startTimer();
				}});
			}
			catch(ClassCastException e){}
	    }
		
	}
	
	
	
	//ASYNCTASK che si andrà occupare di andare a prendersi i risultati per tournamento e anno (oltre che sport)
	//sul server
		public class LoadByTournament extends AsyncTask<String, String, String> {
			
			private Context context;
			private String tournament_id;
			private int year;
			private String TSMAX_URL = "&ts_max=";
			private String TSMIN_URL = "&ts_min=";
			private String SHARED_PREFS_TAG= "TodayResultsDate";
			private String RESULTS_URL = "http://www.results-api.example/api/mobile/1.0/index.php?action=searchresults&structure=tor-list";
			
			
			
			public LoadByTournament(Context ctx,String t_id, int y) {
				context = ctx;
				tournament_id = t_id;
				year=y;
			}

			
			
			@Override
			protected String doInBackground(String... args) {
		
				JSONParser jp = new JSONParser();
				
				//ottengo la data e l'ora attuali
				Calendar c = Calendar.getInstance();
				// Seconds since the epoch, the unit the server expects.
				long ts_current = c.getTimeInMillis()/1000;
				//TIMESTAMP per il server dell'anno scelto
				c.set(year,Calendar.JANUARY,1,0,0,0);
				long ts_min = c.getTimeInMillis()/1000;
				c.set(year,Calendar.DECEMBER,31,23,59,59);
				long ts_max = c.getTimeInMillis()/1000;

				// For the current year the range ends now rather than at year end.
				if(ts_max>ts_current) ts_max = ts_current;
				
				//vado a raccattare il json così com'è dall'URL
				JSONArray json = null;
				List<NameValuePair> params = new ArrayList<NameValuePair>();	
				json = jp.makeHttpRequestArray(RESULTS_URL+"&sport="+SPORT+TSMAX_URL+ts_max+TSMIN_URL+ts_min+"&id_t="+tournament_id,"GET", params);
				Log.e("risultatilive2",RESULTS_URL+"&sport="+SPORT+TSMAX_URL+ts_max+TSMIN_URL+ts_min+"&id_t="+tournament_id);
				//di qui in poi ho la tabella con tutti gli eventi del torneo
				makeTodayListFromJSON(json);
				return null;
			}
			    
			@Override
		    protected void onPostExecute(String result) {
				
				isThereAnyAsyncOngoing=false;
				try{
				final MainActivity activity = (MainActivity) ctx;
				activity.runOnUiThread(new Runnable() {
					@Override public void run() 
					{
						RisultatiSingleTorFragement rFTor = null;
						try{
							rFTor  = (RisultatiSingleTorFragement) activity.getSupportFragmentManager().findFragmentByTag("risultatiTorneoScelto");
						} 
						catch(NullPointerException e)
						{}
						
						if(rFTor != null)
							rFTor.NotifyListReady();
						
						if(todayEvents.getEventsCount()>0)
							startTimer();
					}});
				}
				catch(ClassCastException e){}
		    }
			
		}

	
	//ASYNCTASK che aggiorna i risultati live e finali degli eventi già iniziati
	public class LoadResults extends AsyncTask<String, String, String> {
		
		private long current_ts;
		JSONParser jsonParser;

		
		public LoadResults(Context ctx) {
			context = ctx;

			Calendar cal = Calendar.getInstance();
			current_ts = cal.getTimeInMillis()/1000;
			jsonParser = new JSONParser();
			isThereAnyAsyncOngoing=true;
		}

		private Context context;
		
		@Override
		protected String doInBackground(String... args) {

			
			
////////////////////////////////////
//////////////INIZIO REQUEST LIVE EVENTS
////////////////////////////////////
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String URL_PARAMS_ENDED = "";
			String URL_PARAMS_EXPIRED = "";
			
			int expiredEventsCOunter=0,expiredEventsWithFTCounter=0;
			for (int i=0;i<todayEvents.getEventsCount();i++)
			{
				//se l'iesimo evento è in "scaduto"
				if(Integer.valueOf(todayEvents.getEvent(i).getTs())<current_ts)
				{
					expiredEventsCOunter++;
					//escludo dalla richiesta gli eventi con drawstatus 2
					if(todayEvents.getEvent(i).getDrawStatus()!=2)
					URL_PARAMS_ENDED+= "&events[]="+todayEvents.getEvent(i).getId();
				}
			}

			// Tournament lists show the label only on their first refresh. Today's list shows it
			// until hasItToStopAnimation is set.
			final boolean showLabel = (isItRunningByTournamentsList&&isItFirstTimeShowingOverTabText)||(!isItRunningByTournamentsList&&!hasItToStopAnimation);
			if(expiredEventsCOunter>0)
			try{
				((MainActivity) context).runOnUiThread(new Runnable() {
						public void run() {
							if(showLabel)
							((MainActivity) context).setSubTextLabel(true,load_label,3);
				}});
			}
			catch(NullPointerException e){}
			
			
			if(URL_PARAMS_ENDED.length()!=0)
			{
				JSONObject json = jsonParser.makeHttpRequestV11(INBOX_LIVEEVENTS+URL_PARAMS_ENDED+"&sport="+SPORT, "GET", params);
				String currentDynamicKey;
				 for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				     currentDynamicKey = keys.next();
				     try{
				     JSONObject c = json.getJSONObject(currentDynamicKey);
				     
				     //vedo ora quanti goal sono stati segnati
				     //e per ognuno di essi trovo all'interno del JSON il calciatore e lo imposto tra i valori da mostrare
					try{
				     JSONArray golas = c.getJSONArray("Goals");
						int totgi = golas.length();
		
					     for(int gi=0; gi< totgi; gi++)
					     {
					    	 // Stays empty when the player id is not in the lineup; the event is
					    	 // still added.
					    	 String name="";
					    	 int time = golas.getJSONObject(gi).getInt("Time");
					    	 int playid = golas.getJSONObject(gi).getInt("Player");
					    	 int team = golas.getJSONObject(gi).getInt("ScoringTeam");

					    	 JSONArray plays;
					    	 // Any ScoringTeam other than 1 takes its names from Players2.
					    	 if(team==1) plays= c.getJSONArray("Players1");
					    	 else plays= c.getJSONArray("Players2");
					    	 //recupero il nome...
							int totpi = plays.length();
					    	 for(int pi=0; pi< totpi; pi++)
							 {
					    		 if(playid==plays.getJSONObject(pi).getInt("id") )
					    		 {
					    			 name=plays.getJSONObject(pi).getString("name");
					    			 break;
					    		 }
							 }
					    	//cerco poi nella tabella dei risultati imsultando l'id del match se ste cose ci stanno
					    	 int i = 0;
 							// Every pass looks up the same key, so each goal is added at most
 							// once, and only if the id is in the list.
 							for (i=0;i<todayEvents.getEventsCount();i++)
							{
								TodayEventsController.TodayEvent tmpEvent = todayEvents.getEventById(currentDynamicKey);
								if(tmpEvent!=null){
									// Goal codes are 4 plus the team: team 1 gives 5, team 2 gives
									// 6.
									tmpEvent.addInMatchEvent(4+team, time, name);
									break;
								}
							}
					     }
					}
						 catch (JSONException e)
						 {
						 }
					     //vedo ora quanti cartellini sono stati dati
					 try{
					     JSONArray cards = c.getJSONArray("Cards");
							int totgi = cards.length();
					     for(int gi=0; gi< totgi; gi++)
					     {
					    	 String name="";
					    	 JSONObject singleCard = cards.getJSONObject(gi);
					    	 int time = singleCard.getInt("Time");
					    	 int playid = singleCard.getInt("Player");
					    	 int team = singleCard.getInt("PlayerTeam");
					    	 String type = singleCard.getString("type");
					    	 
					    	 JSONArray plays;
					    	 if(team==1) plays= c.getJSONArray("Players1");
					    	 else plays= c.getJSONArray("Players2");
					    	 //recupero il nome...
							int totpi = plays.length();
					    	 for(int pi=0; pi< totpi; pi++)
							 {
					    		 if(playid==plays.getJSONObject(pi).getInt("id") )
					    		 {
					    			 name=plays.getJSONObject(pi).getString("name");
					    			 break;
					    		 }
							 }
					    	//cerco poi nella tabella dei risultati imsultando l'id del match se ste cose ci stanno
					    	 int i = 0;
					    	 while(i<todayEvents.getEventsCount())
					    	 {
								TodayEventsController.TodayEvent tmpEvent = todayEvents.getEventById(currentDynamicKey);
								if(tmpEvent==null){ i++; continue;}
								// Yellow cards give 7 or 8 and any other card type gives 9 or 10,
								// for team 1 or 2.
								if(type.equals("yellow")) tmpEvent.addInMatchEvent(6+team, time, name);
								else tmpEvent.addInMatchEvent(8+team, time, name);
								break;
					    	 }
					     }
					}
						 catch (JSONException e)
						 {
						 }
					     //infine vedo quanti cambi sono stati fatti
					 try{
					     JSONArray subs = c.getJSONArray("Substitutions");
							int totgi = subs.length();
					     for(int gi=0; gi< totgi; gi++)
					     {
					    	 String nameIn="", nameOut="";
					    	 JSONObject singleSub = subs.getJSONObject(gi);
					    	 int time = singleSub.getInt("Time");
					    	 int playInid = singleSub.getInt("PlayerIn");
					    	 int playOutid = singleSub.getInt("PlayerOut");
					    	 int team = singleSub.getInt("PlayerTeam");
					    	 
					    	 JSONArray plays;
					    	 if(team==1) plays= c.getJSONArray("Players1");
					    	 else plays= c.getJSONArray("Players2");
					    	 //recupero i nomi...
							int totpi = plays.length();
					    	 for(int pi=0; pi< totpi; pi++)
							 {
					    		 if(playInid==plays.getJSONObject(pi).getInt("id") ) nameIn=plays.getJSONObject(pi).getString("name");
					    		 if(playOutid==plays.getJSONObject(pi).getInt("id") ) nameOut=plays.getJSONObject(pi).getString("name");
					    		 	// Stops only when both names are found; if one id is absent,
					    		 	// the whole lineup is scanned.
					    		 	if(!nameIn.equals("")&&!nameOut.equals("")) break;
							 }
					    	//cerco poi nella tabella dei risultati imsultando l'id del match se ste cose ci stanno
					    	 int i = 0;
 							for (i=0;i<todayEvents.getEventsCount();i++)
							{
								TodayEventsController.TodayEvent tmpEvent = todayEvents.getEventById(currentDynamicKey);
								if(tmpEvent!=null){
									// Substitutions use the team number itself, 1 or 2.
									tmpEvent.addInMatchEvent(team, time, nameIn,nameOut);
									break;
								}
										
							}
					     }
					}
						 catch (JSONException e)
						 {
						 }
				     
				     try
					 {
				    	 //status_code + status_name + status_time (comprende il tempo dell'evento live)
				    	JSONObject jo = c.getJSONObject("Status");
				    	int stat_code = Integer.parseInt(jo.getString("Code"));
				    	String stat_name = jo.getString("Name");

				    	//minuti trascorsi dall'inizio del periodo corrente
				    	int minutes=0;
				    	if(c.has("CurrentPeriodStart"))
				    	{
				    		int periodStart = Integer.parseInt(c.getString("CurrentPeriodStart"));
				    		minutes = Utils.minutesDelayToTimestamp(periodStart);
				    	}
				    	
						 //ATTENZIONE: qui i punteggi dipendno sempre SOLO dallo SPORT attualmente scelto...
						 for (int i=0;i<todayEvents.getEventsCount();i++)
						 {
							 TodayEventsController.TodayEvent tmpEvent = todayEvents.getEventById(currentDynamicKey);
							 if(tmpEvent!=null){
								 // Counts expired events that got a live status. It is compared
								 // with expiredEventsCOunter to decide whether final results must
								 // be requested.
								 expiredEventsWithFTCounter++;
								 
								 
								 JSONArray scores = c.getJSONArray("Scores");
								 for(int j=0,toti=scores.length();j<toti;j++)
								 {
									 tmpEvent.addScore(((JSONObject) scores.get(j)).getString("Team1"),
												 ((JSONObject) scores.get(j)).getString("Team2"),
												 ((JSONObject) scores.get(j)).getString("type"));
									 //riscivo ora lo status per il tmpEvent
									 tmpEvent.setStatus(stat_name,stat_code,minutes);
								 }
								 break;
							 }
						 }
					
					 }
				    	 catch(JSONException e)
					 	{
				    		 //l'evento verrà richiesto tra quelli scaduti
				    		 try{
							// An event with no Status is asked again from the ended-results API as
							// id-ts. A NullPointerException here means the key is not in the list.
							URL_PARAMS_EXPIRED+="&events[]="+currentDynamicKey +"-"
									+todayEvents.getEventById(currentDynamicKey).getTs();
				    		 } catch(NullPointerException e1){}
							e.printStackTrace();
					 	}
									     
				     } 
							catch (JSONException e) {
								try{
							URL_PARAMS_EXPIRED+="&events[]="+currentDynamicKey +"-"
									+todayEvents.getEventById(currentDynamicKey).getTs();
								} catch(NullPointerException e1){}
					e.printStackTrace();
				     		}
				 }
			}
			//se non abbiamo avuto tutti i risultati:
			int tmpExpiredSize = 0;
			try
			{
				 // If any started event lacked a live status, every started event without
				 // drawStatus 2 is added to the ended request. Ids already added by the catch
				 // blocks above can then appear twice.
				 if(expiredEventsWithFTCounter != expiredEventsCOunter)
				 {
					 for (int i=0;i<todayEvents.getEventsCount();i++)
					 {
						 //se l'evento è già iniziato
						 if(Integer.valueOf(todayEvents.getEvent(i).getTs())<current_ts)
						 {
							 // Raising the counter here means the check below sees a mismatch
							 // after this second pass.
							 expiredEventsCOunter++;
							 tmpExpiredSize++;
							 if(todayEvents.getEvent(i).getDrawStatus()!=2)
							 URL_PARAMS_EXPIRED += "&events[]="+todayEvents.getEvent(i).getId() + "-" + todayEvents.getEvent(i).getTs() ;
						 }
					 }
				 }
	 
				if (URL_PARAMS_EXPIRED.length()!=0)
				{
					//chiedo i risultati finali al server
					 JSONObject json = jsonParser.makeHttpRequestV11(ENDEDRESULTS_URL+URL_PARAMS_EXPIRED+"&sport="+SPORT, "GET", params);
					 String currentDynamicKey;
	
					 for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					     currentDynamicKey = keys.next();
					     JSONObject c;
						try {
							c = json.getJSONObject(currentDynamicKey);
							
							 //vedo se riesco a raccogliere altri valori
							 for (int i=0;i<todayEvents.getEventsCount();i++)
							 {
								 TodayEventsController.TodayEvent tmpEvent = todayEvents.getEventById(currentDynamicKey);
								 if(tmpEvent!=null)
								 {
									 tmpEvent.setFinalResult(c.getString("ft"));
			    					 tmpEvent.setHalfTResult(c.getString("ht"));
			    					 tmpEvent.setOTResult(c.getString("ot"));
			    					 tmpEvent.setAPResult(c.getString("ap"));
			    					 // Status code 100 with an empty name marks events filled from
			    					 // final results.
			    					 tmpEvent.setStatus("", 100, 0);
									break;
								 }
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					     
					 }
				 }
			}
			catch(NullPointerException e)
			{}
	
			if(expiredEventsCOunter>0)
			try{
				((MainActivity) context).runOnUiThread(new Runnable() {
					public void run() {
						// hidden only if it was shown
						if(showLabel)
						{
							((MainActivity) context).hideSlowlySubTextLabel(3);
							isItFirstTimeShowingOverTabText=false;
						}
					}});
			}
			catch(NullPointerException e){}
			
			// True when the two counters match. It stops the sub-text label on later refreshes of
			// today's list.
			if(expiredEventsCOunter==expiredEventsWithFTCounter)
			{
				hasItToStopAnimation=true;
			}
			else hasItToStopAnimation=false;
			return null;
		}
		    
		@Override
		protected void onPostExecute(String result) {
			// Allows the next timer tick to start a new refresh.
			isThereAnyAsyncOngoing=false;
			try{
				final MainActivity activity = (MainActivity) ctx;
				
				activity.runOnUiThread(new Runnable() {
					@Override public void run() 
					{
						RisultatiFragment rFToday = null;
						try{
							rFToday  = (RisultatiFragment) activity.getSupportFragmentManager().findFragmentByTag("risultatiOggi");
						} 
						catch(NullPointerException e)
						{}
							if(rFToday != null)
							rFToday.NotifyToAdapter();
						RisultatiSingleTorFragement rFTor = (RisultatiSingleTorFragement) activity.getSupportFragmentManager().findFragmentByTag("risultatiTorneoScelto");
						if(rFTor != null) rFTor.NotifyToAdapter();
					}});
				} 
				catch(ClassCastException e)
				{}}
	}
	
	
}
