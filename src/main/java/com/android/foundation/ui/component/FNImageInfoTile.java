/*
 * Lays its children out in code: an image row on top, then three centred text lines added in the
 * order counter, title, subtitle. Arrow taps go to the listener set through setOnActionListener,
 * read at click time, so it may be set after construction. The setters only change text, image,
 * text size or visibility of the views built here.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Header tile for paging through items: a centre image between previous and next arrows, the
 * page counter (e.g. "3/20") and a footer title and subtitle below.
 */
public class FNImageInfoTile extends LinearLayout {

    /**
     * Receives taps on the arrows.
     */
    public interface OnComponentActionListener {
        void onNextClick();

        void onPreviousClick();
    }

    private FNFontViewField prevIcon;
    private FNImageView centerImage;
    private FNTextView totalPage, footerTitle, footerSubtitle;
    private OnComponentActionListener actionListener;

    public FNImageInfoTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout editor preview gets an empty tile, and the view fields stay null there.
        if (isInEditMode()) return;

        LinearLayout imageRow = new LinearLayout(context);
        imageRow.setGravity(Gravity.CENTER_VERTICAL);
        // Single angle quotation marks serve as the left and right arrow glyphs.
        prevIcon = arrow("\u2039");
        FNFontViewField nextIcon = arrow("\u203a");
        centerImage = new FNImageView(context);
        imageRow.addView(prevIcon);
        // Zero width with weight 1 lets the image take the space the two arrows leave; its height
        // is the _100dp dimension.
        imageRow.addView(centerImage, new LayoutParams(0, FNUIUtil.getDimensionInt(R.dimen._100dp), 1));
        imageRow.addView(nextIcon);
        addView(imageRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // text() adds each view as it is created, so the order of these calls fixes the vertical
        // order.
        totalPage = text();
        footerTitle = text();
        footerTitle.setTypeFace(FNFont.FONT_SEMIBOLD);
        footerSubtitle = text();
        footerSubtitle.setTextColor(FNUIUtil.getColor(R.color.dark_gray));

        // The listener field is read on each tap, so the latest one set is called.
        prevIcon.setOnClickListener(v -> actionListener.onPreviousClick());
        nextIcon.setOnClickListener(v -> actionListener.onNextClick());
    }

    /**
     * Builds one arrow in the theme colour; the padding around the glyph adds to the area that
     * takes taps.
     */
    private FNFontViewField arrow(String glyph) {
        FNFontViewField arrow = new FNFontViewField(getContext());
        int padding = FNUIUtil.getDimensionInt(R.dimen._10dp);
        arrow.setPadding(padding, padding, padding, padding);
        arrow.setTextDimen(R.dimen._30dp);
        arrow.setTextColor(FNUIUtil.getColor(R.color.appTheamColor));
        arrow.setText(glyph);
        return arrow;
    }

    /**
     * Creates a full-width, horizontally centred text view and appends it to the tile at once.
     */
    private FNTextView text() {
        FNTextView textView = new FNTextView(getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return textView;
    }

    public void setOnActionListener(OnComponentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setcenterImage(Drawable drawable) {
        centerImage.setImageDrawable(drawable);
    }

    public void setTotlePage(String page) {
        totalPage.setText(page);
    }

    public void setFooterTitle(String title) {
        footerTitle.setText(title);
    }

    public void setFooterSubtitle(String subtitle) {
        footerSubtitle.setText(subtitle);
    }

    public void setFooterTitleDimen(int dimenRes) {
        footerTitle.setTextDimen(dimenRes);
    }

    public void setFooterSubtitleDimen(int dimenRes) {
        footerSubtitle.setTextDimen(dimenRes);
    }

    /**
     * The hidden arrow keeps its space, so the image stays centred.
     */
    public void hidePrevIcon(boolean hide) {
        prevIcon.setVisibility(hide ? INVISIBLE : VISIBLE);
    }
}
