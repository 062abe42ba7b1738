// Stand-in for the SmileRating widget (com.hsalf.smilerating.SmileRating), used by
// ui/dialog/RateDialog.kt and the dialog_rate layout (id smile_rating).
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five coloured circles, smiles 0 (terrible, red) to 4 (great, green), each with its name
 * under it. A tap selects a smile and tells the listener its number; the selected circle is drawn
 * full size with a dark ring, the others smaller and paler.
 */
public class SmileRating extends View {

    /**
     * Gets the number (0..4) of the smile the user tapped.
     */
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level);
    }

    private static final int COUNT = 5;
    private static final int[] COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047
    };

    private final String[] names = {"", "", "", "", ""};
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selectedSmile = -1;
    private OnRatingSelectedListener listener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0xFF212121);
        textPaint.setColor(0xFF424242);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * Selects a smile (0..4) without telling the listener.
     */
    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        invalidate();
    }

    /**
     * The selected smile (0..4), or -1 before any is selected.
     */
    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the name shown under smile (0..4).
     */
    public void setNameForSmile(int smile, String name) {
        names[smile] = name;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COUNT * 56 * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (48 * density + 24 * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float radius = Math.min(cell, 48 * density) / 2 - ringPaint.getStrokeWidth();
        float cy = getPaddingTop() + 24 * density;
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            boolean selected = i == selectedSmile;
            circlePaint.setColor(selected ? COLORS[i] : paler(COLORS[i]));
            canvas.drawCircle(cx, cy, selected ? radius : radius * 0.75f, circlePaint);
            if (selected) {
                canvas.drawCircle(cx, cy, radius, ringPaint);
            }
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(names[i], cx, cy + 24 * density + 14 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int smile = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            if (smile >= 0 && smile < COUNT) {
                setSelectedSmile(smile);
                performClick();
                if (listener != null) {
                    listener.onRatingSelected(smile);
                }
            }
        }
        return true;
    }

    private float cellWidth() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COUNT;
    }

    // halfway to white, so an unselected smile keeps its hue
    private static int paler(int color) {
        return Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2,
                (Color.blue(color) + 255) / 2);
    }
}
