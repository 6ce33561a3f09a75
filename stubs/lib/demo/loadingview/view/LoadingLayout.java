// Stand-in for the loading-view library's LoadingLayout: three dots running across the view,
// slowing in the middle, over and over while it is visible.
package demo.loadingview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import demo.loadingview.DecelerateAccelerateInterpolator;

public class LoadingLayout extends View {

    private static final int DOTS = 3;
    private static final float DOT_DELAY = 0.12f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecelerateAccelerateInterpolator mInterpolator = new DecelerateAccelerateInterpolator();
    private final float mDensity;
    private ValueAnimator mAnimator;
    private float mFraction;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.parseColor("#0099CC"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (160 * mDensity), widthMeasureSpec),
                resolveSize((int) (40 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /** Runs the loop only while attached and shown. */
    private void updateAnimation() {
        boolean run = getWindowToken() != null && isShown();
        if (run && mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f + DOT_DELAY * (DOTS - 1));
            mAnimator.setDuration(1800);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else if (!run && mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getHeight() / 2f, 5 * mDensity);
        for (int i = 0; i < DOTS; i++) {
            float t = mFraction - DOT_DELAY * i;
            if (t < 0f || t > 1f) {
                continue;
            }
            float x = radius + mInterpolator.getInterpolation(t) * (getWidth() - 2 * radius);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}
