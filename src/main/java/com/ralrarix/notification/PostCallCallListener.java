/*
 * Click handler that logs a "call" action, shows the stored number in the dialer through a tel:
 * URI in a new task, then closes the post-call activity.
 */
package com.ralrarix.notification;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PostCallCallListener implements View.OnClickListener {
    final PostCallNotificationActivity activity;
    final String phoneNumber;

    PostCallCallListener(PostCallNotificationActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View view) {
        activity.trackAction("call");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW on a tel: URI opens the dialer without placing the call.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
