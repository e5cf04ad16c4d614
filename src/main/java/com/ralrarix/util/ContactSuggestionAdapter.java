/*
 * Backs a contact dropdown whose rows show a name and a phone number. It keeps two lists:
 * allSuggestions, a snapshot taken at construction, and suggestions, the list currently shown.
 * ContactSuggestionFilter replaces suggestions and then calls notifyDataSetChanged. getCount,
 * getItem and getView all read suggestions rather than ArrayAdapter's own storage, which the super
 * constructor leaves empty.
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

public class ContactSuggestionAdapter extends ArrayAdapter implements Filterable{

	private LayoutInflater inflater;
	ArrayList<ContactSuggestionDO> suggestions;
	ArrayList<ContactSuggestionDO> allSuggestions;

	@Override
	public Object getItem(int position){
		return this.getSuggestion(position);
	}

	public ContactSuggestionAdapter(Context context, int textViewResourceId, ArrayList<ContactSuggestionDO> suggestions) {
		super(context, textViewResourceId);
		this.suggestions = suggestions;
		// A shallow clone, so the filter's source list stays fixed when suggestions is swapped
		// while the contact objects themselves are shared.
		this.allSuggestions = (ArrayList<ContactSuggestionDO>) this.suggestions.clone();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	public ContactSuggestionDO getSuggestion(int position) {
		return suggestions.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ContactSuggestionViewHolder holder = null;

		// A row is inflated only when no recycled view is given; recycled rows reuse the holder
		// stored in their tag, which skips findViewById.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.add_reminder_contacts_dropdown_list,null);
			// Create a ViewHolder and store references to the two children views
			holder = new ContactSuggestionViewHolder();
			holder.nameView = (TextView) rowView.findViewById(R.id.addReminderContactDropDownListName);
			holder.phoneView = (TextView) rowView.findViewById(R.id.addReminderContactDropDownListPhone);

			rowView.setTag(holder);
		} else{
			holder = (ContactSuggestionViewHolder) rowView.getTag();
		}

		ContactSuggestionDO csdo = getSuggestion(position);
		holder.nameView.setText(csdo.getContactName());
		holder.phoneView.setText(csdo.getNum());

		return rowView;
	}

	@Override
	public Filter getFilter() {
		return new ContactSuggestionFilter(this);
	}
}
