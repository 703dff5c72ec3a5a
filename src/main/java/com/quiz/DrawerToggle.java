package com.quiz;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quiz.analytics.AnalyticsTracker;

/**
 * Drawer toggle that rebuilds the options menu whenever the drawer settles and tracks each opening
 * as a page view.
 */
class DrawerToggle extends ActionBarDrawerToggle {
	final MainActivity activity;
	
	DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}

	/** Called when a drawer has settled in a completely closed state. */
	@Override
	public void onDrawerClosed(View view) {
		activity.supportInvalidateOptionsMenu();
	}

	/** Called when a drawer has settled in a completely open state. */
	@Override
	public void onDrawerOpened(View drawerView) {
		activity.supportInvalidateOptionsMenu();
		AnalyticsTracker.getInstance().trackPageView("/navigation-menu");
		// Raises the drawer list above its sibling views while open.
		activity.drawerList.bringToFront();
	}
}
