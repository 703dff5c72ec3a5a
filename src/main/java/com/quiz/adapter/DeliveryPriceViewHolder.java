/*
 * Caches the name, price and checkbox views of one delivery price row.
 */
package com.quiz.adapter;

import android.widget.CheckBox;

import com.quiz.util.font.TextViewFont;

public class DeliveryPriceViewHolder {
    TextViewFont nameText;
    TextViewFont priceText;
    CheckBox checkBox;
}
