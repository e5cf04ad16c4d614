/*
 * Layout parameters for a child of a flow layout, read from XML attributes: a per-child horizontal
 * spacing and a flag that starts a new line. Column and line indexes are package fields that are
 * not set here.
 */
package com.brirator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brirator.Styleables;

public class FlowLayoutParams extends ViewGroup.LayoutParams
{
    int columnIndex;
    int lineIndex;
    public int horizontalSpacing;
    public boolean newLine;

    public FlowLayoutParams(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        TypedArray array = context.obtainStyledAttributes(attributeset, Styleables.FlowLayout_LayoutParams);
        try
        {
            // Index 1 of the styleable array is the spacing and index 0 is the new-line flag. A
            // missing spacing reads as -1, while the (int, int) constructor leaves it at 0.
            horizontalSpacing = array.getDimensionPixelSize(1, -1);
            newLine = array.getBoolean(0, false);
        }
        finally
        {
            array.recycle();
        }
    }

    public FlowLayoutParams(int i, int j)
    {
        super(i, j);
    }
}
