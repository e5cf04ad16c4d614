package com.ralrarix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Generates strings with date or time values for the moment it's created.
 */
public class TimeStamper {

    /**
     * Captured once here, so every format call reports this same moment, not the moment of the
     * call.
     */
    private Date createdAt;

    public TimeStamper() {
        createdAt = Calendar.getInstance().getTime();
    }

    /**
     * @return Moment creation as a String with the format <code>HH:mm:ss.SSS</code>.
     */
    public String formatTime() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. Uses
        // the default time zone.
        return new SimpleDateFormat("HH:mm:ss.SSS").format(createdAt);
    }

    /**
     * @return Moment creation as a String with the format <code>yyyy-MM-dd</code>.
     */
    public String formatDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(createdAt);
    }

}
