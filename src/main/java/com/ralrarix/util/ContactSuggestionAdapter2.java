/*
 * Backs a contact suggestion dropdown in which each row shows a contact's name and its number with
 * its type. ArrayAdapter's own item list is left empty, so getCount and getItem are overridden to
 * read displayedContacts. allContacts keeps the full set for ContactFilter to search.
 */
package com.ralrarix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrarix.dataobject.ContactSuggestionDO;
import com.brirator.R;

import java.util.ArrayList;

public class ContactSuggestionAdapter2 extends ArrayAdapter implements Filterable {
    private LayoutInflater inflater;
    ArrayList<ContactSuggestionDO> displayedContacts;
    ArrayList<ContactSuggestionDO> allContacts;

    @Override
    public Object getItem(int pos) {
        return getContact(pos);
    }

    public ContactSuggestionAdapter2(Context context, int textViewResourceId, ArrayList<ContactSuggestionDO> contacts) {
        super(context, textViewResourceId);
        this.displayedContacts = contacts;
        // This is a shallow clone. The filter replaces displayedContacts with new lists, and this
        // copy keeps the full set to search. The caller's list object itself is the first
        // displayed list.
        this.allContacts = (ArrayList<ContactSuggestionDO>) displayedContacts.clone();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return displayedContacts.size();
    }

    public ContactSuggestionDO getContact(int position) {
        return displayedContacts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRowHolder rowHolder;

        // Rows are recycled. A new row is inflated and its two text views are cached in a holder
        // stored as the row's tag, and a reused row takes that holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_reminder_contacts_dropdown_list, null);
            rowHolder = new ContactRowHolder();
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.addReminderContactDropDownListName);
            rowHolder.labelView = (TextView) convertView.findViewById(R.id.addReminderContactDropDownListPhone);

            convertView.setTag(rowHolder);
        }else{
            rowHolder = (ContactRowHolder) convertView.getTag();
        }

        ContactSuggestionDO csdo = getContact(position);
        rowHolder.valueView.setText(csdo.getContactName());
        // The second line shows the number and then the type in parentheses, e.g. "5551234 (2)".
        rowHolder.labelView.setText(csdo.getNum() + " (" + csdo.getType() + ")");
        
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter(this);
    }
}
