/*
 * Moves the tutorial pager forward one page when the right arrow is clicked; on the last page the
 * pager clamps the index and stays put.
 */
package com.quiz;

import android.view.View;

class NextArrowClickListener implements android.view.View.OnClickListener {

	final TutorialFragment tutorial;
	
	NextArrowClickListener(TutorialFragment frag) {
		tutorial = frag;
	}
	
	@Override
	   public void onClick(View v) {
	       if(v.equals(tutorial.rightArrow)) {
	    	   tutorial.viewPager.setCurrentItem(tutorial.viewPager.getCurrentItem() + 1);
	       }
	   }
	
}
