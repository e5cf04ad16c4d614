package com.brirator;

/**
 * Attribute arrays read by the custom views. FlowLayout_LayoutParams holds layout_newLine at
 * index 0 and layout_horizontalSpacing at index 1 (res/values/attrs.xml declares them in that
 * order).
 */
public final class Styleables {

	public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;

	private Styleables() {
	}
}
