// Stand-in for the LoopView wheel library (not served by a registry): a vertical wheel that
// draws its items around the selected one, moves the selection by dragging and reports it.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selected;
    private boolean loop = true;
    private OnItemSelectedListener listener;
    private float downY;
    private int downSelected;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (selected >= this.items.size()) {
            selected = Math.max(0, this.items.size() - 1);
        }
        invalidate();
    }

    public void setInitPosition(int position) {
        selected = position < 0 || position >= items.size() && !items.isEmpty() ? 0 : position;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selected;
    }

    /** Moves the selection by steps items, wrapping round unless setNotLoop was called. */
    public void scrollBy(int steps) {
        if (items.isEmpty() || steps == 0) {
            return;
        }
        int next = selected + steps;
        if (loop) {
            next = ((next % items.size()) + items.size()) % items.size();
        } else {
            next = Math.max(0, Math.min(items.size() - 1, next));
        }
        selected = next;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centre = getHeight() / 2f;
        for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
            int index = selected + i;
            if (loop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(index), getWidth() / 2f, centre + i * h + paint.getTextSize() / 3, paint);
        }
    }

    /**
     * The selection jumps once, on release, by the drag distance rounded to whole rows; the real
     * LoopView scrolls the wheel while it is dragged and keeps moving after a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_UP:
                int steps = Math.round((downY - event.getY()) / itemHeight());
                selected = downSelected;
                scrollBy(steps);
                return true;
            default:
                return true;
        }
    }
}
