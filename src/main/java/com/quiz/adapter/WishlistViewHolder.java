/*
 * Caches the name text, recycling image view and delete button of one wishlist row.
 */
package com.quiz.adapter;

import android.widget.Button;

import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.RecyclingImageView;

class WishlistViewHolder {
    TextViewFont nameText;
    RecyclingImageView image;
    Button deleteButton;
}
