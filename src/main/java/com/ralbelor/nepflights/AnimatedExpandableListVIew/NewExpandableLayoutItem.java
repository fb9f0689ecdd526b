/*
 * Animates a vertical two-child row that opens and closes its second child. show and hide flip
 * opened and start animateReveal. Its ValueAnimator moves shownFraction between 0 and 1 and
 * requests a layout at each step, and onMeasure then trims the row by the hidden share of the
 * content. finishReveal is the one place an animation ends, whether it ran out or was cut short by
 * the next show, hide or hideNow. It cancels the animator, restores full height and runs the end
 * action, so an interrupted hide still sets the content GONE and calls onListItemClickFinish.
 */
package com.ralbelor.nepflights.AnimatedExpandableListVIew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list row made of a header (child 0) and a content holder (child 1) that opens below it. The
 * content starts hidden. show() asks the listener for the content (onListItemClickStart) and then
 * reveals it; hide() slides it away and then tells the listener (onListItemClickFinish).
 */
public class NewExpandableLayoutItem extends LinearLayout {

    /**
     * Opening and closing each take 200 ms.
     */
    private static final int ANIMATION_DURATION_MS = 200;

    private View contentHolder;
    private boolean opened = false;
    private ListItemClickFinishCallback listItemClickFinishCallback;

    /**
     * Share of the content's height that is shown while an animation runs, from 0 to 1.
     */
    private float shownFraction = 1f;
    /**
     * The running animation, or null; onMeasure trims the height only while this is set.
     */
    private ValueAnimator revealAnimator;
    /**
     * Work still owed when the running animation ends: nothing after show, contentHidden after
     * hide.
     */
    private Runnable endOfReveal;

    public NewExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give this row a second child; the content starts GONE, so a fresh row
        // shows only its header.
        contentHolder = getChildAt(1);
        contentHolder.setVisibility(View.GONE);
    }

    /**
     * The content keeps its full height; while animating, the row itself is cut short and clips
     * what lies below its bottom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (revealAnimator != null && contentHolder.getVisibility() != View.GONE) {
            // With content 300 px tall and shownFraction 0.25, round(300 × 0.75) = 225 px is
            // hidden, so the row measures 225 px shorter.
            int hiddenPart = Math.round(contentHolder.getMeasuredHeight() * (1f - shownFraction));
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - hiddenPart);
        }
    }

    public void setOnListItemClickFinishListener(ListItemClickFinishCallback listener) {
        listItemClickFinishCallback = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void show() {
        // A running animation is finished first, so a tap during a hide completes that hide,
        // content GONE and listener told, before opening again.
        finishReveal();
        if (opened) {
            return;
        }
        opened = true;
        if (listItemClickFinishCallback != null) {
            // Called before the content becomes visible, so the listener can fill it in first.
            listItemClickFinishCallback.onListItemClickStart(this);
        }
        contentHolder.setVisibility(View.VISIBLE);
        // Opening owes nothing at its end beyond what finishReveal already does.
        animateReveal(0f, 1f, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void hide() {
        finishReveal();
        if (!opened) {
            return;
        }
        opened = false;
        animateReveal(1f, 0f, new Runnable() {
            @Override
            public void run() {
                contentHidden();
            }
        });
    }

    /**
     * Closes the content at once, without animation.
     */
    public void hideNow() {
        finishReveal();
        if (!opened) {
            return;
        }
        opened = false;
        // Same ending as an animated hide, so the listener hears onListItemClickFinish either way.
        contentHidden();
    }

    private void contentHidden() {
        contentHolder.setVisibility(View.GONE);
        if (listItemClickFinishCallback != null) {
            listItemClickFinishCallback.onListItemClickFinish(this);
        }
    }

    private void animateReveal(float from, float to, Runnable atEnd) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                shownFraction = (Float) valueAnimator.getAnimatedValue();
                // requestLayout makes onMeasure run again with the new fraction.
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a cancelled animation has already been finished by finishReveal
                if (revealAnimator == animator) {
                    finishReveal();
                }
            }
        });
        revealAnimator = animator;
        endOfReveal = atEnd;
        // Set before start so the first measure already uses the starting fraction; when opening,
        // that is 0, so only the header shows.
        shownFraction = from;
        requestLayout();
        animator.start();
    }

    /**
     * Brings a running animation to its end state at once.
     */
    private void finishReveal() {
        if (revealAnimator == null) {
            return;
        }
        ValueAnimator animator = revealAnimator;
        Runnable atEnd = endOfReveal;
        // Cleared before cancel, which can call onAnimationEnd; the listener then sees another
        // animator or null and does nothing.
        revealAnimator = null;
        endOfReveal = null;
        animator.cancel();
        // Full height in either direction; after a hide the content is GONE, so onMeasure ignores
        // the fraction.
        shownFraction = 1f;
        requestLayout();
        // Runs last, after the fields are reset, so an end action that triggers another show or
        // hide starts from a clean state.
        atEnd.run();
    }

    public interface ListItemClickFinishCallback {
        void onListItemClickFinish(NewExpandableLayoutItem item);

        void onListItemClickStart(NewExpandableLayoutItem item);
    }
}
