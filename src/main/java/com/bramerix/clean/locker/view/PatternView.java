/*
 * A custom view that turns one touch stroke into an ordered list of cell numbers and draws the
 * dots and connecting lines from that list. Touch events add cells and report to the listener, and
 * onDraw reads the same list together with the display mode and the last touch point. A delayed
 * clear is posted on the view's own message queue and cancelled by any new touch, show or clear.
 * Setting the grid size empties the pattern, since cell numbers depend on the size.
 */
package com.bramerix.clean.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern lock: a square grid of dots (3 by 3 unless set) that the user joins with one
 * stroke. The pattern string is the joined cells' numbers, row by row from 0, comma separated.
 */
public class PatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected();
    }

    private static final int NORMAL = 0xFF6A5ACD;
    private static final int WRONG = 0xFFE53935;

    /** Set while a new pattern is being made rather than checked. */
    public boolean changeMode;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<Integer>();
    /**
     * One shared runnable instance is needed so that removeCallbacks can find and cancel a pending
     * delayed clear.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };
    private OnPatternListener listener;
    private int gridSize = 3;
    private boolean tactileFeedback;
    private boolean stealthMode;
    private boolean errorStealthMode;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * A touch x of -1 marks that no finger is down; onDraw then skips the line to the finger.
     */
    private float touchX = -1;
    private float touchY = -1;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** The grid's cells per side. */
    public void setSize(int size) {
        // The grid is at least 2 per side: a size of 1 or less becomes 2. Old cells are dropped
        // because their numbers would point at other places.
        gridSize = Math.max(2, size);
        cells.clear();
        invalidate();
    }

    /** How many cells the pattern joins so far. */
    public int getSize() {
        return cells.size();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** In stealth mode the stroke is not drawn. */
    public void setInStealthMode(boolean stealth) {
        stealthMode = stealth;
        invalidate();
    }

    /** In error stealth mode a wrong pattern is not shown in red. */
    public void setInErrorStealthMode(boolean stealth) {
        errorStealthMode = stealth;
    }

    /** Starts afresh, as when the lock is shown. */
    public void onShow() {
        cancelClearDelay();
        cells.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public String getPatternString() {
        StringBuilder text = new StringBuilder();
        for (int cell : cells) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(cell);
        }
        return text.toString();
    }

    public void clearPattern() {
        cancelClearDelay();
        cells.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void clearPattern(long delayMs) {
        cancelClearDelay();
        // Any earlier pending clear is cancelled first, so only the latest delay takes effect.
        postDelayed(clearRunnable, delayMs);
    }

    public void cancelClearDelay() {
        removeCallbacks(clearRunnable);
    }

    public void setDisplayMode(DisplayMode mode) {
        // With error stealth on, a request for Wrong is turned into Correct, so a failed pattern
        // never turns red.
        displayMode = mode == DisplayMode.Wrong && errorStealthMode ? DisplayMode.Correct : mode;
        invalidate();
    }

    private float cellSize() {
        // The grid uses the shorter side. In a 900 by 1200 view with 3 per side, each cell is 300
        // pixels.
        return Math.min(getWidth(), getHeight()) / (float) gridSize;
    }

    private float centerX(int cell) {
        // Cells are numbered row by row. Cell 5 of a 3 grid is column 2 and row 1, so with
        // 300-pixel cells its centre is at x 750 and y 450.
        return (cell % gridSize + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / gridSize + 0.5f) * cellSize();
    }

    /** The cell whose dot the point is near, or -1. */
    private int cellAt(float x, float y) {
        float size = cellSize();
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (column < 0 || row < 0 || column >= gridSize || row >= gridSize) {
            return -1;
        }
        int cell = row * gridSize + column;
        float dx = x - centerX(cell);
        float dy = y - centerY(cell);
        // A touch counts only within a third of a cell from the dot's centre; the squared distance
        // is compared with size squared over 9. With 300-pixel cells that is within 100 pixels.
        return dx * dx + dy * dy <= size * size / 9 ? cell : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending delayed clear and starts an empty pattern in the
                // normal colour.
                cancelClearDelay();
                cells.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // falls through: the first touch may already hit a cell
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int cell = cellAt(touchX, touchY);
                // Only the cell under the current touch sample is added, and each cell at most
                // once. Cells the finger crosses between two samples are not filled in.
                if (cell >= 0 && !cells.contains(cell)) {
                    cells.add(cell);
                    if (tactileFeedback) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    if (listener != null) {
                        listener.onPatternCellAdded();
                    }
                }
                // Redrawing on every move keeps the line to the finger following it.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Clearing the touch x hides the line to the finger once it lifts; the joined
                // cells stay shown.
                touchX = -1;
                invalidate();
                // A stroke that joined no cell reports nothing on lift.
                if (!cells.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? WRONG : NORMAL;
        float radius = cellSize() / 10;
        for (int cell = 0; cell < gridSize * gridSize; cell++) {
            // In stealth mode every dot is drawn unlit, so the joined cells cannot be seen.
            boolean on = cells.contains(cell) && !stealthMode;
            dotPaint.setColor(on ? color : 0xFFBDBDBD);
            // The radius is a tenth of a cell, and lit dots are one and a half times that. With
            // 300-pixel cells that is 30 and 45 pixels.
            canvas.drawCircle(centerX(cell), centerY(cell), on ? radius * 1.5f : radius, dotPaint);
        }
        if (stealthMode || cells.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        // Lines join each cell to the next in the order they were added.
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
        }
        // While a finger is down, an extra line runs from the last joined cell to the touch point.
        if (touchX >= 0) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
