/*
 * Gives Animation.AnimationListener empty callbacks, so a subclass or anonymous class overrides
 * only the ones it needs.
 */
package com.melmevio.projectlib.animation;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，子类只需重写关心的回调
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
