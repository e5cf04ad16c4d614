package com.brirator.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * The animations that {@link YoYo} plays. Each one builds a single animator on the target view, so
 * a listener receives the {@link ObjectAnimator} and can read the view from its target.
 */
public enum Techniques {

    /**
     * Grows the view by a tenth and back to its size.
     */
    PulseAnimator {
        @Override
        ObjectAnimator prepare(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        }
    },

    /**
     * Grows the view from nothing to its size.
     */
    ScaleAnimator {
        @Override
        ObjectAnimator prepare(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        }
    },

    /**
     * Shrinks the view from its size to nothing.
     */
    ScaleOutAnimator {
        @Override
        ObjectAnimator prepare(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
        }
    },

    /**
     * Flips the view in around its horizontal axis while it fades in.
     */
    FlipInXAnimator {
        @Override
        ObjectAnimator prepare(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("rotationX", 90f, -15f, 15f, 0f),
                    PropertyValuesHolder.ofFloat("alpha", 0.25f, 0.5f, 0.75f, 1f));
        }
    };

    abstract ObjectAnimator prepare(View target);
}
