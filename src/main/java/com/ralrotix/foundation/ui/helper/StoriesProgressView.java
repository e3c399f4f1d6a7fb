package com.ralrotix.foundation.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

/**
 * A row of progress bars, one per story page. The bar of the page shown fills over the story
 * duration; then the next page starts (onNext) or, after the last one, onComplete is called.
 */
public class StoriesProgressView extends LinearLayout {

    /**
     * The fill resolution of one bar: each story animates it from 0 to 1000.
     */
    private static final int MAX_PROGRESS = 1000;

    private final ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private long storyDuration;
    private int current;
    /**
     * Null whenever no story is running; skip, reverse, pause and resume rely on that to do
     * nothing.
     */
    private ValueAnimator animator;
    private StoriesListener storiesListener;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /**
     * Replaces the bars with one empty bar per story and stops any running story.
     */
    public void setStoriesCount(int count) {
        // Stops the running story before its bars are removed, so an old animator cannot end and
        // call next on the new bars.
        destroy();
        removeAllViews();
        progressBars.clear();
        int gap = FNUtil.getPixelFromDip(getContext(), 2);
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX_PROGRESS);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(gap, 0, gap, 0);
            addView(bar, params);
            progressBars.add(bar);
        }
    }

    public void setStoryDuration(long storyDuration) {
        this.storyDuration = storyDuration;
    }

    /**
     * Plays from the given story: the bars before it are shown full, the ones after it empty.
     */
    public void startStories(int from) {
        for (int i = 0; i < progressBars.size(); i++) {
            progressBars.get(i).setProgress(i < from ? MAX_PROGRESS : 0);
        }
        // If from is at or past the count, every bar shows full and nothing plays or reports.
        play(from);
    }

    /**
     * Ends the story shown at once and moves on, as if its time were up.
     */
    public void skip() {
        if (animator != null) next();
    }

    /**
     * Goes back to the previous story (onPrev), or restarts the first one.
     */
    public void reverse() {
        if (animator == null) return;
        // Both the current bar and the previous one go back to empty before the previous one plays
        // again.
        progressBars.get(current).setProgress(0);
        if (current == 0) {
            play(0);
            return;
        }
        progressBars.get(current - 1).setProgress(0);
        play(current - 1);
        // Only a real step back reports; restarting the first story does not call onPrev.
        if (storiesListener != null) storiesListener.onPrev();
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    /**
     * Stops the running story; nothing more is reported until stories are started again.
     */
    public void destroy() {
        if (animator != null) {
            // The field is cleared before cancel because cancel ends the animator at once. The
            // check in onAnimationEnd then sees a different animator and does not move on.
            ValueAnimator stopped = animator;
            animator = null;
            stopped.cancel();
        }
    }

    private void play(int index) {
        destroy();
        // Past the last bar nothing starts, and animator stays null.
        if (index >= progressBars.size()) return;
        current = index;
        ProgressBar bar = progressBars.get(index);
        final ValueAnimator storyAnimator = ValueAnimator.ofInt(0, MAX_PROGRESS).setDuration(storyDuration);
        // The bar is captured per story, so updates always reach that story's own bar even after
        // current moves on.
        storyAnimator.addUpdateListener(animation -> bar.setProgress((Integer) animation.getAnimatedValue()));
        storyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled story is no longer the running one and must not move on.
                if (animator == storyAnimator) next();
            }
        });
        animator = storyAnimator;
        storyAnimator.start();
    }

    private void next() {
        // Sets the bar to full, because a skip stops it part-way.
        progressBars.get(current).setProgress(MAX_PROGRESS);
        if (current + 1 < progressBars.size()) {
            // The next story is already running when onNext is called.
            play(current + 1);
            if (storiesListener != null) storiesListener.onNext();
        } else {
            // Clears animator so that after onComplete, skip, reverse, pause and resume do
            // nothing.
            destroy();
            if (storiesListener != null) storiesListener.onComplete();
        }
    }

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }
}
