package com.brirator.views;

import android.view.animation.Animation;

class MessageBarAnimationListener implements android.view.animation.Animation.AnimationListener {
    final MessageBar owner;

    /**
     * Show the next message when the hide animation ends, check again
     * if another message is present. If not, set everything as it
     * initially was.
     *
     * @param animation
     */
    public void onAnimationEnd(Animation animation) {
        // Queued messages are shown one after another. Only when none is left does the bar return
        // to its idle state.
        MessageBar.Message message = (MessageBar.Message) owner.messageQueue.poll();
        if (message != null)
            owner.show(message);
        else {
            owner.currentMessage = null;
            // Hides the container and clears showing, so the next message starts from idle.
            owner.container.setVisibility(8);
            owner.showing = false;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    MessageBarAnimationListener(MessageBar messagebar) {
        owner = messagebar;
    }
}
