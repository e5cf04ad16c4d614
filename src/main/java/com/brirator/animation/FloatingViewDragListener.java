package com.brirator.animation;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Touch listener of a floating (window) view. A sideways swipe or fling, when the callback allows
 * it, slides the view out and fades it, then reports {@link FloatingViewCallback#onDismiss}; a
 * shorter swipe springs back. Given a WindowManager and the window's LayoutParams, an up or down
 * drag moves the window and leaves the new y in those LayoutParams. Taps are passed on to the
 * view, so its click listener still works.
 */
public class FloatingViewDragListener implements View.OnTouchListener {

    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private final View view;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final Object token;
    private final FloatingViewCallback callback;
    private int viewWidth = 1;

    private float downX;
    private float downY;
    private int downParamY;
    private boolean swiping;
    private boolean dragging;
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private float translationX;

    /**
     * Swipe to dismiss only; the window is not moved.
     */
    public FloatingViewDragListener(View view, Object token, FloatingViewCallback callback) {
        this(view, null, null, token, callback);
    }

    public FloatingViewDragListener(View view, WindowManager windowManager, WindowManager.LayoutParams layoutParams,
                                    Object token, FloatingViewCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The event is shifted by the current translation, so the velocity is measured in
        // unmoved coordinates.
        motionEvent.offsetLocation(translationX, 0);

        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                if (layoutParams != null) {
                    downParamY = layoutParams.y;
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
                // Not consumed, so the view still sees the press and can report a click.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                if (swiping) {
                    if (Math.abs(deltaX) > viewWidth / 2) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                            && absVelocityY < absVelocityX) {
                        // A fling dismisses only in the direction of the swipe.
                        dismiss = (velocityX < 0) == (deltaX < 0);
                        dismissRight = velocityX > 0;
                    }
                }
                if (dismiss) {
                    ViewPropertyAnimator.animate(view)
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new SwipeOutListener(this));
                } else if (swiping) {
                    ViewPropertyAnimator.animate(view)
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationTime)
                            .setListener(null);
                }
                boolean consumed = swiping || dragging;
                reset();
                return consumed;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                ViewPropertyAnimator.animate(view)
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationTime)
                        .setListener(null);
                reset();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                if (!swiping && !dragging) {
                    if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2
                            && callback != null && callback.canDismiss(token)) {
                        swiping = true;
                        swipingSlop = (deltaX > 0 ? slop : -slop);
                    } else if (windowManager != null && Math.abs(deltaY) > slop) {
                        dragging = true;
                    }
                    if (swiping || dragging) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // The view gets a cancel, so it drops the press and reports no click.
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                                | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                }

                if (swiping) {
                    translationX = deltaX;
                    ViewHelper.setTranslationX(view, deltaX - swipingSlop);
                    ViewHelper.setAlpha(view, Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                if (dragging) {
                    layoutParams.y = downParamY + (int) deltaY;
                    windowManager.updateViewLayout(view, layoutParams);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        translationX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        dragging = false;
    }

    /**
     * Runs once the view has slid out.
     */
    void performDismiss() {
        callback.onDismiss(view, token);
    }
}
