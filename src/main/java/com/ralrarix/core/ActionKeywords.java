/*
 * Keeps the capitalised action words in a shared array and builds a map from lower-case keyword to
 * a priority from 1 to 3.
 */
package com.ralrarix.core;

import java.util.HashMap;

public class ActionKeywords 
{
	public static String[] actionWords = {  "Call", "Call back", "Revert", "Return", "Response",
										    "Check", "Ask", "Tell", "Send", "Reply",
										    "Message", "Follow up with", "Wish", "Remind", "Talk", 
										    "Enquire", "Text" };

    /**
     * Builds a new map on each call. Keys are lower case and not every word in actionWords has one
     * ("wish" has none), so callers lowercase first and treat a null lookup as no priority.
     */
    public static HashMap<String, Integer> getKeywordPriorities()
    {
        HashMap<String, Integer> keywordPriorities = new HashMap<String, Integer>();
        
        keywordPriorities.put("call", 1);
        keywordPriorities.put("call back", 1);
        keywordPriorities.put("return", 1);
        keywordPriorities.put("check", 1);
        keywordPriorities.put("tell", 1);
        keywordPriorities.put("remind", 1);
        keywordPriorities.put("talk", 1);
        keywordPriorities.put("enquire", 1);
        
        keywordPriorities.put("message", 2);
        keywordPriorities.put("text", 2);
        
        keywordPriorities.put("send", 3);
        keywordPriorities.put("revert", 3);
        keywordPriorities.put("reply", 3);
        keywordPriorities.put("response", 3);
        keywordPriorities.put("ask", 3);
        keywordPriorities.put("follow up", 3);
        
        return keywordPriorities;
    }
}
