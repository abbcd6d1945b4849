package com.sysavan.zhantoefl.listener;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods; override only what is needed.
 */
public class SimpleAnimListener implements Animation.AnimationListener {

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
