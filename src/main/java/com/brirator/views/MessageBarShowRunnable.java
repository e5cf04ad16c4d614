package com.brirator.views;

/**
 * Holds the MessageBar whose container it fades out when run.
 */
class MessageBarShowRunnable implements Runnable {
    final MessageBar owner;

    /**
     * Starts the fade-out animation of the message container.
     */
    public void run() {
        owner.container.startAnimation(owner.fadeOutAnimation);
    }

    MessageBarShowRunnable(MessageBar messagebar) {
        owner = messagebar;
    }
}
