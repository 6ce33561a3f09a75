// Stand-in for the circular-progress-button library's CircularProgressButton: a button whose
// progress is its state (0 idle, 1..99 working, 100 complete, -1 error).
package com.valrolor.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private static final int IDLE_STATE_PROGRESS = 0;
    private static final int SUCCESS_STATE_PROGRESS = 100;
    private static final int ERROR_STATE_PROGRESS = -1;

    private static final int COLOR_IDLE = Color.parseColor("#0099CC");
    private static final int COLOR_WORKING = Color.parseColor("#CCCCCC");
    private static final int COLOR_COMPLETE = Color.parseColor("#99CC00");
    private static final int COLOR_ERROR = Color.parseColor("#FF4444");

    private final CharSequence mIdleText;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private boolean mIndeterminate;
    private int mProgress;
    private float mSpinAngle;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIdleText = getText();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mArcPaint.setColor(COLOR_IDLE);
        showState();
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        showState();
    }

    /**
     * The state changes at once through the text and background colour, with fixed texts for
     * complete and error; the library instead animates the button into a circle while it works.
     */
    private void showState() {
        if (mProgress == IDLE_STATE_PROGRESS) {
            setText(mIdleText);
            setBackgroundColor(COLOR_IDLE);
        } else if (mProgress == SUCCESS_STATE_PROGRESS) {
            setText("完成");
            setBackgroundColor(COLOR_COMPLETE);
        } else if (mProgress == ERROR_STATE_PROGRESS) {
            setText("失败");
            setBackgroundColor(COLOR_ERROR);
        } else {
            setText("");
            setBackgroundColor(COLOR_WORKING);
        }
        invalidate();
    }

    /** While working, draws a progress arc (a spinning one in indeterminate mode). */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > IDLE_STATE_PROGRESS && mProgress < SUCCESS_STATE_PROGRESS) {
            float radius = Math.min(getWidth(), getHeight()) / 3f;
            mArcBounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                    getWidth() / 2f + radius, getHeight() / 2f + radius);
            if (mIndeterminate) {
                canvas.drawArc(mArcBounds, mSpinAngle, 270, false, mArcPaint);
                mSpinAngle = (mSpinAngle + 8) % 360;
                postInvalidateDelayed(16);
            } else {
                canvas.drawArc(mArcBounds, -90, 3.6f * mProgress, false, mArcPaint);
            }
        }
    }
}
