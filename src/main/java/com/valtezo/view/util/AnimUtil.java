/*
 * Shakes a view horizontally a given number of times by chaining translate animations. Each round
 * moves the view 5 px left and back, then 5 px right and back. Each leg lasts 20 ms and plays once
 * more in reverse. The right leg's end listener starts the next round with the count reduced by
 * one. A time of 3 gives three rounds, about 240 ms; a time of 1 or less gives exactly one round.
 */
package com.valtezo.view.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melmevio.projectlib.animation.SimpleAnimationListener;

public class AnimUtil {
    public static void shakeViewAnim(final View view, int time) {
        final int timeNow = time - 1;
        TranslateAnimation animleft = new TranslateAnimation(0.0f, -5.0f,
                0.0f, 0.0f);
        animleft.setInterpolator(new AccelerateDecelerateInterpolator());
        animleft.setDuration(20L);
        animleft.setRepeatMode(Animation.REVERSE);
        animleft.setRepeatCount(1);
        animleft.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation animRight = new TranslateAnimation(0.0f,
                        5.0f, 0.0f, 0.0f);
                animRight
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                animRight.setDuration(20L);
                animRight.setRepeatMode(Animation.REVERSE);
                animRight.setRepeatCount(1);
                animRight.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Recursion stops when the remaining count reaches 0. Each call starts one
                        // full left-and-right round before checking it.
                        if (timeNow > 0) {
                            shakeViewAnim(view, timeNow);
                        }
                    }
                });
                view.startAnimation(animRight);
            }
        });
        view.startAnimation(animleft);

    }
}
