/*
 * Caches the image, title, size label and value, price, quantity, and the plus and minus buttons
 * of one basket row.
 */
package com.quiz.adapter;

import android.widget.Button;
import android.widget.ImageView;

import com.quiz.util.font.TextViewFont;

class BasketViewHolder {
    ImageView image;
    TextViewFont titleText;
    TextViewFont sizeLabelText;
    TextViewFont sizeText;
    TextViewFont subTotalText;
    Button incrementButton;
    TextViewFont quantityText;
    Button decrementButton;
}
