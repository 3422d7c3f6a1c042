/*
 * Shows the result screen for one sporting event. onCreate reads the event id, sport code, team
 * names and score strings from the launching intent and fills the header scores. It then builds a
 * pager of one page, or three pages for sport code 1, and starts LoadSummary. On its worker
 * thread, LoadSummary fetches a video list by team tags for sport 1, then one result JSON that the
 * getMatch* methods turn into summary rows, lineup rows and formation strings; other sports get
 * only per-period rows. The parse methods share activity fields (ft, ht, ot, ap,
 * formazioneTeam1/2, SummaryList), so getMatchStats must run before getMatchLineUps. When the API
 * yields at most one row, live data from the intent fills the list instead, and a UI-thread step
 * sorts the rows by minute and hands each list to its page.
 */
package it.miverix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.viewpagerindicator.TitlePageIndicator;

import it.miverix.billing.Log;
import it.miverix.fragments.RisultatiActFormazioneFragment;
import it.miverix.fragments.RisultatiActVideoFragment;
import it.miverix.fragments.RisultatiActWidgetFragment;
import it.miverix.miverix.JSONParser;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.CacheManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity dove vengono mostrati i risultati degli eventi a partire dalla schermata principale;
 * In questa schermata (activity) saranno disponibili:
 * -- Risultato
 * -- Video (non per tutti gli sport)
 * -- Formazione (non per tutti gli sport)
 * */
public class RisultatiActivity extends SherlockFragmentActivity {

    /**
     * Keeps the LoadSummary instance started at the end of onCreate referenced by the activity for
     * as long as it lives.
     */
    private AsyncTask<String, String, String> asynctask;
    /**
     * Title strip bound to the pager in onCreate; the titles it shows come from
     * RisPagerAdapter.getPageTitle, so a single page for other sports shows only one title.
     */
    private TitlePageIndicator indicator;
    /**
     * Width in pixels of the default display, read once in onCreate; it picks the page margin (30,
     * 60 or 90 pixels) and is returned by getScreenWidth.
     */
    private int screenWidth;
    private int screenDpi;

    /**
     * Base of the per-event result request: doInBackground appends the event id and then "&sport="
     * with the sport code, so the URL must keep ending with the event query key.
     */
    private String RESULT_SUMMARY_URL = "http://scores.example/api/mobile/1.1/?action=result&with_alldetails=1&event=";

    /**
     * Created in onCreate before the task starts; the UI-thread step of LoadSummary reaches the
     * page fragments only through its getItem, so it has to exist before the task finishes.
     */
    FragmentPagerAdapter adapter;
    /**
     * Pager holding the result pages; onCreate sets its adapter before binding the title
     * indicator, which needs an adapter to read titles from.
     */
    private ViewPager pager;
    private MainActivity ma;

    /**
     * Empty parameter list handed to the result requests made through jsonParser; every query
     * value travels inside the URL string itself.
     */
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    //default sport -- must be setted from intent
    private String ev_id = "", sport = "1";
    /**
     * True when the intent marks the event as live; only then are the live in-match events read
     * from the intent, while the period scores are read either way.
     */
    private boolean isLive;

    private String SUMMARY_URL = "http://scores.example/api/mobile/1.1/?action=event_summary&event=";

    /**
     * Result endpoint used by getMatchActionFromConn when neither day cache holds a results array;
     * its reply is an object keyed by the event id.
     */
    private String RESULT_URL = "http://scores.example/api/mobile/1.0/?action=result&event=";

    /**
     * Video search base; getMatchVideos adds the team tags and a recent-first sort, and the fields
     * requested here are exactly the ones it reads back from each item.
     */
    private String DAILYM_URL = "https://api.dailymotion.com/videos?fields=duration,embed_url,taken_time,thumbnail_120_url,title&limit=20";

    // * Json TAGs
    String TAG_TYPE = "ty";
    /**
     * Keys of each summary row map: TAG_TYPE holds a numeric type code as a string, TAG_TEXT the
     * label and TAG_MIN the minute that the sort in onPostExecute compares.
     */
    String TAG_TEXT = "tx";
    String TAG_MIN  = "mi";

    /**
     * Keys read from the "list" array of the video reply and from each item in it.
     */
    String TAG_V_LIST  = "list";
    String TAG_V_TITLE = "title";
    String TAG_V_DATE  = "taken_time";
    String TAG_V_DURATION  = "duration";
    String TAG_V_URL  = "embed_url";
    String TAG_V_THUMB  = "thumbnail_120_url";
    /**
     * Keys read from each player object of the "titolari" and "panchina" arrays in
     * getMatchLineUps.
     */
    String TAG_F_NOME  = "nome";
    String TAG_F_POS  = "pos";
    String TAG_F_NMA  = "num_maglia";

    /**
     * Keys used to find the event inside a cached results array in getMatchActionFromConn: each
     * cached item holds an "events" array whose entries carry an "id".
     */
    private static String TAG_ID  = "id";
    private static String TAG_EVENTS  = "events";

    // * JSON parser class
    JSONParser jsonParser = new JSONParser("1");
    /**
     * The minute sort in onPostExecute runs only while this flag is true.
     */
    boolean gotStringAsFullSummary = true;

    // teams -- caricati dall'intent
    String team1id = "";
    /**
     * Formation strings filled by getMatchStats and passed to the Formazione page; while both stay
     * empty, getMatchLineUps adds a "Titolari" header row for each team.
     */
    String formazioneTeam1 = "";
    String formazioneTeam2 = "";
    String team1 = "";
    String team2 = "";
    /**
     * Scores in "a:b" form for full time, half time, overtime and penalties; onCreate fills them
     * from the intent and getMatchSummary can overwrite them with API values before the status
     * rows are built.
     */
    String ft = "";
    String tournament = "";
    String ht = "";
    String ot = "";
    String ap = "";
    /**
     * Numeric form of sport, parsed in onCreate; 1 selects the three-page layout and the goals,
     * cards and lineups parsing, any other value a single page with period rows.
     */
    int sport_numeric = 1;
    /**
     * Event timestamp from the intent; getMatchVideos subtracts 86400 from it as its cut-off and
     * getMatchActionFromConn compares it with day bounds in seconds.
     */
    long eventTs = 0l;

