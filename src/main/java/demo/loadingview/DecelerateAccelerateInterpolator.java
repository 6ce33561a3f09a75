/*
 * Maps animation progress so that motion slows toward the midpoint and speeds up after it. Each
 * half uses a power curve whose exponent is 2 × factor.
 */
package demo.loadingview;

import android.util.Log;
import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
    private float mFactor = 1.0f;

    public DecelerateAccelerateInterpolator() {
    }

    public DecelerateAccelerateInterpolator(float factor) {
        mFactor = factor;
    }

     @Override
     public float getInterpolation(float input) {
         Log.v("zgy", "=======input======" + input);
         double result;
         // With factor 1, input 0.25 gives (1 - 0.5²)/2 = 0.375 and input 0.75 gives 0.5²/2 + 0.5
         // = 0.625. Both halves meet at 0.5 when the input is 0.5.
         if (input < 0.5) {
             result = (float) (1 - Math.pow(1 - input * 2, 2 * mFactor)) / 2;
         } else {
             result = (float) Math.pow((input - 0.5) * 2, 2 * mFactor) / 2 + 0.5f;
         }
        return (float)result;
    }
}
