package com.ralrotix.foundation.ui.component.smileyrating.smileys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrotix.foundation.ui.component.smileyrating.base.SmileType;

/**
 * A row of five smiley faces, from POOR (frowning) on the left to EXCELLENT (smiling) on the
 * right. Tapping a face selects it, colours it and tells the listener; the other faces stay grey.
 */
public class SmileyRating extends View {

    /**
     * The order is the left-to-right order on screen. onDraw uses the index for the mouth bend,
     * where index 2 gives a straight line, and onTouchEvent uses it to map a tap to a face.
     */
    private static final SmileType[] SMILEYS = {SmileType.POOR, SmileType.FAIR, SmileType.AVERAGE, SmileType.GOOD, SmileType.EXCELLENT};
    private static final int SELECTED_COLOR = Color.rgb(255, 193, 7);
    private static final int UNSELECTED_COLOR = Color.rgb(189, 189, 189);

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path mouthPath = new Path();
    private SmileType selectedSmiley = SmileType.NONE;
    private boolean isSelectionDisallowed;
    private OnSmileySelectedListener smileySelectedListener;

    public SmileyRating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // One face per fifth of the width, so the view is a fifth as tall as it is wide.
        setMeasuredDimension(width, resolveSize(width / SMILEYS.length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) SMILEYS.length;
        // Taking 0.4 of the smaller of cell width and height leaves a margin around each face. For
        // example, 500 by 100 px gives a cell of 100 and a radius of 40.
        float radius = Math.min(cellWidth, getHeight()) * 0.4f;
        linePaint.setStrokeWidth(radius * 0.1f);
        for (int i = 0; i < SMILEYS.length; i++) {
            float cx = cellWidth * i + cellWidth / 2;
            float cy = getHeight() / 2f;
            facePaint.setColor(SMILEYS[i] == selectedSmiley ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(cx, cy, radius, facePaint);
            canvas.drawPoint(cx - radius * 0.35f, cy - radius * 0.25f, linePaint);
            canvas.drawPoint(cx + radius * 0.35f, cy - radius * 0.25f, linePaint);
            // The mouth bends from a frown (POOR) through a straight line (AVERAGE) to a smile.
            float bend = (i - 2) * radius * 0.2f;
            // Raising the ends by half the bend keeps the mouth's middle at 0.35 radius below the
            // centre. With radius 40, GOOD (i = 3) gives a bend of 8: the ends sit at cy + 10 and
            // the curve's lowest point at cy + 18.
            float mouthY = cy + radius * 0.35f - bend / 2;
            mouthPath.reset();
            mouthPath.moveTo(cx - radius * 0.45f, mouthY);
            mouthPath.quadTo(cx, mouthY + bend * 2, cx + radius * 0.45f, mouthY);
            canvas.drawPath(mouthPath, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disallowed, returning false lets the touch go to the parent.
        if (isSelectionDisallowed) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) SMILEYS.length));
            // The clamp catches a release exactly at the right edge (x == width gives index 5) and
            // a finger dragged outside the view.
            setRating(SMILEYS[Math.max(0, Math.min(index, SMILEYS.length - 1))]);
            // Only a tap tells the listener; setRating alone never does.
            if (smileySelectedListener != null) smileySelectedListener.onSmileySelected(selectedSmiley);
        }
        // Claiming the gesture from ACTION_DOWN on is what makes the ACTION_UP arrive here.
        return true;
    }

    /**
     * Clears the selection, so every face is grey.
     */
    public void resetSmiley() {
        setRating(SmileType.NONE);
    }

    /**
     * Selects a face without telling the listener.
     */
    public void setRating(SmileType type) {
        selectedSmiley = type;
        invalidate();
    }

    /**
     * True stops taps from changing the selection.
     */
    public void disallowSelection(boolean mSelected) {
        isSelectionDisallowed = mSelected;
    }

    public SmileType getSelectedSmiley() {
        return selectedSmiley;
    }

    public void setSmileySelectedListener(OnSmileySelectedListener listener) {
        smileySelectedListener = listener;
    }

    public interface OnSmileySelectedListener {
        void onSmileySelected(SmileType type);
    }
}
