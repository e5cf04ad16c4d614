package com.brirator.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brirator.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A bar at the bottom of an activity that shows a short message with an optional action (e.g.
 * "Reminder deleted" / "Undo"). A message hides itself after a few seconds; messages shown while
 * one is visible wait in a queue. Tapping the action passes the message's token to the listener.
 */
public class MessageBar {

	private static final int ANIMATION_DURATION = 600;
	private static final int HIDE_DELAY = 5000;

	View container;
	private TextView messageView;
	private TextView actionButton;

	Queue<Message> messageQueue = new LinkedList<Message>();
	Message currentMessage;
	boolean showing;
	ParcelableCallback listener;
	Handler handler;
	Runnable hideRunnable;
	private Animation fadeInAnimation;
	Animation fadeOutAnimation;

	public MessageBar(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = LayoutInflater.from(activity).inflate(R.layout.message_bar, content);
		container = view.findViewById(R.id.mbContainer);
		container.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.mbMessage);
		actionButton = (TextView) view.findViewById(R.id.mbButton);
		actionButton.setOnClickListener(new MessageBarCloseListener(this));

		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(ANIMATION_DURATION);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(ANIMATION_DURATION);
		fadeOutAnimation.setAnimationListener(new MessageBarAnimationListener(this));

		handler = new Handler();
		hideRunnable = new MessageBarShowRunnable(this);
	}

	/**
	 * Shows the message now, or after the ones already waiting. actionIcon is a drawable id shown
	 * left of the action text, 0 for none. token comes back through the listener.
	 */
	public void show(String message, String actionMessage, int actionIcon, Parcelable token) {
		Message m = new Message(message, actionMessage, actionIcon, token);
		if (showing) {
			messageQueue.add(m);
		} else {
			show(m);
		}
	}

	void show(Message message) {
		showing = true;
		container.setVisibility(View.VISIBLE);
		currentMessage = message;
		messageView.setText(message.message);
		if (message.actionMessage != null) {
			messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(message.actionMessage);
			actionButton.setCompoundDrawablesWithIntrinsicBounds(message.actionIcon, 0, 0, 0);
		} else {
			messageView.setGravity(Gravity.CENTER);
			actionButton.setVisibility(View.GONE);
		}
		container.startAnimation(fadeInAnimation);
		handler.postDelayed(hideRunnable, HIDE_DELAY);
	}

	/**
	 * Fades the current message out at once; a queued message follows it.
	 */
	public void hide() {
		if (showing) {
			handler.removeCallbacks(hideRunnable);
			hideRunnable.run();
		}
	}

	public void setUndoListener(ParcelableCallback listener) {
		this.listener = listener;
	}

	static class Message implements Parcelable {
		final String message;
		final String actionMessage;
		final int actionIcon;
		final Parcelable token;

		Message(String message, String actionMessage, int actionIcon, Parcelable token) {
			this.message = message;
			this.actionMessage = actionMessage;
			this.actionIcon = actionIcon;
			this.token = token;
		}

		Message(Parcel parcel) {
			message = parcel.readString();
			actionMessage = parcel.readString();
			actionIcon = parcel.readInt();
			token = parcel.readParcelable(Message.class.getClassLoader());
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(message);
			out.writeString(actionMessage);
			out.writeInt(actionIcon);
			out.writeParcelable(token, 0);
		}

		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();
	}
}
