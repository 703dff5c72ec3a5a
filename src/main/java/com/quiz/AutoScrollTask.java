/*
 * Each timer tick posts an AutoScrollStep to the activity's UI thread, where the pager may be
 * changed.
 */
package com.quiz;

import com.quiz.util.ImageViewPager;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {
	final HomePageFragment homePage;
	ImageViewPager pager;
	int pageCount;

	public AutoScrollTask(HomePageFragment homePage, ImageViewPager pager, int pageCount) {
		this.homePage = homePage;
		this.pager = pager;
		this.pageCount = pageCount;
	}

	@Override
	public void run() {
		// A detached fragment has no activity, and the resulting exception is dropped.
		try {
			homePage.getActivity().runOnUiThread(new AutoScrollStep(this));
		} catch (Exception e) {
		}

	}
}
