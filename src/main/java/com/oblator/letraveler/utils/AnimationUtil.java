/*
 * Slides a view out of or into sight along its top, left or bottom edge. The methods without a
 * suffix attach a TranslateAnimation with setAnimation and change visibility at once, so the view
 * is already GONE or VISIBLE while the animation only draws the motion. The WithValue methods
 * drive a ValueAnimator whose listener calls layout() on each frame to move the view's real
 * bounds. When it ends they call an optional AnimationEndHandler, and they leave visibility
 * unchanged.
 */
package com.oblator.letraveler.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Callback run from onAnimationEnd of the WithValue hide methods; passing null is allowed and
     * the call is skipped.
     */
    public interface AnimationEndHandler{
        void end();
    }

    public static void hideAnimationTop(View view, int duration) {
        // Moves up by the full height so the view ends just above its place; getHeight() is 0
        // before the first layout, which makes the slide zero distance.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, -view.getHeight());
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        view.setVisibility(View.GONE);
    }

    public static void hideAnimationLeft(View view, int duration) {
        // Slides left by the view's width; unlike the top and bottom variants it also calls
        // startNow so the start time is set immediately.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, -view.getWidth(),0, 0);
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        mHiddenAction.startNow();
        view.setVisibility(View.GONE);
    }

    public static void hideAnimationBottom(View view, int duration) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, view.getHeight());
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        view.setVisibility(View.GONE);
    }

    public static void showAnimationTop(View view, int duration) {
        int top = 0;
        // getHeight() is 0 until the view has been laid out, for example while still GONE, so the
        // height from its layout params is used instead.
        if (view.getHeight() != 0) {
            top = view.getHeight();
        } else {
            top = view.getLayoutParams().height;
        }
        // Starts one height above its resting place and ends at 0, so the view drops in from the
        // top.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, -top, 0);
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        view.setVisibility(View.VISIBLE);
    }

    public static void showAnimationLeft(View view, int duration) {
        int left = 0;
        if (view.getWidth() != 0) {
            left = view.getWidth();
        } else {
            left = view.getLayoutParams().width;
        }
        // Starts one width to the left and ends at 0, entering from the left edge, with the same
        // layout-params fallback for the width.
        TranslateAnimation mHiddenAction = new TranslateAnimation(-left,0,0,0);
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        view.setVisibility(View.VISIBLE);
    }

    public static void showAnimationBottom(View view, int duration) {
        int bottom = 0;
        if (view.getHeight() != 0) {
            bottom = view.getHeight();
        } else {
            bottom = view.getLayoutParams().height;
        }
        TranslateAnimation mHiddenAction = new TranslateAnimation(0,0,bottom,0);
        mHiddenAction.setDuration(duration);
        view.setAnimation(mHiddenAction);
        view.setVisibility(View.VISIBLE);
    }

    public static void hideAnimationTopWithValue(final View view, int duration, final AnimationEndHandler animationEndHandler) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, view.getHeight());
        animator.setDuration(duration);

        // Captured once before starting, because each frame's layout() changes getTop(); every
        // offset is applied to this original value.
        final int originTop = view.getTop();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int left = view.getLeft();
                // With height 200 and originTop 100, a value of 50 gives top 50 and bottom 250,
                // and the end gives -100 to 100, just above the original top. The (float) cast
                // unboxes the Float before truncating to int.
                int top = originTop - (int) (float)valueAnimator.getAnimatedValue();
                int right = view.getRight();
                int bottom = originTop + view.getHeight() - (int) (float)valueAnimator.getAnimatedValue();
                view.layout(left, top, right, bottom);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndHandler != null) {
                    animationEndHandler.end();
                }
            }
        });
        animator.start();
    }


    public static void hideAnimationLeftWithValue(final View view, int duration, final AnimationEndHandler animationEndHandler) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -view.getWidth());
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The left edge takes the animated value itself, from 0 to -width, measured from
                // the parent's x = 0; with width 300 a value of -100 gives left -100 and right
                // 200.
                int left = (int) (float) valueAnimator.getAnimatedValue();
                int top = view.getTop();
                int right = (int) (float) valueAnimator.getAnimatedValue() + view.getWidth();
                int bottom = view.getBottom();
                view.layout(left, top, right, bottom);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndHandler != null) {
                    animationEndHandler.end();
                }
            }
        });

        animator.start();
    }

    public static void hideAnimationBottomWithValue(final View view, int duration, final AnimationEndHandler animationEndHandler) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, view.getHeight());
        animator.setDuration(duration);

        final int originTop = view.getTop();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int left = view.getLeft();
                // Mirrors the top variant but moves down: height 200 and originTop 100 finish at
                // top 300, bottom 500.
                int top = originTop + (int) (float)valueAnimator.getAnimatedValue();
                int right = view.getRight();
                int bottom = originTop + view.getHeight() + (int) (float)valueAnimator.getAnimatedValue();
                view.layout(left, top, right, bottom);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndHandler != null) {
                    animationEndHandler.end();
                }
            }
        });
        animator.start();
    }
}
