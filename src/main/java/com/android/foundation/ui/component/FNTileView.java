/*
 * Builds every view in the constructor: a padded LinearLayout holding the image and a centred
 * column of title, explanation and count is the only child added to the card. Each setter changes
 * just one of those views. The explanation takes no space until setExplanation gives it text, and
 * the count line stays visible until hideCountField removes it.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

/**
 * Card tile with an image, a title, an explanation line and a count. The image sits above the
 * texts, or beside them after changeDirection(LinearLayout.HORIZONTAL).
 */
public class FNTileView extends FNCardView {

    private final LinearLayout container;
    private final ImageView imageView;
    private final FNTextView title;
    private final FNTextView explanation;
    private final FNTextView countField;

    public FNTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp converted to pixels, used all round the container and on both sides of the text
        // column.
        int padding = FNUtil.getPixelFromDip(context, 10);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        title = new FNTextView(context);
        explanation = new FNTextView(context);
        countField = new FNTextView(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(padding, 0, padding, 0);
        texts.addView(title);
        texts.addView(explanation);
        texts.addView(countField);
        // GONE rather than INVISIBLE, so the empty explanation takes no height until
        // setExplanation is called.
        explanation.setVisibility(GONE);
        // Wrapped sizes keep both children fitting after changeDirection.
        container.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Full card width, with the height wrapping the content so the card grows with the texts.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * LinearLayout.HORIZONTAL (0) puts the image beside the texts, VERTICAL (1) above them.
     */
    public void changeDirection(int orientation) {
        container.setOrientation(orientation);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int textRes) {
        title.setText(textRes);
    }

    public void setTitleColor(int colorRes) {
        title.setTextColor(FNUIUtil.getColor(colorRes));
    }

    public void setExplanation(String text) {
        explanation.setText(text);
        // Shows the line even when the text is empty; no method here hides it again.
        explanation.setVisibility(VISIBLE);
    }

    public void setImageResource(int drawableRes) {
        // Passing false also removes a circular clip set earlier.
        setImageResource(drawableRes, false);
    }

    /**
     * isCircular clips the image to a circle.
     */
    public void setImageResource(int drawableRes, boolean isCircular) {
        imageView.setImageResource(drawableRes);
        // The oval is computed from the view's current size each time the outline is requested, so
        // it follows resizes; a square image view gives a circle, a wider one gives an ellipse.
        imageView.setOutlineProvider(isCircular ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
        // An outline shape alone does not clip, so clipping is switched on only for the circular
        // case.
        imageView.setClipToOutline(isCircular);
    }

    public void hideCountField() {
        // GONE also frees the line's space in the text column.
        countField.setVisibility(GONE);
    }

    public void setCardViewBg(int colorRes) {
        // The colour resource is resolved to a colour value before it is set on the card.
        setCardBackgroundColor(FNUIUtil.getColor(colorRes));
    }
}
