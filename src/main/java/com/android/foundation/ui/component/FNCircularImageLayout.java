/*
 * Owns one FNImageView that fills the frame and sends both address and drawable loads through the
 * same Picasso request setup. Each picture thus gets the avatar placeholder and error image and is
 * cropped by CircleTransform before it reaches the view.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.foundation.R;
import com.android.foundation.util.CircleTransform;
import com.android.foundation.util.FNObjectUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Frame that shows a picture cropped to a circle, with the avatar while loading, on failure and
 * for an empty address.
 */
public class FNCircularImageLayout extends FrameLayout {

    private final FNImageView imageView;

    public FNCircularImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new FNImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setImageUrl(String url) {
        // An empty address becomes a null path, which Picasso answers with the placeholder instead
        // of a network request.
        load(Picasso.get().load(FNObjectUtil.isEmptyStr(url) ? null : url));
    }

    public void setImageResource(int drawableRes) {
        load(Picasso.get().load(drawableRes));
    }

    private void load(RequestCreator creator) {
        creator.placeholder(R.drawable.avatar).error(R.drawable.avatar).transform(new CircleTransform()).into(imageView);
    }
}
