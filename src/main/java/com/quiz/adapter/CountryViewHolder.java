package com.quiz.adapter;

import com.quiz.util.font.TextViewFont;

/**
 * Caches the country row's name view.
 */
public class CountryViewHolder {
    TextViewFont nameText;
}
