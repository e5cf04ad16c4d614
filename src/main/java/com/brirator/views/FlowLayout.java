package com.brirator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when the next child does not fit
 * the width, or when the child asks for a new line (layout_newLine). layout_horizontalSpacing is
 * the gap after a child; children without it have none. Each line is as high as its highest
 * child.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		int lineIndex = 0;
		int columnIndex = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();

			if (columnIndex > 0 && (lp.newLine || lineWidth + childWidth > maxWidth)) {
				usedHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
				lineIndex++;
				columnIndex = 0;
			}
			lp.lineIndex = lineIndex;
			lp.columnIndex = columnIndex;

			usedWidth = Math.max(usedWidth, lineWidth + childWidth);
			lineWidth += childWidth + spacingOf(lp);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			columnIndex++;
		}
		usedHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int currentLine = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			// The lines were decided in onMeasure.
			if (lp.lineIndex != currentLine) {
				currentLine = lp.lineIndex;
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacingOf(lp);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	/**
	 * -1 (attribute absent in XML) counts as no gap.
	 */
	private int spacingOf(FlowLayoutParams lp) {
		return lp.horizontalSpacing > 0 ? lp.horizontalSpacing : 0;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FlowLayoutParams;
	}

	@Override
	protected FlowLayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	@Override
	protected FlowLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new FlowLayoutParams(p.width, p.height);
	}
}
