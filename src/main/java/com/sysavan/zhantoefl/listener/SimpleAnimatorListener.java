/*
 * Gives empty bodies for the four Animator.AnimatorListener callbacks so subclasses override only
 * those they need.
 */
package com.sysavan.zhantoefl.listener;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty methods; override only what is needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * Animator.cancel also calls onAnimationEnd after this, so an end handler runs after a cancel
     * too.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
