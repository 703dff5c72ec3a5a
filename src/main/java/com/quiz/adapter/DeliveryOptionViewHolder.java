/*
 * Caches the one text view showing a delivery method's name.
 */
package com.quiz.adapter;

import com.quiz.util.font.TextViewFont;

public class DeliveryOptionViewHolder {
    TextViewFont nameText;
}
