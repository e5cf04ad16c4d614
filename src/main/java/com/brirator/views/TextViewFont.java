package com.brirator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrarix.util.FontUtil;

/**
 * A TextView that shows its text in the app's regular font. Used as a tag in the settings
 * layouts.
 */
public class TextViewFont extends TextView {

	public TextViewFont(Context context) {
		super(context);
		applyFont(context);
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	private void applyFont(Context context) {
		setTypeface(FontUtil.getTypeface(context));
	}
}
