/*
 * Gson deserializer that SbaDataFetchTask uses for java.sql.Time fields. It reads hours, minutes
 * and seconds from fixed offsets in the element's text and applies them to the current date.
 */
package com.ralrarix.fetch;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Time;
import java.util.Calendar;

class SbaTimeDeserializer implements JsonDeserializer<Time> {

	final SbaDataFetchTask owner;
	/* package */SbaTimeDeserializer(SbaDataFetchTask sbaDataFetchTask) {
		this.owner = sbaDataFetchTask;
	}

	@Override
	public Time deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parseTime(json, typeOfT, context);
	}

	// The element is a quoted "HH:mm:ss" string; only today's time of day is set
	public Time parseTime(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// toString keeps the JSON quotes, so the digits start at index 1. For "\"18:05:00\"",
		// substring(1,3) gives 18, substring(4,6) gives 05 and substring(7,9) gives 00.
		String time = json.toString();
		// Date and milliseconds stay at the parse moment, because only the hour, minute and second
		// are set.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(1, 3)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(4, 6)));
		c.set(Calendar.SECOND, Integer.parseInt(time.substring(7, 9)));
		return json == null ? null : new Time(c.getTimeInMillis());
	}
}
