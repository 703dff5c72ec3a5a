package com.quiz.adapter;

import android.widget.RatingBar;

import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.RecyclingImageView;

/**
 * Cached views of one product row, stored as the row's tag.
 */
class ProductReviewViewHolder 
{
	RecyclingImageView image;
	TextViewFont titleText;
	TextViewFont subtitleText;
	RatingBar ratingBar;
}
