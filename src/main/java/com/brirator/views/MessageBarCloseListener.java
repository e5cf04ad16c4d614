package com.brirator.views;

import android.view.View;

class MessageBarCloseListener implements View.OnClickListener {
    final MessageBar owner;

    /**
     * Close the message box when it is clicked, and inform
     * the message receiver if present.
     *
     * @param view
     */
    public void onClick(View view) {
        // A click does nothing unless a listener and a current message both exist.
        if ((owner.listener != null) && (owner.currentMessage != null)) {
            owner.listener.onParcelable(owner.currentMessage.token);
            owner.currentMessage = null;
            // The scheduled hide is removed first, so hiding runs only once.
            owner.handler.removeCallbacks(owner.hideRunnable);
            owner.hideRunnable.run();
        }
    }

    MessageBarCloseListener(MessageBar messagebar) {
        owner = messagebar;
    }
}
