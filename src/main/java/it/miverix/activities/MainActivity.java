/*
 * Hosts a drawer screen: the left drawer holds the menu fragment, and the centre container holds a
 * sub-tab fragment whose tabs show result lists for the selected sport. The activity keeps the
 * selected sport, top menu and sub-tab, and saves them across recreation. It counts its own
 * creations in an app-settings database to decide when to show a rate row, and animates the action
 * bar icon while that row shows. Fragments call back into it to switch sport, change tab labels
 * and the promo banner, and register the running async task and results controller. The nested
 * date picker swaps the results list by comparing the picked date with today. Views inside the
 * drawer fragments may not exist yet when looked up, so several methods catch NullPointerException
 * and then either skip or retry.
 */
package it.miverix.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import it.miverix.billing.Log;
import it.miverix.fragments.DetailFragment;
import it.miverix.fragments.ListFragment_mask;
import it.miverix.fragments.MenuListFragment;
import it.miverix.fragments.NoConnectionFragment;
import it.miverix.fragments.RisultatiFragmentSimple;
import it.miverix.fragments.SubFragmentView;
import it.miverix.risultati.RisultatiController;
import it.miverix.risultati.RisultatiFragment;
import it.miverix.miverix.ToastSS;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.CacheManager;
import it.miverix.utils.ConnectionDetector;
import it.miverix.utils.DataHelperAdapterAppSettings;
import it.miverix.utils.FlaggySherlockListFragment;
import it.dorriVia.utils.Utils;

import java.util.Calendar;

public class MainActivity extends SherlockFragmentActivity {

    /**
     * Items added in onCreateOptionsMenu take these strings as titles, and onMenuItemSelected
     * dispatches by comparing titles with them, so one constant serves both ends.
     */
    private static final String BTN_calendar = "Calendario";
    private static final String BTN_share = "Condividi";
    private static final String BTN_schedina = "Schedina";
    private static final String BTN_refresh = "Refresh";

    /**
     * Replaced by a new detector at each connectivity check, in SetCurrentSport and in the date
     * picker's onDateSet.
     */
    static ConnectionDetector cd;

    /**
     * Static, so it survives activity recreation within the process.
     */
    private static int Topmenuchoise = 1; // setted statically
    /**
     * Set by SetCurrentSubSection and saved in onSaveInstanceState; a restored bundle without the
     * key yields 5, not this default.
     */
    private int submenuchoise = 1; //default
    private int submenuSettingtab = 0; //default
    /**
     * 1-based sport number; ActionBarIcons[currentSport - 1] picks the icon, so it must stay
     * within 1..7 for the seven icons.
     */
    private int currentSport = 1;
    /**
     * Width of the default display in pixels, read once in onCreate and kept both as text and as
     * an int.
     */
    private String screenWidth;
    private int screenWidthInt;
    /**
     * Created in onCreate only on a first start; after recreation getMyCacheManager creates it on
     * first use.
     */
    private CacheManager Cachemanager;
    /**
     * Read by onCreateOptionsMenu to decide whether the calendar item is added.
     */
    private boolean calendarIsToBeShown = false;
    /**
     * Set through showIconOnActionBar(b, 0); a change takes effect when the menu is rebuilt.
     */
    private boolean shareIsToBeShown = false;
    /**
     * True while the rate rows are visible; animateActionBarIcon keeps cycling the home icon only
     * while this is true.
     */
    public boolean isRateActive = false;
    /**
     * True when the stored "isRateToBeShown" setting is "1" or was just written on a first run.
     */
    public boolean isRateActiveInDB = false;
    public boolean isServiceActive = false;
    private boolean isSchedinaAlreadyCreated = false;
    /**
     * Promo type and its two extras are stored here by setPronoLabelActive and read only when the
     * banner is clicked, so later calls change what a click sends without attaching a new
     * listener.
     */
    private int currentPromoLabelType = 0;
    /**
     * Ensures setPronoLabelActive attaches the banner click listener once per activity instance.
     */
    private boolean pronolabelgetevercalled = false;
    private String pronolabelExtra = "";

