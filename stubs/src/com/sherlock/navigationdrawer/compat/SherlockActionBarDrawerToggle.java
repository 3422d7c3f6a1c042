// Stands in for SherlockActionBarDrawerToggle (com.sherlock.navigationdrawer.compat): a small drawer toggle on support-v4's DrawerLayout.
package com.sherlock.navigationdrawer.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

public class SherlockActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mDrawerImageRes;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;
    private boolean mDrawerIndicatorEnabled = true;
    private boolean mOpen;

    public SherlockActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImageRes = drawerImageRes;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        mOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        updateIndicator();
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        mDrawerIndicatorEnabled = enable;
        updateIndicator();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !mDrawerIndicatorEnabled)
            return false;
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            mDrawerLayout.openDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The library toggle, like ActionBarDrawerToggle, moves its drawer image with slideOffset
     * here; this one changes the indicator only when onDrawerOpened or onDrawerClosed reports the
     * finished move.
     */
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // the indicator is not animated while sliding
    }

    public void onDrawerOpened(View drawerView) {
        mOpen = true;
        updateIndicator();
    }

    public void onDrawerClosed(View drawerView) {
        mOpen = false;
        updateIndicator();
    }

    public void onDrawerStateChanged(int newState) {
        // open and closed are tracked by onDrawerOpened / onDrawerClosed
    }

    // Drawer icon as the home indicator (0: the theme's up arrow); the description names the next action.
    private void updateIndicator() {
        ActionBar bar = mActivity.getActionBar();
        if (bar == null)
            return;
        bar.setHomeAsUpIndicator(mDrawerIndicatorEnabled ? mDrawerImageRes : 0);
        bar.setHomeActionContentDescription(mOpen ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }
}
