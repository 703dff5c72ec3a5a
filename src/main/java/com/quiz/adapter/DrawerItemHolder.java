/*
 * Caches one drawer row's views so recycled rows skip repeated view lookups.
 */
package com.quiz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quiz.util.font.TextViewFont;

class DrawerItemHolder
{
    RelativeLayout container;
    TextViewFont text;
    ImageView indicator;
    View divider;
}
