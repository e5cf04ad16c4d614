package com.brirator.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Plays one {@link Techniques} animation on a view, with the duration and listener set before
 * {@link #playOn(View)}. Obtained from {@link YoYo#with(Techniques)}.
 */
public class AnimationPlayer {

    private final Techniques technique;
    private long duration = 1000;
    private Animator.AnimatorListener listener;

    AnimationPlayer(Techniques technique) {
        this.technique = technique;
    }

    public AnimationPlayer duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationPlayer withListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View target) {
        ObjectAnimator animator = technique.prepare(target);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
