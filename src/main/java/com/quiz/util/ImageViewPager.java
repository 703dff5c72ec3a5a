/*
 * A ViewPager that, whenever it claims a touch gesture, asks its parent to stop intercepting the
 * rest of that gesture.
 */
package com.quiz.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	boolean result = super.onInterceptTouchEvent(event);
        // The request is made only on a true result, so touches the pager ignores can still be
        // handled by its ancestors.
        if (result) getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result = super.onTouchEvent(event);
        if (result) getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }    
}