    // indici dei punteggi usati da getScore
    static final int FT = 0, HT = 1, OT = 2;

    /**
     * Used together with team1id as keys to find each team's object under "stats", "actions" and
     * "lineups" in the result JSON.
     */
    String team2id = "";

    int[] Images = { R.drawable.icn_soccer , R.drawable.icn_tennis, R.drawable.icn_basket, R.drawable.icn_rugby, R.drawable.icn_moto, R.drawable.icn_baseball, R.drawable.icn_volley };

    /**
     * Raw JSON strings from the intent: an array of live events and an object of period scores,
     * parsed only by getLiveMatchActionsFromIntent when the API gave too few rows.
     */
    String liveInMatchEventsList = "";
    String liveInMatchScoresList = "";

    // summary rows built by LoadSummary, shown by the "Riepilogo" page
    private ArrayList<HashMap<String, String>> SummaryList;

    /**
     * Returns null until doInBackground assigns the first list; the field is later replaced by
     * whatever getMatchSummaryAlt or the intent fallback returns.
     */
    public ArrayList<HashMap<String, String>> getSummaryList() {
        return SummaryList;
    }

    /*
    * Restituisce il punteggio richiesto (finale, primo tempo o supplementari)
    * */
    public String getScore(int w) {
        // Maps FT, HT or OT to the matching score field; any other value gives an empty string,
        // and an HT or OT field that never got a value from the intent or the API comes back null.
        String result = "";
        switch(w){
            case FT: result = ft; break;
            case HT: result = ht; break;
            case OT: result = ot; break;
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts and stops analytics activity tracking in step with the activity's visible
        // lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_risultati_activity);

        com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.logo_app);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_doubledback));
        // setDisplayOptions replaces all display flags with SHOW_HOME alone, so the title stays
        // hidden; the two calls after it switch on the up arrow and the clickable home icon that
        // onMenuItemSelected handles.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // * getting eventId from the intent
        Intent intent = getIntent();

        // * ----------------------------------------------------------------------------------------
        // * gets to build the URL for the get of the event's summary to display
        String event_ts = intent.getStringExtra("eventTs");
        // * this date i can get from timestamp of the event and used to filter 1 day videos only
        eventTs = Long.valueOf(event_ts);
        Log.e("dataevento", String.valueOf(new Date(eventTs)));

        // These extras are read without defaults: sport must parse as an integer, and team1 and
        // team2 are upper-cased just below, so the caller has to supply each of them.
        ev_id   = intent.getStringExtra("eventId");
        sport   = intent.getStringExtra("sport");
        sport_numeric = Integer.valueOf(sport);
        team1id = intent.getStringExtra("team1id");
        team1   = intent.getStringExtra("team1");
        team2id = intent.getStringExtra("team2id");
        team2   = intent.getStringExtra("team2");
        tournament = intent.getStringExtra("tournament");

        TextView team1View = (TextView) findViewById(R.id.ris_act_head_team1);
        team1View.setText(team1.toUpperCase());

        TextView team2View = (TextView) findViewById(R.id.ris_act_head_team2);
        team2View.setText(team2.toUpperCase());

        // the lists hand the live score over as "a : b"
        ft   = String.valueOf(intent.getStringExtra("eventFt")).replace(" ", "");
        // ht, ot and ap stay null when their extras are absent, unlike ft, which String.valueOf
        // turns into the text "null" after its spaces are removed (for example "2 : 1" becomes
        // "2:1"); the parsing below treats "null" as no score.
        ht   = intent.getStringExtra("eventHt");
        ot   = intent.getStringExtra("eventOt");
        ap   = intent.getStringExtra("eventAp");

        // Fallback header texts: "- : -" for the full-time score and empty strings for the rest,
        // which makeScoresViews reads as "hide this view".
        String ft_edited = "- : -";
        String ht_edited = "";
        String ap_edited = "";

        // Example: ft "2:1", ht "1:0", ap "null", ot "3:2" give "2 : 1", "(1 : 0)" and "S.3 : 2";
        // a penalty score takes precedence over overtime, so ap "5:4" gives "R. 5 : 4" instead.
        try {
            // A score without a colon throws on the index 1 access, and a null ht, ot or ap throws
            // on equals; either one ends all parsing, keeping the texts built so far and the
            // fallbacks for the rest.
            if(!ft.equals("null")) {
                String[] tmp_ft = ft.split(":");
                ft_edited = tmp_ft[0] + " : " + tmp_ft[1];
            } else {
                ft_edited = "- : -";
            }
            if(!ht.equals("null")) {
                String[] tmp_ht = ht.split(":");
                ht_edited = "(" + tmp_ht[0] + " : " + tmp_ht[1] + ")";
            } else {
                ht_edited = "";
            }
            if(!ap.equals("null")) {
                String[] tmp_ap = ap.split(":");
                ap_edited = "R. " + tmp_ap[0] + " : " + tmp_ap[1];
            } else {
                if(!ot.equals("null")) {
                    String[] tmp_ot = ot.split(":");
                    ap_edited = "S." + tmp_ot[0] + " : " + tmp_ot[1];
                } else {
                    ap_edited = "";
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {

        } catch (NullPointerException e) {

        }

        // Runs after the catch blocks, so the header is filled even when parsing stopped early.
        makeScoresViews(ft_edited, ht_edited, ap_edited);

        isLive = intent.getBooleanExtra("isLive", false);

        // getStringExtra returns null instead of throwing when an extra is absent, so these two
        // fields can end up null rather than empty.
        if(isLive) {
            try {
                liveInMatchEventsList = intent.getStringExtra("inMatchEvents");
            } catch (NullPointerException e) {
                liveInMatchEventsList = "";
            }
        }
        try {
            liveInMatchScoresList = intent.getStringExtra("inMatchScores");
        } catch (NullPointerException e) {
            liveInMatchScoresList = "";
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only widthPixels feeds a decision here; the density is stored alongside it.
        screenWidth = metrics.widthPixels;
        screenDpi = metrics.densityDpi;

        pager = (ViewPager)findViewById(R.id.pager);
        adapter = new RisPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Example: a 720-pixel-wide display is at least 480 but under 768, so pages get a 60-pixel
        // gap with the matching divider drawable.
        if(screenWidth >= 480) {
            if(screenWidth >= 768) {
                pager.setPageMargin(90);
                pager.setPageMarginDrawable(R.drawable.pager_divider_bg90);
            } else {
                pager.setPageMargin(60);
                pager.setPageMarginDrawable(R.drawable.pager_divider_bg60);
            }
        } else {
            pager.setPageMargin(30);
            pager.setPageMarginDrawable(R.drawable.pager_divider_bg30);
        }

        // For sport 1 the pages are Formazione, Riepilogo and Video; an offscreen limit of 3 keeps
        // all three created, so LoadSummary can update the pages that are not on screen, and the
        // pager opens on the middle page, index 1.
        if(sport_numeric == 1) {
            findViewById(R.id.risact_shieldleft).setVisibility(View.VISIBLE);
            findViewById(R.id.risact_shieldright).setVisibility(View.VISIBLE);

            pager.setOffscreenPageLimit(3);
            pager.setCurrentItem(1);
        }

        //Bind the title indicator to the adapter
        indicator = (TitlePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setFooterColor(getResources().getColor(R.color.SUPERSORANGE));
        indicator.setSelectedBold(true);

        //refresh loading animation
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
        // The spinning image stays visible until the UI-thread step of LoadSummary hides
        // risultati_actloading as its last action.
        anim.setInterpolator(new AccelerateInterpolator());
        (findViewById(R.id.risultati_actloading).findViewById(R.id.loading_animatedimage)).startAnimation(anim);

        // From Honeycomb on, executeOnExecutor with the thread pool lets this task run beside
        // other AsyncTasks instead of waiting in the default serial queue; doInBackground never
        // reads the three null arguments.
        asynctask = new LoadSummary(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null, null });
        } else {
            asynctask.execute(new String[] { null, null, null });
        }

        // The screen name sent with the app-view hit ("&cd") carries the event id, so each event
        // is tracked as its own screen.
        String trackingString = " Risultato evento: " + ev_id;
        android.util.Log.e("trackingstring", trackingString);
        Tracker easyTracker = EasyTracker.getInstance(this);
        android.util.Log.e("Activity", String.valueOf(this));
        easyTracker.set("&cd", trackingString);
        easyTracker.send(MapBuilder.createAppView().build());
    }

    public int getScreenWidth() {
        // Holds the pixel width captured in onCreate; it is zero if called before onCreate runs.
        return screenWidth;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only the home/up item is handled, by closing the activity; false is returned in every
        // case, including after finish.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
        }

        return false;
    }

    /*
    * Metodo per leggere i campi periodN di un evento e creare la lista dei parziali.
    * */
    public ArrayList<HashMap<String, String>> makeSummaryFromPeriodsJSONObject(JSONObject jobj) {
        // Reads the keys "period1" to "period8" of jobj (the loop stops before 9) and turns each
        // non-empty, non-"null" "a:b" value into one row of type "20" with its halves in
        // "period_t1" and "period_t2".
        ArrayList<HashMap<String, String>> destinationList = new ArrayList<HashMap<String, String>>();
        for(int periodx=1; periodx < 9; periodx++) {
            // The try sits inside the loop, so a missing key, a null value or a value without a
            // colon skips only that period; the row is added only after both halves are read, so
            // no half-filled row gets in.
            try {
                String period = jobj.getString("period" + String.valueOf(periodx));
                if(!period.equals("") && !period.equals("null")) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put(TAG_TYPE , "20");
                    String outString = "";
                    switch(periodx) {
                        case 1: { outString = getResources().getString(R.string.risultatiactivity_tempo1); } break;
                        case 2: { outString = getResources().getString(R.string.risultatiactivity_tempo2);  } break;
                        case 3: { outString = getResources().getString(R.string.risultatiactivity_tempo3);  } break;
                        case 4: { outString = getResources().getString(R.string.risultatiactivity_tempo4);  } break;
                        case 5: { outString = getResources().getString(R.string.risultatiactivity_tempo5);  } break;
                        case 6: { outString = getResources().getString(R.string.risultatiactivity_tempo6);  } break;
                        case 7: { outString = getResources().getString(R.string.risultatiactivity_tempo7);  } break;
                        case 8: { outString = getResources().getString(R.string.risultatiactivity_tempo8);  } break;
                        case 9: { outString = getResources().getString(R.string.risultatiactivity_tempo9);  } break;
                    }

                    // Example: sport 7 with "period2": "25:20" gives the second-period text plus
                    // the set suffix, period_t1 "25" and period_t2 "20"; sport 5 and any code
                    // above 7 get the ordinal text with no suffix.
                    switch(sport_numeric) {
                        case 1: { outString = outString + getResources().getString(R.string.risultatiactivity_tempo); } break;
                        case 2: case 7:{outString = outString + getResources().getString(R.string.risultatiactivity_set); } break;
                        case 6: { outString = outString + getResources().getString(R.string.risultatiactivity_inning); } break;
                        case 3: { outString = outString + getResources().getString(R.string.risultatiactivity_quarto); } break;
                        case 4: { outString = outString + getResources().getString(R.string.risultatiactivity_tempo); } break;
                    }

                    map.put(TAG_TEXT, outString);

                    String[] tmp_period = period.split(":");
                    map.put("period_t1", tmp_period[0]);
                    map.put("period_t2", tmp_period[1]);

                    destinationList.add(map);
                }
            } catch (JSONException e) {

            } catch (NullPointerException e) {

            } catch (ArrayIndexOutOfBoundsException e) {

            }
        }
        return destinationList;
    }

    /*
    * METODO PER LA RACCOLTA DEI VIDEO DA DAILYMOTION
    * -- cerca per tag i nomi delle due squadre (senza spazi)
    * -- tiene solo i video dal giorno prima dell'evento in poi
    * */
    public void getMatchVideos(ArrayList<HashMap<String, String>> VideosList) {
        // * Formo l'url da cercare
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Team names lose their spaces before going into the tag list, so "Alpha Beta" becomes
        // "AlphaBeta"; the loop clears the string on the first piece and then appends every piece
        // in order.
        String team1toUrl = team1;
        String team2toUrl = team2;

        if(team1toUrl.contains(" ")) {
            String[] tempS = team1toUrl.split(" ");
            for(int subs=0; subs < tempS.length; subs++) {
                if(subs == 0) team1toUrl = "";
                team1toUrl = team1toUrl + tempS[subs];
            }
        }

        if(team2toUrl.contains(" ")) {
            String[] tempS = team2toUrl.split(" ");
            for(int subs=0; subs < tempS.length; subs++) {
                if(subs == 0) team2toUrl = "";
                team2toUrl = team2toUrl + tempS[subs];
            }
        }

        // * Parser url
        JSONObject json = jsonParser.makeExternalHttpRequest(DAILYM_URL + "&tag=" + team1toUrl + "," + team2toUrl + "&sort=recent", "GET", params);
        Log.e("risultato", DAILYM_URL + "&tag=" + team1toUrl + "," + team2toUrl + "&sort=recent");
        Log.e("risultato2", DAILYM_URL + "&search=" + team1toUrl + "," + team2toUrl + "&tag=football&sort=recent");

        try {
            JSONArray list = json.getJSONArray(TAG_V_LIST);
            Log.e("listalunga", String.valueOf(list.length()));

            if(list.length() == 0) {
            }

            int toti = list.length();
            // Example: with eventTs 1000000 the cut-off is 913600, so a video whose taken_time is
            // 913600 or later is kept and an earlier one is dropped; each kept video becomes a map
            // with keys "ti", "du", "th" and "ur".
            for(int i=0; i < toti; i++) {
                String videoDate = String.valueOf(Long.valueOf(list.getJSONObject(i).getString(TAG_V_DATE)));
                String eventDate = String.valueOf(eventTs);
                Log.e("datavideodataevento", videoDate + " --- " + eventDate);

                long eventdayless = eventTs - 86400;

                // A taken_time that is not a number throws NumberFormatException, which ends the
                // whole loop; videos added before it stay in the list.
                if(Long.valueOf(list.getJSONObject(i).getString(TAG_V_DATE)) >= eventdayless) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ti"  , list.getJSONObject(i).getString(TAG_V_TITLE));
                    map.put("du"  , list.getJSONObject(i).getString(TAG_V_DURATION));
                    map.put("th"  , list.getJSONObject(i).getString(TAG_V_THUMB));
                    map.put("ur"  , list.getJSONObject(i).getString(TAG_V_URL));

                    VideosList.add(map);
                }
            }

            Log.e("videolistsizejson", String.valueOf(VideosList.size()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException | NullPointerException e) {

        }
    }

    /*
    * Gestione dei dati relativi al summary (risultato) dei alcune partite;
    * -- il metodo legge un json per settarli nelle view principali (intestazione)
    * */
    public void getMatchSummary(JSONObject json) {
        try {
            // Each score key is read in its own try, so a missing "ft" does not stop "ht", "ot" or
            // "ap" from being read; only a missing "summary" object skips all four.
            JSONObject summ = json.getJSONObject("summary");

            String tmp = "";

            // Example: {"ft":"2:1","ht":null} sets ft to "2:1" and keeps the ht from the intent,
            // because getString returns a JSON null as the text "null", which never overwrites a
            // field.
            try { tmp = summ.getString("ft"); if(!tmp.equals("null"))ft = tmp; }
            catch(JSONException e)
            { e.printStackTrace(); }
            catch(ArrayIndexOutOfBoundsException e)
            { e.printStackTrace(); }
            catch(NullPointerException e)
            { e.printStackTrace(); }

            try { tmp = summ.getString("ht"); if(!tmp.equals("null"))ht = tmp; }
            catch(JSONException e)
            { e.printStackTrace(); }
            catch(ArrayIndexOutOfBoundsException e)
            { e.printStackTrace(); }
            catch(NullPointerException e)
            { e.printStackTrace(); }

            try { tmp = summ.getString("ot"); if(!tmp.equals("null"))ot = tmp; }
            catch(JSONException e)
            { e.printStackTrace(); }
            catch(ArrayIndexOutOfBoundsException e)
            { e.printStackTrace(); }
            catch(NullPointerException e)
            { e.printStackTrace(); }

            try { tmp = summ.getString("ap"); if(!tmp.equals("null"))ap = tmp; }
            catch(JSONException e)
            { e.printStackTrace(); }
            catch(ArrayIndexOutOfBoundsException e)
            { e.printStackTrace(); }
            catch(NullPointerException e)
            { e.printStackTrace(); }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * Gestione dei dati relativi al summary (risultato) di molti sports non codificati
    * */

    public ArrayList<HashMap<String, String>> getMatchSummaryAlt(JSONObject json) {
        // Returns an empty list when json has no "summary" object, otherwise the period rows built
        // by makeSummaryFromPeriodsJSONObject from that object.
        ArrayList<HashMap<String, String>> ListToReturn = new ArrayList<HashMap<String, String>>();
        try {
            JSONObject summ = json.getJSONObject("summary");
            ListToReturn = makeSummaryFromPeriodsJSONObject(summ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ListToReturn;
    }

    /*
    * Gestione dei dati relativi alla statistica della partita;
    * -- il metodo legge dal json la formazione (modulo) di ciascuna squadra
    * */
    public void getMatchStats(JSONObject json) {
        try {
            // Each team's "formazione" string sits under "stats", keyed by team id; getJSONObject
            // throws instead of returning null, so an absent team1id entry jumps to the outer
            // catch and team 2 is not read either.
            JSONObject stats = json.getJSONObject("stats");

            for(int i = 0; i < 2; i++) {
                JSONObject teamJson = null;
                if(i == 0) teamJson = stats.getJSONObject(team1id);
                else       teamJson = stats.getJSONObject(team2id);

                if(teamJson != null) {
                    try {
                        String formazione = teamJson.getString("formazione");
                        if(i == 0) formazioneTeam1 = formazione;
                        else       formazioneTeam2 = formazione;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /*
    * Gestione dei dati relativi alle azioni di gioco (risultato) della partita;
    * -- il metodo legge un json per creare una lista contenente gol, sostituzioni e cartellini
    * */
    public void getMatchActions(JSONObject json, ArrayList<HashMap<String, String>> destinationList) {
        try {
            // Row type codes, with i 0 for team 1 and 1 for team 2: goals 5/6, or 11/12 when the
            // goal time is "-1"; players coming in 1/2 and going out 3/4; "ammonizione" cards 7/8
            // and any other card 9/10. Entries whose "nome" is empty are skipped.
            JSONObject acts = json.getJSONObject("actions");

            for(int i = 0; i < 2; i++) {
                JSONObject teamJson = null;
                if(i == 0) teamJson = acts.getJSONObject(team1id);
                else       teamJson = acts.getJSONObject(team2id);

                if(teamJson != null) {
                    JSONArray g;
                    try {
                        // Each list has its own try, so a team without "goals" still gets its
                        // "sostituzioni" and "cartellini"; a bad item ends only the list it
                        // belongs to, keeping rows added before it.
                        g = teamJson.getJSONArray("goals"); int totgi = g.length();
                        for(int gi = 0; gi < totgi; gi++) {
                            if(!g.getJSONObject(gi).getString("nome").equals("")) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                // A goal time of "-1" is kept as the row's minute, and the sort in
                                // onPostExecute moves such rows to the head of the list.
                                String time = (g.getJSONObject(gi).getString("time"));
                                if(!time.equals("-1")) map.put(TAG_TYPE, String.valueOf(i + 5));
                                else map.put(TAG_TYPE, String.valueOf(i + 11));
                                map.put(TAG_TEXT, g.getJSONObject(gi).getString("nome"));
                                map.put(TAG_MIN, time);

                                destinationList.add(map);
                            }
                        }
                    } catch (JSONException e) {

                    }

                    try {
                        g = teamJson.getJSONArray("sostituzioni"); int totgi = g.length();
                        for(int gi = 0; gi < totgi; gi++) {
                            if(!g.getJSONObject(gi).getString("nome").equals("")) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                if(g.getJSONObject(gi).getString("tipo").equals("in"))
                                    map.put(TAG_TYPE, String.valueOf(i + 1));
                                else
                                    map.put(TAG_TYPE, String.valueOf(i + 3));
                                // Substitution rows are the only ones carrying "usedForSorting".
                                map.put("usedForSorting", "f");
                                map.put(TAG_TEXT, g.getJSONObject(gi).getString("nome"));
                                map.put(TAG_MIN, g.getJSONObject(gi).getString("time"));

                                destinationList.add(map);
                            }
                        }
                    } catch (JSONException e) {}

                    try {
                        g = teamJson.getJSONArray("cartellini"); int totgi = g.length();
                        for(int gi = 0; gi < totgi; gi++) {
                            if(!g.getJSONObject(gi).getString("nome").equals("")) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                if(g.getJSONObject(gi).getString("tipo").equals("ammonizione"))
                                    map.put(TAG_TYPE, String.valueOf(i + 7));
                                else
                                    map.put(TAG_TYPE, String.valueOf(i + 9));

                                map.put(TAG_TEXT, g.getJSONObject(gi).getString("nome"));
                                map.put(TAG_MIN, g.getJSONObject(gi).getString("time"));

                                destinationList.add(map);
                            }
                        }
                    } catch (JSONException e) {}
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /*
    * Gestione dei dati relativi alla formazione della partita;
    * -- il metodo legge un json per creare una lista con titolari e panchina di ogni squadra
    * */
    public ArrayList<HashMap<String, String>> getMatchLineUps(JSONObject json) {
        // Builds the lineup rows for each team in this order: optional "Titolari" header (tm 5/6),
        // the starters (tm 1/2), a "Panchina" header (tm 3/4) and the bench players (tm 1/2);
        // header rows carry "po" "0" and no "nm".
        ArrayList<HashMap<String, String>> ListToReturn = new ArrayList<HashMap<String, String>>();
        try {
            JSONObject lineups = json.getJSONObject("lineups");

            for(int i = 0; i < 2; i++) {
                JSONObject teamJson = null;
                if(i == 0) teamJson = lineups.getJSONObject(team1id);
                else       teamJson = lineups.getJSONObject(team2id);

                if(teamJson != null) {
                    // ii 0 reads "titolari" and ii 1 "panchina"; a JSONException breaks out of
                    // this inner loop, so a team without "titolari" gets no bench rows either,
                    // while rows already added stay.
                    for(int ii = 0; ii < 2; ii++) {
                        try {
                            JSONArray g;
                            if(ii == 1) {
                                g = teamJson.getJSONArray("panchina");
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("tm", String.valueOf(i + 3));
                                if(i == 0)
                                    map.put("no", "Panchina : " + team1);
                                else
                                    map.put("no", "Panchina : " + team2);
                                map.put("po", "0");
                                ListToReturn.add(map);
                            } else {
                                g = teamJson.getJSONArray("titolari");
                                // Reads the formation strings set by getMatchStats, which is why
                                // doInBackground calls that method first; with either formation
                                // known, no starters header is added for either team.
                                if(formazioneTeam1.equals("") && formazioneTeam2.equals("")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("tm", String.valueOf(i + 5));
                                    if(i == 0)
                                        map.put("no", "Titolari : " + team1);
                                    else
                                        map.put("no", "Titolari : " + team2);
                                    map.put("po", "0");
                                    ListToReturn.add(map);
                                }
                            }

                            int totgi = g.length();
                            for(int gi = 0; gi < totgi; gi++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("tm", String.valueOf(i + 1));
                                map.put("nm", g.getJSONObject(gi).getString(TAG_F_NMA));
                                map.put("no", g.getJSONObject(gi).getString(TAG_F_NOME));
                                map.put("po", g.getJSONObject(gi).getString(TAG_F_POS));

                                ListToReturn.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); break;
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }

        return ListToReturn;
    }


    /*
    * Async rpc object -- per eseguire il download dei dati relativi all'evento, sia
    * -- Sommario (s'intende tabellino disponibile per alcuni sport ei sports codificati)
    * -- Riepilogo (azioni, ammonizioni, ecc.)
    * -- Video
    * -- Formazione in campo
    * */
    class LoadSummary extends AsyncTask<String, String, String> {
        /**
         * Lists built on the worker thread and read by the UI-thread step; both stay null for
         * sports other than 1, and the UI step reads them only when sport_numeric is 1.
         */
        private ArrayList<HashMap<String, String>> VideosList;
        private ArrayList<HashMap<String, String>> FormazioneList;

        int page = 1;
        Context context;

        public LoadSummary(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // A fresh SummaryList replaces any earlier one before any request, so getSummaryList
            // returns an empty list while loading is under way.
            SummaryList = new ArrayList<HashMap<String, String>>();
            // For sport 1 the video search runs first, and the result request waits for it on this
            // same worker thread.
            if (sport_numeric == 1) {
                VideosList = new ArrayList<HashMap<String, String>>();
                FormazioneList = new ArrayList<HashMap<String, String>>();
                getMatchVideos(VideosList);
            }
            // Example: ev_id "123" and sport "1" append "123&sport=1" to RESULT_SUMMARY_URL.
            JSONObject json = jsonParser.makeHttpRequestV11(RESULT_SUMMARY_URL + ev_id + "&sport=" + sport, "GET", params);
            Log.e("jsonRisultato", RESULT_SUMMARY_URL + ev_id + "&sport=" + sport);
            if (json != null) {

                // Order matters: getMatchSummary updates the score fields read below, and
                // getMatchStats fills the formation strings that getMatchLineUps checks before
                // adding its header rows.
                if (sport_numeric == 1) {
                    getMatchSummary(json);
                    getMatchStats(json);
                    getMatchActions(json, SummaryList);
                    FormazioneList = getMatchLineUps(json);
                    // Status rows are added only when the actions gave at least two rows, and each
                    // score needs a colon: "null" splits into one part and adds nothing. Minutes
                    // 91, 46 and 1000 place full time, half time and overtime in the sort; the
                    // penalty row goes to index 0 with minute "-1" and stays there.
                    if(SummaryList.size() > 1) {
                        if(ft != null) {
                            try {
                                String[] tmpStr = ft.split(":");
                                if (tmpStr.length > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_TYPE, "25");
                                    map.put(TAG_TEXT, getResources().getString(R.string.risultatiactivity_matchstatus1));
                                    map.put("score", ft);
                                    map.put(TAG_MIN,  "91");
                                    SummaryList.add(map);
                                }
                            } catch(NullPointerException e) {}
                        }
                        if(ht != null) {
                            try {
                                String[] tmpStr = ht.split(":");
                                if (tmpStr.length > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_TYPE, "25");
                                    map.put(TAG_TEXT, getResources().getString(R.string.risultatiactivity_matchstatus0));
                                    map.put("score", ht);
                                    map.put(TAG_MIN,  "46");
                                    SummaryList.add(map);
                                }
                            } catch(NullPointerException e) {}
                        }
                        if(ot != null) {
                            try {
                                String[] tmpStr = ot.split(":");
                                if (tmpStr.length > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_TYPE, "25");
                                    map.put(TAG_TEXT, getResources().getString(R.string.risultatiactivity_matchstatus2));
                                    map.put("score", ot);
                                    map.put(TAG_MIN,  "1000");
                                    SummaryList.add(map);
                                }
                            } catch(NullPointerException e) {}
                        }
                        if(ap != null) {
                            try {
                                String[] tmpStr = ap.split(":");
                                if (tmpStr.length > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_TYPE, "26");
                                    map.put(TAG_TEXT, getResources().getString(R.string.risultatiactivity_matchstatus3));
                                    map.put("score", ap);
                                    map.put(TAG_MIN,  "-1");
                                    SummaryList.add(0, map);
                                }
                            } catch(NullPointerException e) {}
                        }
                    }

                } else {
                    SummaryList = getMatchSummaryAlt(json);
                }
            }

            // * Se la lista ottenuta dall'API e' vuota (o quasi) usa i dati live passati dall'intent
            if (SummaryList.size() <= 1) {
                SummaryList = getLiveMatchActionsFromIntent(SummaryList);
            }

            // This no-argument onPostExecute is called directly on the worker thread, which is why
            // it posts its work with runOnUiThread; the task's own String result is null.
            onPostExecute();

            return null;
        }

        protected void onPostExecute() {
            RisultatiActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // * ordina gli eventi per minuto (decrescente), "-1" in testa
                    try {
                        // Example: minutes "-1", "30", "91", "46" (type 25) and "46" (goal) end as
                        // "-1", "91", "46" goal, "46" status, "30": "-1" rows come first, the rest
                        // by falling minute, and at equal minutes a type 25 row moves after any
                        // other row.
                        if (gotStringAsFullSummary) {
                            if (SummaryList != null) {
                                // Period rows carry no TAG_MIN, so with two or more of them the
                                // first comparison throws a NullPointerException, caught below,
                                // and they keep their period order; every other minute must parse
                                // as an integer.
                                int toti = SummaryList.size() - 1;
                                for (int i = 0; i < toti; i++) {
                                    int toty = SummaryList.size();
                                    for (int y = i + 1; y < toty; y++) {
                                        if (!SummaryList.get(i).get(TAG_MIN).equals("-1")) {
                                            boolean isToReplace = false;
                                            if (!SummaryList.get(y).get(TAG_MIN).equals("-1")) {
                                                if (Integer.valueOf(SummaryList.get(i).get(TAG_MIN)) < Integer.valueOf(SummaryList.get(y).get(TAG_MIN))) {
                                                    isToReplace = true;
                                                } else if (SummaryList.get(i).get(TAG_MIN).equals(SummaryList.get(y).get(TAG_MIN))) {
                                                    if (SummaryList.get(i).get(TAG_TYPE).equals("25") && !SummaryList.get(y).get(TAG_TYPE).equals("25")) {
                                                        isToReplace = true;
                                                    }
                                                }
                                            } else {
                                                isToReplace = true;
                                            }

                                            // Swapping pulls the larger minute, or any "-1" row,
                                            // forward into position i; a "-1" row already at i is
                                            // never moved, which keeps the penalty row at index 0.
                                            if (isToReplace) {
                                                HashMap<String, String> tempItem = SummaryList.get(i);
                                                SummaryList.set(i, SummaryList.get(y));
                                                SummaryList.set(y, tempItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    // * update del widget
                    try {
                        // For sports other than 1, getItem ignores the position and returns the
                        // only page, so index 1 reaches the widget page in both layouts;
                        // instantiateItem keeps that entry pointing at the fragment the pager
                        // shows.
                        RisultatiActWidgetFragment rWF = (RisultatiActWidgetFragment) adapter
                                .getItem(1);
                        try {
                            // The widget page loads by event id alone; a null or empty id, or a
                            // failing load call, shows the failure state instead.
                            if(ev_id != null && !ev_id.isEmpty()) {
                                rWF.loadWidget(ev_id);
                            } else {
                                rWF.showLoadFail(0);
                            }
                        } catch (IllegalStateException e) {
                            Log.d("exception ------------- " + e.getMessage());
                            rWF.showLoadFail(0);
                        } catch (NullPointerException e) {
                            Log.d("exception ------------- " + e.getMessage());
                            rWF.showLoadFail(0);
                        }


                        // The Formazione and Video pages exist only for sport 1; an empty list
                        // shows their failure state instead of an empty page.
                        if(sport_numeric == 1) {
                            RisultatiActFormazioneFragment rFF = (RisultatiActFormazioneFragment) adapter.getItem(0);
                            try {
                                if (FormazioneList.size() > 0)
                                    rFF.UpdateList(FormazioneList, formazioneTeam1, formazioneTeam2);
                                else
                                    rFF.showLoadFail(0);
                            } catch (IllegalStateException e) {
                                rFF.showLoadFail(0);
                            } catch (NullPointerException e) {
                                rFF.showLoadFail(0);
                            }

                            // * Update della lista video
                            RisultatiActVideoFragment rVF = (RisultatiActVideoFragment) adapter.getItem(2);
                            try {
                                if (VideosList.size() > 0) {
                                    Log.e("videolistsize", String.valueOf(VideosList.size()));
                                    rVF.UpdateList(VideosList);
                                }
                                else
                                    rVF.showLoadFail(0);
                            } catch (IllegalStateException e) {
                                rVF.showLoadFail(0);
                            } catch (NullPointerException e) {
                                rVF.showLoadFail(0);
                            }
                        }

                        // Hidden last, after every page got its data; a NullPointerException
                        // anywhere earlier in this block skips this line.
                        findViewById(R.id.risultati_actloading).setVisibility(View.GONE);
                    } catch (NullPointerException e) {}
                }
            });
        }
    }

    public String getTeam(int i) {
        // Returns team1 for 1 and team2 for 2, and an empty string for any other value.
        String tmp = "";
        switch (i) {
            case 1: tmp = team1; break;
            case 2: tmp = team2; break;
        }
        return tmp;
    }

    /*
    * Class per la creazione del pager adapter dei fragment dell'activity
    * */

    class RisPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles of the three pages; in the single-page layout position 0 is titled Riepilogo,
         * since that page is the widget.
         */
        private String SPEC_LEFT  =	  "Formazione";
        private String SPEC_CENTER =  "Riepilogo";
        private String SPEC_RIGHT =   "Video";

        public ArrayList<Fragment> fragments;

        /**
         * The page list is fixed here from sport_numeric, so onCreate must parse the sport before
         * creating the adapter, as it does.
         */
        public RisPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            if(sport_numeric == 1) {
                fragments.add(new RisultatiActFormazioneFragment());
                fragments.add(new RisultatiActWidgetFragment());
                fragments.add(new RisultatiActVideoFragment());
            } else {
                fragments.add(new RisultatiActWidgetFragment());
            }
        }

        @Override
        public Fragment getItem(int position) {
            // For sports other than 1 every position returns the single widget page.
            return (sport_numeric == 1 ? fragments.get(position) : fragments.get(0));
        }

        /**
         * After a recreation the pager shows the pages the fragment manager restored, not the new
         * ones: they take their place in fragments, so the loaded data reaches the shown pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, f);
            return f;
        }

        @Override
        public int getCount() {
            // Three pages for sport 1 and one otherwise, matching what the constructor added.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s = null;
            switch (position) {
                case 0: s = sport_numeric == 1 ? SPEC_LEFT : SPEC_CENTER; break;
                case 1: s = SPEC_CENTER; break;
                case 2: s = SPEC_RIGHT; break;
            }
            return s;
        }
    }

    /*
    * Legge le azioni di gioco e i parziali live passati dall'intent
    * */
    public ArrayList<HashMap<String, String>> getLiveMatchActionsFromIntent(ArrayList<HashMap<String, String>> destinationList) {
        // ----------------------------------------------------------------------------------------
        // * Azioni di gioco
        if(!liveInMatchEventsList.equals("")) {
            // Each live event needs "type", "text", "in", "out" and "min". A missing key ends
            // parsing, and the events already added stay.
            try {
                // Example: {"type":"1","text":"","in":"A","out":"B","min":"60"} adds a type 1 row
                // "A" and a type 3 row "B", both at minute 60; getInt reads the numeric type
                // string.
                JSONArray jarr = new JSONArray(liveInMatchEventsList);
                for(int i=0; i < jarr.length(); i++) {
                    JSONObject jobj = jarr.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_TYPE, jobj.getString("type"));
                    // a substitution carries its names in "in" and "out": the out row takes type + 2
                    map.put(TAG_TEXT, jobj.getString("text") + jobj.getString("in"));
                    map.put(TAG_MIN , jobj.getString("min"));

                    // A null list passed in is replaced by a new one here, which is why callers
                    // must use the returned list rather than their argument.
                    try {
                        destinationList.add(map);
                    } catch (NullPointerException e) {
                        destinationList = new ArrayList<HashMap<String, String>>();
                        destinationList.add(map);
                    }
                    // The out row copies the in row first, so it keeps the same minute; an empty
                    // "out" adds no second row.
                    if (!jobj.getString("out").equals("")) {
                        HashMap<String, String> out = new HashMap<String, String>(map);
                        out.put(TAG_TYPE, String.valueOf(jobj.getInt("type") + 2));
                        out.put(TAG_TEXT, jobj.getString("out"));
                        destinationList.add(out);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Period scores are used only when no live event row was added, and then they replace the
        // list outright; the catch covers a null scores string or a null list.
        try {
            if(!liveInMatchScoresList.equals("")) {
                // * solo se precedentemente non è stata creata una lista con eventi
                if(destinationList.size() == 0) {
                    // * Risultati finali (parziali)
                    try {
                        destinationList = makeSummaryFromPeriodsJSONObject(new JSONObject(liveInMatchScoresList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return destinationList;
    }

    /*
    * Cerca il risultato dell'evento nella cache (oggi o ieri) oppure lo richiede all'API
    * */
    public void getMatchActionFromConn(ArrayList<HashMap<String, String>> destinationList) {
        // Appends the event's period rows to destinationList, taken from a local day cache when
        // one exists or from a direct request otherwise.
        JSONObject fetchedResult = null;
        JSONArray cachedResults = null;

        /*
        * Riconosce se il timestamp dell'evento è di oggi o di ieri e quindi sceglie quale cache
        * serve per reperire il risultato ---- JSONARRAY
        * */
        Calendar c = Calendar.getInstance();
        // Builds local midnight and 23:59:59 of today in seconds; eventTs strictly between them
        // picks today's cache, otherwise both bounds move back 86400 for yesterday. Example: sport
        // "2" gives "TodayResults2" for today and "Risultati-2-0" for yesterday; other days get no
        // cache.
        int day   = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year  = c.get(Calendar.YEAR);
        c.set(year, month, day, 0, 0, 0);
        long ts_min = c.getTimeInMillis() / 1000;
        c.set(year, month, day, 23, 59, 59);
        long ts_max = c.getTimeInMillis() / 1000;
        if ((eventTs > ts_min) && (eventTs < ts_max)) {
            CacheManager cacheMan = new CacheManager(this);
            cachedResults = cacheMan.getFromCacheByFName("TodayResults" + sport);
        } else {
            ts_min = ts_min - 86400;
            ts_max = ts_max - 86400;
            if ((eventTs > ts_min) && (eventTs < ts_max)) {
                CacheManager cacheMan = new CacheManager(this);
                cachedResults = cacheMan.getFromCacheByFName("Risultati-" + sport + "-0");
            }
        }

        // * update with request, in case of no one found in cache
        // * this will arrives with a JSONObject, so an another finding will done
        if(cachedResults == null) {
            // The request is made only when no cache array was found; a cache that exists but
            // lacks the event adds nothing and triggers no request.
            fetchedResult = jsonParser.makeHttpRequest(RESULT_URL + ev_id + "&sport=" + sport, "GET", params);
        }

        // The break ends only the inner scan on a match, so the outer loop still visits the
        // remaining cached items; an item that fails to parse is skipped.
        if(cachedResults != null) {
            for (int i = 0; i < cachedResults.length(); i++) {
                try {
                    JSONObject item = (JSONObject) cachedResults.get(i);
                    JSONArray inbox = item.getJSONArray(TAG_EVENTS);
                    for (int j = 0; j < inbox.length(); j++) {
                        JSONObject jobj = inbox.getJSONObject(j);
                        String id       = jobj.getString(TAG_ID);

                        if(id.equals(ev_id)) {
                            destinationList.addAll(makeSummaryFromPeriodsJSONObject(jobj));
                            break;
                        }

                    }
                } catch (JSONException e) { }
            }
        }

        if(fetchedResult != null) {
            try {
                // The request reply is an object keyed by event id; without that key the exception
                // is caught and nothing is added.
                fetchedResult = fetchedResult.getJSONObject(ev_id);
                destinationList.addAll(makeSummaryFromPeriodsJSONObject(fetchedResult));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three header layouts: no ht hides the ht and ap views and sets ft to 26dip; ht without ap
     * shows ft at 22dip and ht at 16dip and hides ap; with both, all three keep their layout
     * sizes. The parameters shadow the score fields and hold the display strings built in
     * onCreate.
     */
    private void makeScoresViews(String ft, String ht, String ap) {
        // * if score has an "ht" or "ap" result it will be showed
        TextView txvFT = (TextView) findViewById(R.id.ris_act_head_ft);
        txvFT.setText(ft);
        if(!ht.equals("")) {
            TextView txvHT = (TextView) findViewById(R.id.ris_act_head_ht);
            txvHT.setText(ht);
            if (!ap.equals("")) {
                TextView txvAP = (TextView) findViewById(R.id.ris_act_head_ap);
                txvAP.setText(ap);
            } else {
                txvFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                txvHT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                findViewById(R.id.ris_act_head_ap).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ris_act_head_ap).setVisibility(View.GONE);
            findViewById(R.id.ris_act_head_ht).setVisibility(View.GONE);
            txvFT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        }
    }
}
