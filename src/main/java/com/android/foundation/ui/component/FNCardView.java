package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

/**
 * This class extends from the Android Support Library CardView control and makes some required changes.
 */
public class FNCardView extends CardView {

    /**
     * Elevation applied to the card view.
     */
    private float elevation;

    /**
     * Card corner radius value.
     */
    private float cornerRadius;

    /**
     * Constructor for xml layout files.
     *
     * @param context not null reference
     */
    public FNCardView(final Context context) {
        super(context);
        init();
    }

    /**
     * Constructor for xml layout files. If the layout file doesn't specify the elevation and corner radius values,
     * assigns default values to this attributes.
     *
     * @param context not null reference
     * @param attrs   reference to attributes set
     */
    public FNCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttr(attrs);
        init();
    }

    /**
     * Constructor for xml layout files. If the layout file doesn't specify the elevation
     * and corner radius values, assigns default values to this attributes.
     *
     * @param context  not null context reference
     * @param attrs    attributes set
     * @param defStyle default style for the view
     */
    public FNCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadAttr(attrs);
        init();
    }


    private void loadAttr(final AttributeSet attrs) {
        // Unset attributes fall back to 1dp elevation and a 5dp corner radius.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, com.android.foundation.R.styleable.CardView);
        {
            elevation = a.getDimension(com.android.foundation.R.styleable.CardView_cardElevation, FNUIUtil.getDimension(R.dimen._1dp));
            cornerRadius = a.getDimension(com.android.foundation.R.styleable.CardView_cardCornerRadius, FNUIUtil.getDimension(R.dimen._5dp));
        }
        a.recycle();
    }

    /**
     * Initializes the card view.
     * Sets the elevation and corner radius.
     * Disables corner radius overlap below API 21.
     */
    private void init() {

        if (isInEditMode()) {
            return;
        }

        // The values are applied in code, so the elevation and radius fields from loadAttr win
        // over whatever the superclass read.
        setCardElevation(elevation);

        setRadius(cornerRadius);

        // Corner overlap prevention is turned off below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setPreventCornerOverlap(false);
        }
    }
}
