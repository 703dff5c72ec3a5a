/*
 * Groups ViewPager's page-change callbacks under one interface, adding no methods of its own.
 */
package com.quiz.util;

import android.support.v4.view.ViewPager;

public interface ImagePageChangeListener extends ViewPager.OnPageChangeListener{

}
