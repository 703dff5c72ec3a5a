/*
 * Caches the value text and delete button of one facet row.
 */
package com.quiz.adapter;

import android.widget.Button;

import com.quiz.util.font.TextViewFont;

class FacetViewHolder {
    TextViewFont valueText;
    Button deleteButton;
}
