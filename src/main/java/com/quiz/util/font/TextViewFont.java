/*
 * Adds nothing to TextView: both constructors pass straight through, and the attribute form is the
 * one layout inflation calls.
 */
package com.quiz.util.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view. No font is named anywhere, so it draws in the theme's own font.
 */
public class TextViewFont extends TextView {

	public TextViewFont(Context context) {
		super(context);
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
