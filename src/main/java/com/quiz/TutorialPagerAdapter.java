/*
 * Supplies the tutorial's six pages, one ImageView per drawable in imageIds. A page's view is
 * created when the pager asks for it and removed in destroyItem. The view itself is the key object
 * handed back to the pager.
 */
package com.quiz;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quizclothing.R;

class TutorialPagerAdapter extends PagerAdapter {

	 private int[] imageIds = new int[] {
		       R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03, R.drawable.tutorial_04,
		       R.drawable.tutorial_05, R.drawable.tutorial_06};
	
	final TutorialFragment tutorial;
	
	TutorialPagerAdapter(TutorialFragment frag) {
		tutorial = frag;
	}
	
	@Override
	   public int getCount() {
	       return imageIds.length;
	   }
	
	@Override
	   public boolean isViewFromObject(View view, Object object) {
	       // Works because instantiateItem returns the ImageView itself as the page key.
	       return view == ((ImageView) object);
	   }
	
	@Override
	   public Object instantiateItem(ViewGroup container, int position) {
		
	       // Refreshes the fragment's context field with the activity before each page is built.
	       tutorial.context = tutorial.getActivity();
	       ImageView imageView = new ImageView(tutorial.context);
	       
	       // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
	       imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	       
	       imageView.setImageResource(imageIds[position]);
	       container.addView(imageView, 0);
	       
	       return imageView;
	   }
	
	@Override
	   public void destroyItem(ViewGroup container, int position, Object object) {
	
	       container.removeView((ImageView) object);
	   }	
}
