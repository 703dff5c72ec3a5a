/*
 * Shows the six-image tutorial in a ViewPager, with previous and next arrows, a page indicator and
 * a close button. onCreateView builds the views, then passes this fragment to each listener and to
 * the pager adapter. These read its package fields viewPager, leftArrow, rightArrow and button, so
 * those fields must be set before the listeners are attached. The left arrow starts dimmed because
 * the first page is shown first.
 */
package com.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.util.CirclePageIndicator;
import com.quizclothing.R;

public class TutorialFragment extends Fragment {
	 
	private View rootView;
	// Store the variables for the viewpager, pager adapter, the indicator and the two arrows
	
	ViewPager viewPager;
	private TutorialPagerAdapter pagerAdapter;
	private CirclePageIndicator indicator;
	
	Button button;
	
	ImageView rightArrow;
	ImageView leftArrow;
	  
	/**
	 * Set to the activity by TutorialPagerAdapter each time it builds a page.
	 */
	Context context;
	
	private ItemListener listener;
	/**
	 * The page view is tracked on the first attach only, so reattaching the same instance does not
	 * count again.
	 */
	private boolean firstAttach = true;
     
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
		
		if (firstAttach) {
			AnalyticsTracker.getInstance().trackPageView("/tutorial");
			
			firstAttach = false;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 super.onCreate(savedInstanceState);
		 // Asks the host activity for portrait orientation.
		 this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		 rootView = inflater.inflate(R.layout.fragment_tutorials, container, false);
		 
		 leftArrow = (ImageView)rootView.findViewById(R.id.arrow_left);
		 rightArrow = (ImageView)rootView.findViewById(R.id.arrow_right);
		 button = (Button)rootView.findViewById(R.id.button_id);
		 viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
		 
		 // Dim the left arrow on the first page
		 if (android.os.Build.VERSION.SDK_INT > 16)
		 {
			 // 127 of 255 is about half opacity. setImageAlpha is used above API 16, and the older
			 // setAlpha otherwise.
			 leftArrow.setImageAlpha(127);
		 }
		 else
		 {
			 leftArrow.setAlpha(127);
		 }
		
		 pagerAdapter = new TutorialPagerAdapter(this);
		 viewPager.setAdapter(pagerAdapter);
		 
		 indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		 indicator.setViewPager(viewPager);
		 
		 leftArrow.setOnClickListener(new PreviousArrowClickListener( this ));
		    
		 rightArrow.setOnClickListener(new NextArrowClickListener(this));
		 button.setOnClickListener(new ButtonClickListener(this));
		 // Page changes are heard through the indicator, which was bound to the pager above.
		 indicator.setOnPageChangeListener(new TutorialPageChangeListener(this));
		
		 
		 listener.onItemReceived(ContentType.Empty);
		 
		 return rootView;
    }
	
}
