/*
 * Caches the rating bar, rating text, title, date and body views for one review row.
 */
package com.quiz.adapter;

import android.widget.RatingBar;

import com.quiz.util.font.TextViewFont;

class ReviewViewHolder {
    TextViewFont ratingText;
    TextViewFont reviewTitleText;
    TextViewFont reviewDateText;
    TextViewFont reviewText;

    RatingBar ratingBar;
}
