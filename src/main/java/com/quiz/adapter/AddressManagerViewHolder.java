/*
 * Caches the address text, home button and delete button of one row.
 */
package com.quiz.adapter;

import android.widget.Button;
import android.widget.TextView;

public class AddressManagerViewHolder {
    TextView nameText;
    Button homeButton;
    Button deleteButton;
}
