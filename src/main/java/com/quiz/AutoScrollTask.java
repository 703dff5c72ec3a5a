package com.quiz;

import com.quiz.util.ImageViewPager;

import java.util.TimerTask;

/**
 * Timer-thread tick that hops to the UI thread. Exceptions are swallowed, for example a null
 * activity after detach.
 */
class AutoScrollTask extends TimerTask {
	final HomePageFragment f;
	ImageViewPager p;
	int pageCount;

	public AutoScrollTask(HomePageFragment f, ImageViewPager p, int pageCount) {
		this.f = f;
		this.p = p;
		this.pageCount = pageCount;
	}

	@Override
	public void run() {
		try {
			f.getActivity().runOnUiThread(new AutoScrollStep(this));
		} catch (Exception e) {
		}

	}
}
