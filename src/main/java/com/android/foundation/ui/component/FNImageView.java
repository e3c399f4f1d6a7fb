package com.android.foundation.ui.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.foundation.util.FNObjectUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Image view that loads addresses through the app's Picasso, showing a default drawable while
 * loading and when the load fails.
 */
public class FNImageView extends AppCompatImageView {

    /**
     * For views built in code, as FNImageInfoTile and FNCircularImageLayout do.
     */
    public FNImageView(Context context) {
        super(context);
    }

    public FNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty address shows the default drawable; Picasso then also drops a load still pending
     * for this view, so a recycled row never shows an older image.
     */
    public void setURL(String url, int defaultImg) {
        load(Picasso.get().load(FNObjectUtil.isEmptyStr(url) ? null : url), defaultImg);
    }

    /**
     * A null uri also shows the default drawable.
     */
    public void setURI(Uri uri, int defaultImg) {
        load(Picasso.get().load(uri), defaultImg);
    }

    private void load(RequestCreator creator, int defaultImg) {
        // defaultImg is a drawable resource id, used as both placeholder and error image.
        creator.placeholder(defaultImg).error(defaultImg).into(this);
    }
}
