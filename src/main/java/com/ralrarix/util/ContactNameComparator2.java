/*
 * Orders ContactSuggestionDO objects by contact name, ignoring case; the raw Comparator casts both
 * arguments, so any other type throws ClassCastException.
 */
package com.ralrarix.util;

import com.ralrarix.dataobject.ContactSuggestionDO;

import java.util.Comparator;

final class ContactNameComparator2 implements Comparator{

	@Override
    public int compare(Object obj1, Object obj2) {
        
        return this.compareNames((ContactSuggestionDO)obj1,(ContactSuggestionDO)obj2);
    }
    public int compareNames(ContactSuggestionDO m1,ContactSuggestionDO m2){
    	return (m1.getContactName().compareToIgnoreCase(m2.getContactName()));
    }

}
