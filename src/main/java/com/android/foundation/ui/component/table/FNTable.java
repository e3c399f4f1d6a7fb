/*
 * Lays cells out from prefix-sum arrays: loadCells sums the adapter's column widths and row
 * heights into offsets and adds one child for every cell, header row and fixed column included.
 * onMeasure gives each child exactly its cell's size, and scrollTo places the children, shifting
 * only the moving ones by the clamped offsets. Drags change the offsets directly, while a fling
 * hands them to an OverScroller that computeScroll reads on each animation frame.
 */
package com.android.foundation.ui.component.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.android.foundation.ui.component.table.adapters.ITableAdapter;

/**
 * Table with a fixed header row and a fixed first column: the other cells scroll both ways under
 * them. Cells come from an {@link ITableAdapter}, where row -1 is the header row and column -1 the
 * fixed column; the table is rebuilt whenever the adapter reports a change.
 */
public class FNTable extends ViewGroup {

    /**
     * Watched through observer; setAdapter unregisters the previous adapter before replacing it.
     */
    private ITableAdapter adapter;
    /**
     * Start offsets in pixels of each column and row; index 0 is the fixed column or header row,
     * and the last entry is the total size.
     */
    private int[] columnStarts = {0};
    /**
     * The default of {0} gives a total size of zero before any adapter is set.
     */
    private int[] rowStarts = {0};
    /**
     * Pixels scrolled so far, kept between zero and maxOffsetX or maxOffsetY by scrollTo.
     */
    private int offsetX, offsetY;
    private float lastX, lastY;
    /**
     * Becomes true only once a move passes the touch slop, so plain taps still reach the cells.
     */
    private boolean isDragging;
    /**
     * Created on the first touch event and recycled on lift or cancel.
     */
    private VelocityTracker velocityTracker;
    private final OverScroller scroller;
    private final int touchSlop, maxFlingVelocity;

    /**
     * Any change reported by the adapter rebuilds every cell and the offset arrays.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadCells();
        }
    };

    public FNTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(ITableAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // New data starts scrolled back to the top-left corner.
        offsetX = 0;
        offsetY = 0;
        loadCells();
    }

    private void loadCells() {
        // Every cell view is created again; the adapter receives null as the view to reuse.
        removeAllViews();
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        // Holds columns + 2 entries: index 0 is 0, and column c (from -1) starts at index c + 1.
        // Widths of 100 for the fixed column and 80 and 60 for the others give {0, 100, 180, 240}.
        columnStarts = new int[columns + 2];
        for (int column = -1; column < columns; column++) {
            columnStarts[column + 2] = columnStarts[column + 1] + adapter.getWidth(column);
        }
        rowStarts = new int[rows + 2];
        for (int row = -1; row < rows; row++) {
            rowStarts[row + 2] = rowStarts[row + 1] + adapter.getHeight(row);
        }
        for (int row = -1; row < rows; row++) {
            for (int column = -1; column < columns; column++) {
                // Rows outer and columns inner, so children are added row by row, starting with
                // the header row.
                addView(adapter.getView(row, column, null, this), new CellParams(row, column));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams params = (CellParams) child.getLayoutParams();
            // EXACTLY specs force every cell to its column width and row height, whatever its own
            // content would need.
            child.measure(MeasureSpec.makeMeasureSpec(size(columnStarts, params.column), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size(rowStarts, params.row), MeasureSpec.EXACTLY));
        }
        // Asks for the full table size, limited by what the parent's spec allows.
        setMeasuredDimension(resolveSize(columnStarts[columnStarts.length - 1], widthMeasureSpec),
                resolveSize(rowStarts[rowStarts.length - 1], heightMeasureSpec));
    }

    private static int size(int[] starts, int index) {
        // With starts {0, 100, 180, 240}, index 0 gives 180 - 100 = 80, the width of the first
        // moving column.
        return starts[index + 2] - starts[index + 1];
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass reapplies the offsets, clamping them again against the new width and
        // height.
        scrollTo(offsetX, offsetY);
    }

    /**
     * Scrolls the moving cells so that x and y pixels of them are hidden to the left of and above
     * the fixed parts; the values are kept within the table.
     */
    @Override
    public void scrollTo(int x, int y) {
        // With a total width of 240 and a view width of 200 the limit is 40, so scrollTo(100, y)
        // keeps offsetX at 40.
        offsetX = Math.max(0, Math.min(x, maxOffsetX()));
        offsetY = Math.max(0, Math.min(y, maxOffsetY()));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams params = (CellParams) child.getLayoutParams();
            // Fixed-column cells keep their x position and header cells keep their y, so they stay
            // put while the rest move.
            int left = columnStarts[params.column + 1] - (params.column == -1 ? 0 : offsetX);
            int top = rowStarts[params.row + 1] - (params.row == -1 ? 0 : offsetY);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // super.scrollTo is never called: the view's own scroll stays at zero and only the
        // children's positions change.
        invalidate();
    }

    private int maxOffsetX() {
        // Zero when the table fits in the view, so it cannot scroll that way.
        return Math.max(0, columnStarts[columnStarts.length - 1] - getWidth());
    }

    private int maxOffsetY() {
        return Math.max(0, rowStarts[rowStarts.length - 1] - getHeight());
    }

    /**
     * Moving cells are clipped to the area right of the fixed column and below the header row.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CellParams params = (CellParams) child.getLayoutParams();
        canvas.save();
        // Fixed-column cells may draw from x 0, others only right of the fixed column; header
        // cells may draw from y 0, others only below the header. The corner cell is never clipped.
        canvas.clipRect(params.column == -1 ? 0 : columnStarts[1], params.row == -1 ? 0 : rowStarts[1], getWidth(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            isDragging = false;
            // A new touch stops any running fling.
            scroller.forceFinished(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop)) {
            isDragging = true;
            // Stops scrolling parents from taking the rest of the gesture once the table has
            // claimed it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true hands the gesture to onTouchEvent, and the child that had the touch
        // receives a cancel.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Content follows the finger: moving it 30 pixels left raises offsetX by 30.
                scrollTo(offsetX + (int) (lastX - event.getX()), offsetY + (int) (lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The velocities are negated for the same reason as in a drag, and the fling
                // limits match the scrollTo clamp.
                scroller.fling(offsetX, offsetY, -(int) velocityTracker.getXVelocity(), -(int) velocityTracker.getYVelocity(),
                        0, maxOffsetX(), 0, maxOffsetY());
                // Triggers a redraw, which starts the computeScroll calls that move the fling
                // along.
                postInvalidateOnAnimation();
                // falls through: the tracker is released after a lift as after a cancel
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Consumes every event so that the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Moves to the scroller's current position and asks for another frame until the fling
            // ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Row and column of the cell a child shows.
     */
    private static class CellParams extends LayoutParams {
        final int row, column;

        CellParams(int row, int column) {
            // The WRAP_CONTENT sizes are not used, since onMeasure gives each cell an exact size.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.row = row;
            this.column = column;
        }
    }
}
