package com.brirator.callsnooze;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the floating snooze button up and down. A touch that does not move further than the touch
 * slop is left to the button, which reports it as a click.
 */
class FloatingViewTouchListener implements View.OnTouchListener {
    final CallSnoozeFloatingService service;
    private final int slop;
    private int initialY;
    private float initialTouchY;
    private boolean moved;

    FloatingViewTouchListener(CallSnoozeFloatingService service) {
        this.service = service;
        slop = ViewConfiguration.get(service).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = service.layoutParams.y;
                initialTouchY = event.getRawY();
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) (event.getRawY() - initialTouchY);
                if (!moved && Math.abs(deltaY) > slop) {
                    moved = true;
                }
                if (moved && service.rootLayout != null) {
                    service.layoutParams.y = initialY + deltaY;
                    service.windowManager.updateViewLayout(service.rootLayout, service.layoutParams);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // After a drag the button gets no up event, so it reports no click.
                if (moved) {
                    view.setPressed(false);
                    moved = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
