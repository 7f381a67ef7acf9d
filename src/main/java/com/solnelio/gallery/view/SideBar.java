/*
 * Draws A to Z in 26 equal rows and maps each touch to the row under it. Down and move events
 * write that letter into the TextView, show it and pass it to the listener, while up or cancel
 * only hides the TextView. setTextView and the listener must both be set before any touch.
 */
package com.solnelio.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A–Z beside the city list; the letter under the finger is shown in the
 * given TextView and handed to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / 26f;
        for (int i = 0; i < 26; i++) {
            // Each baseline sits three quarters of the way down its row. For example, at 520px
            // high the rows are 20px, so A is drawn at y=15 and Z at y=515.
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, rowHeight * (i + 0.75f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textView.setVisibility(INVISIBLE);
            return true;
        }
        // The index is clamped to 0..25, so a drag above or below the view gives A or Z. For
        // example, y at 15.5/26 of the height gives index 15, the letter P.
        int index = Math.max(0, Math.min(25, (int) (event.getY() / getHeight() * 26)));
        String letter = String.valueOf((char) ('A' + index));
        textView.setText(letter);
        textView.setVisibility(VISIBLE);
        listener.onTouchingLetterChanged(letter);
        return true;
    }
}
