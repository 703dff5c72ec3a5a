package com.quiz.adapter;

import com.quiz.util.font.TextViewFont;

/**
 * Caches the address option row's name view.
 */
public class AddressOptionViewHolder {
    TextViewFont nameText;
}
