/*
 * A TextView that fits its text to the available width by shrinking the text size, in pixels, from
 * an upper bound toward a lower bound. Resizing runs again on text change, width change and every
 * measure pass, and each run starts from the upper bound.
 */
package com.brirator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrarix.util.FontUtil;

public class AutoResizeTextView extends TextView {

	private float minTextSize;
	private float maxTextSize;
	int defaultMaxTextSize;
	int defaultMinTextSize;

	public AutoResizeTextView(Context context) {
		super(context);
		initTextSizes();
	}
	
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextSizes();
	}
	
	/**
	 * Lower bound is 16dp. Upper bound is the size from the attributes, raised to at least 24dp,
	 * so a 14dp XML size still starts at 24dp.
	 */
	private void initTextSizes(){
		
		defaultMinTextSize = FontUtil.dpToPx(getContext(), 16);
		defaultMaxTextSize = FontUtil.dpToPx(getContext(), 24);

		maxTextSize = getTextSize();
		
		if(maxTextSize < defaultMaxTextSize){
			maxTextSize = defaultMaxTextSize;
		}
		
		minTextSize = defaultMinTextSize;
	}
	
	private void resizeText(String text, int width) {
		
		// Width is 0 before layout, so calls made while the view is being built leave the size
		// alone.
		if(width > 0){

			int availableWidth = width - getPaddingLeft() - getPaddingRight();
			
			float trySize = maxTextSize;
			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
			
			// Steps down 1px at a time and applies each size so that measureText sees it. It stops
			// at the lower bound even if the text still overflows.
			while ((trySize > minTextSize) && (getPaint().measureText(text) > availableWidth)) {
				trySize -= 1;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
			}
			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		
		resizeText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			resizeText(getText().toString(), w);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		resizeText(getText().toString(), parentWidth);
	}

	/**
	 * @return the minTextSize
	 */
	public float getMinTextSize() {
		return minTextSize;
	}

	/**
	 * @param minTextSize the minTextSize to set
	 */
	public void setMinTextSize(int minTextSize) {
		// Takes pixels; a new bound only applies at the next resize.
		this.minTextSize = minTextSize;
	}

	/**
	 * @return the maxTextSize
	 */
	public float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * @param maxTextSize the maxTextSize to set
	 */
	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}
}