    //IAP3
    public boolean isIapActive = false;
    private String pronolabelExtraBis = "";


    /**
     * Last controller passed to bindRisultatiController; clearPreviousRisultatiController pauses
     * it when a different one takes over.
     */
    private RisultatiController ris_crt = null;

    public TabHost tabs;
    /**
     * Cleared while the drawer is open (outside the info section), so the rebuilt options menu has
     * no items.
     */
    private boolean iconsOnActionB = true;
    /**
     * Set by ShowInfo and cleared by SetCurrentSport; while set, opening the drawer keeps the
     * action items, the calendar item is left out, and home presses are counted.
     */
    private boolean issectioninfo = false;
    private boolean schedinaIsToBeShown = false;

    /**
     * One first-creation flag per id for fragmentCreatedAndHaveItToCommitSuicide; only ids 0 to 2
     * have a slot.
     */
    private boolean[] fragsStats = {false, false, false};

    private int pagerItems = 5;
    /**
     * Home presses in the info section; reset at 20, in SetCurrentSport and in ShowFace.
     */
    private int infopresscount = 0;

    //sliding menu stuff
    private DrawerLayout mDrawerLayout;
    private SherlockActionBarDrawerToggle mDrawerToggle;

    /**
     * Held so SetAsync can cancel the previous task before storing a new one.
     */
    AsyncTask<String, String, String> currentasyncTask;

    // handler for callback to the UI thread
    private Handler mHandler = new Handler();

    /**
     * Indexed by sport number minus one; for example currentSport 3 selects index 2, icn_basket.
     */
    int ActionBarIcons[] = new int[]{R.drawable.icn_soccer, R.drawable.icn_tennis,
            R.drawable.icn_basket, R.drawable.icn_rugby, R.drawable.icn_moto,
            R.drawable.icn_baseball, R.drawable.icn_volley};


    // to ease the access to the database
    private DataHelperAdapterAppSettings dbHelper;

    // retries setRateActive once the views are available
    private Runnable mRateUpdateTimeTask = new Runnable() {
        // If the views are still missing, setRateActive posts this runnable again after 200 ms, so
        // it retries until the menu rows exist.
        public void run() {
            setRateActive(isRateActive);
        }
    };

