/*
 * Moves the tutorial pager back one page when the left arrow is clicked; on the first page the
 * pager clamps the index and stays put.
 */
package com.quiz;

import android.view.View;

class PreviousArrowClickListener implements android.view.View.OnClickListener {

	final TutorialFragment tutorial;
	
	PreviousArrowClickListener(TutorialFragment frag) {
		tutorial = frag;
	}
	
	@Override
	   public void onClick(View v) {
	       if(v.equals(tutorial.leftArrow)) {
	    	   tutorial.viewPager.setCurrentItem(tutorial.viewPager.getCurrentItem() - 1);
	       }
	   }
	
}
