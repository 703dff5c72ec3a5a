/*
 * Dims any tutorial arrow that cannot move further when a page is selected. The left arrow is at
 * half alpha (127) on page 0 and full (255) elsewhere. The right arrow is at half alpha on page 5,
 * the last of the adapter's six pages, and full elsewhere.
 */
package com.quiz;

import android.support.v4.view.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

	final TutorialFragment tutorial;
	
	TutorialPageChangeListener(TutorialFragment frag) {
		tutorial = frag;
	}
	
	/**
	 * Scroll state and offsets are not needed; only the selected page changes the arrows.
	 */
	@Override
	   public void onPageScrollStateChanged(int state) {
	       
	   }
	
	@Override
	   public void onPageScrolled(int position, float positionOffset,
	           int positionOffsetPixels) {
	       
	   }
	
	@Override
		public void onPageSelected(int position) {
		// position contains the page number for the current page

			if (position == 0)
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
				{
					tutorial.leftArrow.setImageAlpha(127);
				}
				else
				{
					tutorial.leftArrow.setAlpha(127);
				}
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
				{
					tutorial.leftArrow.setImageAlpha(255);
				}
				else
				{
					tutorial.leftArrow.setAlpha(255);
				}
			}
			
			
			// 5 is the last index for six images, so this must follow any change in page count.
			if (position == 5)
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
				{
					tutorial.rightArrow.setImageAlpha(127);
				}
				else
				{
					tutorial.rightArrow.setAlpha(127);
				}
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
				{
					tutorial.rightArrow.setImageAlpha(255);
				}
				else
				{
					tutorial.rightArrow.setAlpha(255);
				}
			}
		}
	
}