    //sliding menu stuff
    //when using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    /**
     * Order matters: the layout must be set before the drawer is looked up, and the toggle must
     * exist before onPostCreate calls syncState on it.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.activity_main_risultati);

        // Find the width of the device
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        //Retrieve the isIapActice flag
        isIapActive = getIntent().getBooleanExtra("IAP3isACTIVE",false);

        screenWidthInt = displaymetrics.widthPixels;
        screenWidth = String.valueOf(screenWidthInt);

        // This commit is asynchronous, so the menu fragment views do not exist yet when
        // setRateActive runs at the end of onCreate.
        // A recreated activity gets these two back from the fragment manager.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            t.add(R.id.left_drawer, new MenuListFragment(), "menuFragment");
            t.add(R.id.activity_main_risultati_container, new SubFragmentView(3), "subFragView");
        }
        t.commit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBar mActionBar = getSupportActionBar();
        // Title display is switched on here and off again two lines below, so the action bar ends
        // up with no title.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setIcon(R.drawable.icn_soccer);

        //ActionBarDrawerToggle ties together the the proper interactions
        //between the sliding drawer and the action bar app icon
        mDrawerToggle = new SherlockActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.app_name,              // open drawer description for accessibility
                R.string.app_name              // closed drawer description for accessibility
        ) {
            // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu, which reads
            // iconsOnActionB.
            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);

                iconsOnActionB = true;
                invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()

            }

            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                // In the info section the action items stay visible while the drawer is open.
                if (!issectioninfo) {
                    iconsOnActionB = false;
                    invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
                }

            }

            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, slideOffset);
            }

        };


        // Without this registration the open and close callbacks above never run and the drawer
        // indicator does not follow the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        // Ripristina stato
        if (savedInstanceState == null) {

            // On a restored start this stays null until getMyCacheManager is first called.
            Cachemanager = new CacheManager(this);
            // On a first start the transaction above has not run yet, and no fragment carries the
            // "risultatiOggi" or "risultati" tags, so the lookups in becameVisibleSwitch find
            // nothing.
            setPage(1);

        } else {
            // Defaults are used when a key is missing from the bundle: top menu 1, sub-menu 5,
            // sport 1.
            Topmenuchoise = savedInstanceState.getInt("Topmenuchoise", 1);
            submenuchoise = savedInstanceState.getInt("submenuchoise", 5);
            currentSport = savedInstanceState.getInt("currentSport", 1);

            // The page number is passed on, but becameVisibleSwitch picks its fragment by tag and
            // does not use the number.
            setPage(Topmenuchoise);

        }

        // Rate manager
        dbHelper = new DataHelperAdapterAppSettings(this);
        // Opened for the reads and writes below and closed before setRateActive runs.
        dbHelper.open();

        String isRateToBeShown_STRING = dbHelper.getSettingValueImmediate("isRateToBeShown");

        // An empty result is handled as a first run. A stored value other than "" or "1" matches
        // neither branch, so both rate flags stay false.
        if (isRateToBeShown_STRING.equals("")) {
            // Set the flag and the counter
            dbHelper.addSetting("isRateToBeShown", "1", 0);
            dbHelper.addSetting("RateCounter", "1", 0);
            isRateActive = false;
            isRateActiveInDB = true;
        } else if (isRateToBeShown_STRING.equals("1")) {
            // Retrieve the counter
            isRateActiveInDB = true;
            String RateCounter_STRING = dbHelper.getSettingValueImmediate("RateCounter");
            // An empty counter is written again as 1, and the label is not shown on this run.
            if (!RateCounter_STRING.equals("")) {
                int RateCounter_INT = Integer.parseInt(RateCounter_STRING);

                // With the counter starting at 1, each read from 1 to 10 stores the next value;
                // the label shows when 11 is read, and the reset to 1 makes it show again every
                // eleventh creation after that.
                if (RateCounter_INT > 10) {
                    // SHOW THE RATE LABEL
                    isRateActive = true;
                    // Reset the counter back to 1
                    dbHelper.updateSettingImmediate("RateCounter", "1");
                } else {
                    // DON'T SHOW THE RATE LABEL
                    isRateActive = false;
                    dbHelper.updateSettingImmediate("RateCounter", String.valueOf(RateCounter_INT + 1));
                }
            } else {
                // set back to 1
                dbHelper.addSetting("RateCounter", "1", 0);
            }
        }

        dbHelper.close();
        // The menu fragment's rows usually don't exist yet, so this call normally ends in the
        // delayed retry inside setRateActive.
        setRateActive(isRateActive);


        // Setup prono label
        final MainActivity activity = this;
        // setOnClickListener keeps one listener per view, so if getPronoBanner returns this same
        // view, setPronoLabelActive replaces this action with onPronoLabelClick.
        findViewById(R.id.prono_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goPlayStore(activity, "it.miverix.superscommessepredictionspro");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the analytics tracker sees each visible period of
        // the activity.
        EasyTracker.getInstance(this).activityStart(this);
        Log.e("Mainactivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        Log.e("Mainactivity", "onStop");
    }

    /**
     * A missing row makes findViewById return null and the chained call throw; the catch then
     * schedules mRateUpdateTimeTask. isRateActive is assigned only after both rows were found.
     */
    public void setRateActive(boolean b) {
        ActionBar ab = getSupportActionBar();

        try {
            if (b) {
                // Showing the rows starts the icon animation at status 0, and it keeps cycling
                // while isRateActive is true.
                findViewById(R.id.menu_list_row_rate).setVisibility(View.VISIBLE);
                findViewById(R.id.menu_list_rate_buttons).setVisibility(View.VISIBLE);
                //animate
                animateActionBarIcon(0);

            } else {
                findViewById(R.id.menu_list_row_rate).setVisibility(View.GONE);
                findViewById(R.id.menu_list_rate_buttons).setVisibility(View.GONE);
                // Hiding restores the current sport's icon in place of the news icon the animation
                // may have left.
                ab.setIcon(ActionBarIcons[GetCurrentSport() - 1]);
                try {
                    // The home view may be missing; the inner catch keeps that case from counting
                    // as a failure that would trigger the retry.
                    findViewById(android.R.id.home).clearAnimation();
                } catch (NullPointerException e) {
                }
            }
            isRateActive = b;

        } catch (NullPointerException e) {
            mHandler.postDelayed(mRateUpdateTimeTask, 200);
        }
    }

    public void toggleRate() {
        isRateActive = !isRateActive;
        setRateActive(isRateActive);
    }

    public void becameVisibleSwitch(int position) {

        // The today list is preferred; the "risultati" list is checked only when no
        // RisultatiFragment carries the "risultatiOggi" tag.
        Fragment f = getSupportFragmentManager().findFragmentByTag("risultatiOggi");

        // A list restored with a recreated activity has no view yet: it loads from its own
        // onActivityCreated.
        if (f instanceof RisultatiFragment) {
            // A restored list with no view yet is skipped here, because it loads when it is
            // created.
            if (f.getView() != null) ((RisultatiFragment) f).becameVisible();
        } else {

            f = getSupportFragmentManager().findFragmentByTag("risultati");

            if (f instanceof RisultatiFragmentSimple && f.getView() != null) {
                ((RisultatiFragmentSimple) f).becameVisible();
            }
            // List fragments of this type are notified even when they have no view.
            if (f instanceof FlaggySherlockListFragment) {
                ((FlaggySherlockListFragment) f).becameVisibleInPager();
            }
        }

    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public int getScreenWidthInt() {
        return screenWidthInt;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The action bar home/up action opens the drawer.

        switch (item.getItemId()) {
            // The home button opens the drawer; after the switch the title checks below run for
            // every item, home included.
            case android.R.id.home:

                // easter egg after 20 presses in the info section
                if (issectioninfo) {
                    infopresscount++;
                    // On the 20th press a toast shows and the count starts again from 0.
                    if (infopresscount == 20) {

                        // Older platforms get a longer two-line message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ToastSS.makeToast(this, "Doh!", Toast.LENGTH_SHORT);
                        } else {
                            ToastSS.makeToast(this, "        Doh! \nPowered by Quill", Toast.LENGTH_SHORT);
                        }

                        infopresscount = 0;
                    }
                }


                toggle();
                break;
        }//end switch

        // The picker is created with its no-argument constructor, so it uses section 3.
        if (item.getTitle().equals(BTN_calendar)) {

            DialogFragment newFragment = new DatePickerFragment();

            newFragment.show(getSupportFragmentManager(), "datePicker");

        }

        if (item.getTitle().equals(BTN_schedina)) {
            // Opens the right-hand drawer after asking any open drawer to close.
            toggleSecondary(true);
        }

        if (item.getTitle().equals(BTN_share)) {

            // Intent.createChooser lets the user pick the app that receives the text.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject Here");

            String shareMessage = "Insert message body here.";

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Condividi l'articolo"));
        }

        // Every item is reported as handled here.
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys must match the getInt calls in onCreate; Topmenuchoise is static, but it is
        // also saved so a new process can get it back.
        outState.putInt("Topmenuchoise", Topmenuchoise);
        outState.putInt("submenuSettingtab", submenuSettingtab);
        outState.putInt("submenuchoise", submenuchoise);
        outState.putInt("currentSport", currentSport);
    }

    // serve per tener traccia del menu corrente
    public void SetCurrentSubSection(int sub, int settingTab) {
        submenuchoise = sub;
        submenuSettingtab = settingTab;
    }


    public CacheManager getMyCacheManager() {
        // Created lazily with this activity as context and reused afterwards.
        return (Cachemanager != null) ? Cachemanager : (Cachemanager = new CacheManager(this));
        // not null throw back the current cachemanager, otherwise create a new one
    }

    public int getPagerPage() {
        return 0;
    }

    // SUB MENU TAB
    public void setsubTab(int toptab, int subtab) {
        // The top tab argument is not used; the single fragment tagged "subFragView" holds the
        // sub-tab.
        setsubTabBySection(toptab, subtab);
    }

    public int getsubTab(int toptab) {

        return getsubTabBySection(toptab);

    }

    public void setPage(int page) {

        becameVisibleSwitch(page);

    }

    /**
     * fromfrag 0 to 4 picks the label inside container fragment0 to fragment4; any other value
     * leaves tx null and nothing changes.
     */
    public void setSubTextLabel(boolean show, String arg, int fromfrag) {

        TextView tx = null;

        try {
            switch (fromfrag) {
                case 0:
                    tx = (TextView) findViewById(R.id.fragment0).findViewById(R.id.overtabstext);
                    break;
                case 1:
                    tx = (TextView) findViewById(R.id.fragment1).findViewById(R.id.overtabstext);
                    break;
                case 2:
                    tx = (TextView) findViewById(R.id.fragment2).findViewById(R.id.overtabstext);
                    break;
                case 3:
                    tx = (TextView) findViewById(R.id.fragment3).findViewById(R.id.overtabstext);
                    break;
                case 4:
                    tx = (TextView) findViewById(R.id.fragment4).findViewById(R.id.overtabstext);
                    break;
            }

            if (tx != null) {
                if (show) {
                    // Text shorter than two characters, such as "" or "-", keeps the previous text
                    // but still shows the label.
                    if (arg.length() > 1) {
                        tx.setText(arg);
                    }
                    tx.setVisibility(View.VISIBLE);
                } else {
                    tx.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Fades the label out and then sets it to GONE; a missing container or a fromfrag outside 0 to
     * 4 does nothing.
     */
    public void hideSlowlySubTextLabel(final int fromfrag) {

        TextView tx = null;

        try {
            switch (fromfrag) {
                case 0:
                    tx = (TextView) findViewById(R.id.fragment0).findViewById(R.id.overtabstext);
                    break;
                case 1:
                    tx = (TextView) findViewById(R.id.fragment1).findViewById(R.id.overtabstext);
                    break;
                case 2:
                    tx = (TextView) findViewById(R.id.fragment2).findViewById(R.id.overtabstext);
                    break;
                case 3:
                    tx = (TextView) findViewById(R.id.fragment3).findViewById(R.id.overtabstext);
                    break;
                case 4:
                    tx = (TextView) findViewById(R.id.fragment4).findViewById(R.id.overtabstext);
                    break;
            }
        } catch (NullPointerException e) {
        }


        if (tx != null) {

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The label is looked up again by fromfrag when the fade ends; setting it GONE
                // keeps it hidden once the animation stops drawing it.
                public void onAnimationEnd(Animation animation) {

                    TextView tx = null;

                    switch (fromfrag) {
                        case 0:
                            tx = (TextView) findViewById(R.id.fragment0).findViewById(R.id.overtabstext);
                            break;
                        case 1:
                            tx = (TextView) findViewById(R.id.fragment1).findViewById(R.id.overtabstext);
                            break;
                        case 2:
                            tx = (TextView) findViewById(R.id.fragment2).findViewById(R.id.overtabstext);
                            break;
                        case 3:
                            tx = (TextView) findViewById(R.id.fragment3).findViewById(R.id.overtabstext);
                            break;
                        case 4:
                            tx = (TextView) findViewById(R.id.fragment4).findViewById(R.id.overtabstext);
                            break;
                    }

                    tx.setVisibility(View.GONE);
                }
            });

            tx.startAnimation(animation);
        }

    }

    // currently selected sport..
    public int GetCurrentSport() {
        return currentSport;
    }

    /**
     * Resets the info-section state, empties the back stack and puts either the sport list or an
     * offline fragment into the main container.
     */
    public void SetCurrentSport(int sport) {
        currentSport = sport;
        infopresscount = 0;
        issectioninfo = false;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        cd = new ConnectionDetector(this);
        boolean isInternetPresent = cd.isConnectingToInternet();
        // The pop is queued before the commit below, so it runs first and removes any
        // NoConnectionFragment that an earlier call put on the back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (isInternetPresent) {
            t.add(R.id.activity_main_risultati_container, new ListFragment_mask(3, 1), null); //add the fragment with no tag..-->popback removes it..
        } else {
            // The offline fragment goes on the back stack, so Back or the next SetCurrentSport
            // removes it.
            t.add(R.id.activity_main_risultati_container, new NoConnectionFragment(), null).addToBackStack(null);
        }
        t.commit();

        View tabH = findViewById(android.R.id.tabhost);

        if (tabH != null) {
            // isShown is false if this view or any ancestor is hidden; only the tab host's own
            // visibility is set here.
            if (!tabH.isShown()) {
                tabH.setVisibility(View.VISIBLE);
            }
        }
    }

    public void ShowFace() {

        // Shows a fixed web page in the tab content area through DetailFragment, replacing
        // whatever fragment was there.
        DetailFragment infofrag = DetailFragment.newInstance("http://www.facebook.com/examplepage?fref=ts", 2);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.realtabcontent, infofrag, "infofrag")
                .commit();

        infopresscount = 0;

    }

    public void ShowInfo() {
        // Only the flag changes; its effect on the action items appears at the next menu rebuild.
        issectioninfo = true;
    }

    //funzione getter setter x la gestione del task asincrono corrente
    public AsyncTask<String, String, String> GetAsync() {
        return currentasyncTask;
    }

    public void SetAsync(AsyncTask<String, String, String> asynctask) {

        // cancel(true) may interrupt the running task. Passing the task already stored cancels it
        // and keeps it stored, and passing null cancels the current task and clears it.
        if (currentasyncTask != null) {
            currentasyncTask.cancel(true);
        }
        currentasyncTask = asynctask;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // While the drawer is open outside the info section, no items are added; the calendar item
        // also needs the info section to be off.
        if (iconsOnActionB) {
            if (!issectioninfo) {
                if (calendarIsToBeShown) {
                    menu.add(BTN_calendar).setIcon(R.drawable.ic_action_calendar).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
            if (shareIsToBeShown) {
                menu.add(BTN_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void showIconOnActionBar(boolean b, int i) {

        // Only case 0, the share item, is handled; other values change nothing.
        switch (i) {
            case (0):

                shareIsToBeShown = b;
                invalidateOptionsMenu();

                break;

        }

    }

    // functions to access the action bar items
    public void animateActionBarIcon(final int status) {// status 0 and 3 = news icon, mod(2)=0 -> rotateitem


        // Status cycles 0, 1, 2, 3, 0 while isRateActive is true. Even statuses rotate forward and
        // odd ones in reverse, and statuses 0 and 3 show the news icon. So 0 is news forward, 1
        // sport reverse, 2 sport forward, 3 news reverse.
        try {

            if (findViewById(android.R.id.home) != null) {

                Animation myAnim = null;

                if ((status % 2) == 0)
                    myAnim = AnimationUtils.loadAnimation(this, R.anim.rotateitem);
                else
                    myAnim = AnimationUtils.loadAnimation(this, R.anim.rotateitemreverse);


                myAnim.setInterpolator(new AccelerateInterpolator());
                myAnim.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The next step starts from the end callback, not by recursion on the stack;
                    // once isRateActive is false the cycle stops after the current animation.
                    public void onAnimationEnd(Animation animation) {
                        animation.cancel();
                        if (isRateActive) {
                            if (status < 3)
                                animateActionBarIcon(status + 1);
                            else
                                animateActionBarIcon(0);
                        }
                    }
                });

                // The icon is swapped before the animation starts, so each rotation plays on the
                // new icon.
                if ((status == 0) || (status == 3)) {
                    // load the rate icon
                    getSupportActionBar().setIcon(R.drawable.icn_news);
                } else {
                    // load the sports icon
                    getSupportActionBar().setIcon(ActionBarIcons[GetCurrentSport() - 1]);
                }

                findViewById(android.R.id.home).startAnimation(myAnim);
            }

        } catch (NullPointerException e) {
        }

    }

    /**
     * Restores the sport icon and clears the animation without changing isRateActive.
     */
    public void animateActionBarIconStop() {
        getSupportActionBar().setIcon(ActionBarIcons[GetCurrentSport() - 1]);
        try {
            findViewById(android.R.id.home).clearAnimation();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns false on the first call for an id and true on every later call; nothing here resets
     * the flags, so the answer holds for the life of the activity instance.
     */
    public boolean fragmentCreatedAndHaveItToCommitSuicide(int id) {

        if (!fragsStats[id]) {
            fragsStats[id] = true;
            return false;
        } else
            return true;

    }

    public void clearPreviousRisultatiController(RisultatiController next) {
        // Pauses the old controller only when a different one arrives; the caller still has to
        // call bindRisultatiController to store the new one.
        if (ris_crt != null && ris_crt != next) {
            ris_crt.pause();
        }
    }

    public void bindRisultatiController(RisultatiController risCtrl) {
        ris_crt = risCtrl;
    }

    private View getPronoBanner() {
        // Searches only inside container fragment1, so the banner must belong to that fragment.
        return findViewById(R.id.fragment1).findViewById(R.id.prono_banner);
    }

    public void setPronoLabelActive(int type, String extra, String extra2) {
        // Does nothing unless the activity was started with the IAP extra set.
        if (isIapActive) {
            currentPromoLabelType = type;
            pronolabelExtra = extra;
            pronolabelExtraBis = extra2;

            View pronobanner = getPronoBanner();

            if (pronolabelgetevercalled == false) {
                pronobanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPronoLabelClick();
                    }
                });
                pronolabelgetevercalled = true;
            }

            pronobanner.setVisibility(View.VISIBLE);

            // Setup text of prono banner
            TextView pronobannerText = (TextView) pronobanner.findViewById(R.id.prono_banner_text);

            // Types 1 to 3 choose the text; any other type shows the banner with its previous
            // text.
            switch (type) {
                case 1:
                    pronobannerText.setText(R.string.frags_prono_buyaut);
                    break;
                case 2:
                    pronobannerText.setText(R.string.frags_prono_buyall);
                    break;
                case 3:
                    pronobannerText.setText(R.string.frags_prono_buytou);
                    break;
            }
        }

    }

    private void onPronoLabelClick() {

        Intent myIntent = new Intent(this, BuySubscriptionActivity.class);
        // The extras carry the values stored by the latest setPronoLabelActive call, not the
        // values in force when the listener was attached.
        myIntent.putExtra("SubType", currentPromoLabelType);
        myIntent.putExtra("SubExtraString", pronolabelExtra);
        myIntent.putExtra("SubExtraString2", pronolabelExtraBis);
        startActivity(myIntent);
    }

    public void setPronoLabelDisabled() {
        if (isIapActive) {
            getPronoBanner().setVisibility(View.GONE);
        }
    }

    public void closeSideMenu() {
        mDrawerLayout.closeDrawers();
    }

    public void toggle() {
        // Any open drawer is asked to close first; the left drawer is then opened when the layout
        // does not report it open.
        mDrawerLayout.closeDrawers();

        if (!mDrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer))) {
            mDrawerLayout.openDrawer(findViewById(R.id.left_drawer));
        }
    }

    public void toggleSecondary(boolean bool) {
        mDrawerLayout.closeDrawers();
        if (!mDrawerLayout.isDrawerOpen(findViewById(R.id.right_drawer))) {
            mDrawerLayout.openDrawer(findViewById(R.id.right_drawer));
        }
    }

    public void setsubTabCurrentTab(int toptab, int subtab) {
        ((SubFragmentView)getSupportFragmentManager().findFragmentByTag("subFragView")).setsubTabCurrentTab(subtab);
    }

    public int getsubTabBySection(int sectionId) {
        // The fragment tagged "subFragView" must be attached; if it is not, the lookup gives null
        // and the call throws.
        return ((SubFragmentView)getSupportFragmentManager().findFragmentByTag("subFragView")).getSubTab();
    }

    public void setsubTabBySection(int sectionId, int tabId) {
        ((SubFragmentView)getSupportFragmentManager().findFragmentByTag("subFragView")).setSubTab(tabId);
    }


    /**
     * A static nested class with a public no-argument constructor, so the fragment manager can
     * re-create it.
     */
    public static class DatePickerFragment extends SherlockDialogFragment
            implements DatePickerDialog.OnDateSetListener {

        // the main tab section the picked date is shown in
        private int section = 3;

        public DatePickerFragment() {
        }

        public DatePickerFragment(int section) {
            this.section = section;
        }

        /**
         * Starts the picker on today's date; Calendar.MONTH is 0-based, as DatePickerDialog
         * expects.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picked date is sorted into today, yesterday or any other date. Each kind puts a
         * different list into subtabcontent3 and stores a different sub-tab position: 1, 0 or 3.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {


            Calendar c = Calendar.getInstance();
            long today = c.getTimeInMillis();
            int t_day = c.get(Calendar.DAY_OF_MONTH);
            int t_month = c.get(Calendar.MONTH);
            int t_year = c.get(Calendar.YEAR);
            // set keeps the current time of day, so picking today gives the same instant as today
            // and isbeforetoday stays false; any earlier date gives true.
            c.set(year, month, day);

            boolean isbeforetoday = false;

            if (today > c.getTimeInMillis())
                isbeforetoday = true;

            MainActivity ma = (MainActivity) getActivity();
            cd = new ConnectionDetector(getActivity());
            boolean isInternetPresent = cd.isConnectingToInternet();

            FragmentManager fm1 = getActivity().getSupportFragmentManager();

            if (isInternetPresent) {

                if ((t_day == day) && (t_month == month) && (t_year == year)) {

                    // When the sub-tab already reports 2, no new list is installed.
                    if (ma.getsubTab(section) != 2) {

                        ma.setsubTab(section, 1); // set the tab position

                        Fragment newFragment = new RisultatiFragment();

                        fm1.beginTransaction().replace(R.id.subtabcontent3,
                                newFragment, "risultatiOggi").commit();

                    }
                } else if (((t_day - 1) == day) && (t_month == month) && (t_year == year)) {

                    if (ma.getsubTab(section) != 1) {
                        ma.setsubTab(section, 0); // set the tab position

                        Fragment newFragment = new RisultatiFragmentSimple(year,
                                month, day, isbeforetoday);

                        fm1.beginTransaction().replace(R.id.subtabcontent3,
                                newFragment, "risultati").commit();
                    }

                } else {
                    // Other dates always replace the list, even when the same date is picked
                    // again.
                    ma.setsubTab(section, 3); // set the tab position

                    Fragment newFragment = new RisultatiFragmentSimple(year,
                            month, day, isbeforetoday);

                    fm1.beginTransaction().replace(R.id.subtabcontent3,
                            newFragment, "risultati").commit();
                }

            } else {
                // Offline, whichever date was picked is replaced by a NoConnectionFragment.
                Fragment noConnectionFragment = new NoConnectionFragment(section);
                // The offline fragment has no tag, so becameVisibleSwitch does not find it by the
                // "risultati" or "risultatiOggi" tags.
                fm1.beginTransaction().replace(R.id.subtabcontent3, noConnectionFragment)
                        .commit();
            }
        }

        public void onDismiss(DatePicker view) {
        }
    }


}
