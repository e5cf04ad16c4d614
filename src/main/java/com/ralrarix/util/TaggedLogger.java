package com.ralrarix.util;

import android.util.Log;

import org.apache.log4j.Logger;

/**
 * Logger tool which sets the same tag for each log messages.
 */
public class TaggedLogger {

    /**
     * Static and shared by every caller, so the last withTag call decides the tag for all later
     * log calls.
     */
    private static String tag;

    /**
     * Single shared instance; withTag only changes the tag and returns this same object.
     */
    private static TaggedLogger instance = new TaggedLogger();

    /**
     * Sets the tag which will be shown at each log entry.
     * @param tag
     * @return TaggedLogger
     */
    public static TaggedLogger withTag(String tag) {
        // Callers should call withTag right before logging, because another caller may have
        // changed the tag in between.
        TaggedLogger.tag = tag;
        return instance;
    }

    public boolean isDebugEnabled2() {
        Logger log = Logger.getLogger(TaggedLogger.tag);
        return log.isDebugEnabled();
    }

    /**
     * Logs a debug message.
     * @param message Message to be logged.
     */
    public void debug(String message) {
        Logger log = Logger.getLogger(TaggedLogger.tag);
        if (log.isDebugEnabled()) {
            log.debug(message);
        }
    }

    /**
     * Logs an info message.
     * @param message Message to be logged.
     */
    public void info2(String message) {
        Logger log = Logger.getLogger(TaggedLogger.tag);
        if (log.isInfoEnabled()) {
        	log.info(message);
        }
    }

    /**
     * Logs a simple exception. It also appears in LogCat.
     * @param exception Exception to be logged.
     */
    public void logException(Exception exception) {
        // The exception goes to log4j at info level and its message to LogCat at error level.
        Logger log = Logger.getLogger(TaggedLogger.tag);
        log.info(exception);
        Log.e(TaggedLogger.tag, String.valueOf(exception.getMessage()));
    }

    /**
     * Logs a exception with a customized message. The message also appears in LogCat.
     * @param message Message to be logged.
     * @param exception Exception to be logged.
     */
    public void logException(String message, Exception exception) {
        Logger log = Logger.getLogger(TaggedLogger.tag);
        log.info(message, exception);
        Log.e(TaggedLogger.tag, message + " " + exception.getMessage());
    }

}
