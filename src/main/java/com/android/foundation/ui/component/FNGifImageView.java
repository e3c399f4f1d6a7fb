package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that plays an animated GIF resource in a loop, scaled to fit and centred. Any other
 * image is shown as a plain image view shows it.
 */
public class FNGifImageView extends AppCompatImageView {

    private Movie movie;
    private long movieStart;
    private float playSpeed = 1f;

    public FNGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie frames are drawn in software; a hardware canvas does not draw them on older APIs.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Reads the android:src resource id from the XML, so a GIF given there also plays. It is 0
        // when src is absent.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) loadMovie(src);
    }

    @Override
    public void setImageResource(int resId) {
        // super runs first, so a resource that is not a GIF still shows as a plain image.
        super.setImageResource(resId);
        loadMovie(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Drawables and URIs never play. Clearing the movie hands drawing back to the image view.
        movie = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        movie = null;
        super.setImageURI(uri);
    }

    /**
     * 1 is the GIF's own speed, 2 twice as fast.
     */
    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    /**
     * A resource that is not a GIF leaves no movie.
     */
    private void loadMovie(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            movie = null;
        }
        // 0 means not started, so the next draw plays from the first frame.
        movieStart = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A movie with duration 0 is drawn as a plain image; the looping time below needs a
        // positive duration.
        if (movie == null || movie.duration() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) movieStart = now;
        // Elapsed time times speed, wrapped by the duration. At speed 2 with a 1000 ms GIF, 700 ms
        // elapsed gives frame time 400.
        movie.setTime((int) ((now - movieStart) * playSpeed % movie.duration()));

        // The smaller ratio fits the whole frame. A 100×50 GIF in a 300×300 view scales by 3 to
        // 300×150 and is moved down 75 pixels.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next frame, so the loop keeps running while the view is drawn.
        postInvalidateOnAnimation();
    }
}
