/*
 * Caches the title, subtitle, recycling image and rating bar views for one product review row.
 */
package com.quiz.adapter;

import android.widget.RatingBar;

import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.RecyclingImageView;

class ProductReviewViewHolder {
    TextViewFont titleText;
    TextViewFont subtitleText;

    RecyclingImageView image;
    RatingBar ratingBar;
}
