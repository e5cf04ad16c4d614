/*
 * Holds the action verbs the app recognises: a display-cased array, and a lower-case lookup that
 * groups verbs into three numbered categories. The two lists are kept separately, so adding a verb
 * means updating both.
 */
package com.ralrarix.constants;

import java.util.HashMap;

public class Dictionary {


    public static String[] actionVerbs = new String[]{"Call","Call back","Revert","Return",
            "Response","Check","Ask","Tell", "Send", "Reply", "Message","Follow up with","Wish",
            "Remind", "Talk", "Enquire","Text"};

    // Maps lower-case action verbs to a category number (1, 2 or 3)
    public static HashMap<String, Integer> verbCategories() {

        // A new map is built on each call, so each caller gets its own copy and changes to it do
        // not affect other callers.
        HashMap<String, Integer> commands = new HashMap<String, Integer>();
        commands.put("call",1);commands.put("call back",1);commands.put("return",1);
        commands.put("check",1);commands.put("tell",1);
        commands.put("remind",1);commands.put("talk",1);commands.put("enquire",1);
        commands.put("message",2);commands.put("text",2);
        commands.put("send",3);commands.put("revert",3);commands.put("reply",3);
        commands.put("response",3);commands.put("ask",3);commands.put("follow up",3);
        return commands;

    }
}
