package com.brirator.animation;

/**
 * Entry point of the view animations: {@code YoYo.with(Techniques.X).duration(ms).playOn(view)}.
 */
public class YoYo {

    public static AnimationPlayer with(Techniques technique) {
        return new AnimationPlayer(technique);
    }
}
