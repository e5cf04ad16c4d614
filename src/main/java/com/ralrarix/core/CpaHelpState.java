package com.ralrarix.core;

import android.content.Context;

import com.ralrarix.util.SharedPrefs;

public class CpaHelpState
{
    public static boolean isFirstCpaHelpAction(Context context)
    {
        boolean isFirstCpaHelpAction = false;
        
        boolean isCpaHelpActionDone = SharedPrefs.getCpaPrefs(context).getBoolean("isCpaHelpActionDone", false);
        
        if(isCpaHelpActionDone == false)
        {
            /* Set isCpaHelpActionDone  status to true and
             * return it true as this is the first time user is doing help action.
             */
            SharedPrefs.getCpaPrefs(context).edit().putBoolean("isCpaHelpActionDone", true).commit();
            isFirstCpaHelpAction = true;
        }
        else
        {
            isFirstCpaHelpAction = false;
        }
            
        return isFirstCpaHelpAction;
    }
}
