/*
 * Text box with drop-down suggestions that matches only the word after the last separator and,
 * when a suggestion is picked, keeps everything up to that separator. The separator is a space
 * unless setSeparator changes it. performFiltering narrows the text handed to the adapter's
 * filter, and replaceText rebuilds the field from the same last-separator position, so both read
 * the same separator field.
 */
package com.ralrarix.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/*
 * Autocompletion text view that completes the text after the last separator.
 */
public class PAT_View extends AutoCompleteTextView {

    private String separator = " ";
    
    public PAT_View(Context context)
    {
        super(context);
        this.setThreshold(1);
    }
    
    public PAT_View(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setThreshold(1);
    }

    public PAT_View(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setThreshold(1);
    }
    
    /**
     * Always true, so filtering runs even for empty text; the threshold of 1 set in every
     * constructor only matters in the length check inside performFiltering.
     */
    @Override
    public boolean enoughToFilter() 
    {
        return true;
    }
    

    public String getSeparator() 
    {
        return separator;
    }

    public void setSeparator(String separator) 
    {
        this.separator = separator;
    }



    @Override
    protected void performFiltering(CharSequence text, int keyCode)
    {   
        String filterText = text.toString();
        if(filterText.indexOf(separator) != -1)
        {
            int index = filterText.lastIndexOf(separator);

            // When the separator is the last character, as in "milk ", the text passes through
            // unchanged and the filter sees the whole string.
            if (index == filterText.length()-1)
            {
                //Separator is the last character -- filter on the whole text
            }
            else
            {
                // Example: "milk eggs br" gives "br"; if the trimmed tail is shorter than the
                // threshold, the original whole text is filtered instead.
                filterText = filterText.substring(index+1).trim();
                if (filterText.length() >= this.getThreshold())
                {
                    text = filterText;
                }
            }
        }
        super.performFiltering(text, keyCode);
    }

    
    @Override
    protected void replaceText(CharSequence text)
    {
        String finalText = "";
        String currentValue = this.getText().toString();
        if(currentValue.indexOf(separator) != -1)
        {
            int index = currentValue.lastIndexOf(separator);
            // Keeps everything up to and including the last separator: "milk eggs br" with the
            // pick "bread" becomes "milk eggs bread".
            finalText = currentValue.substring(0, index+1) + text.toString();
        }
        else
        {
            finalText = text.toString();
        }
        
        super.replaceText(finalText);
    }

}
