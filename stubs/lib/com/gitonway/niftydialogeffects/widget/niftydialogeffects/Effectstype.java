// Stand-in for the NiftyDialogEffects library's Effectstype: the entry animations a dialog can use.
package com.gitonway.niftydialogeffects.widget.niftydialogeffects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Only four of the library's entry effects exist here. Each is built directly as an AnimatorSet in
 * this enum, instead of in a separate effect class per type.
 */
public enum Effectstype {

    Shake, Fliph, Newspager, Slit;

    /** Builds this entry animation on the dialog's panel. */
    Animator animator(View view, long duration) {
        AnimatorSet set = new AnimatorSet();
        switch (this) {
            case Shake:
                set.play(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
                break;
            case Fliph:
                set.play(ObjectAnimator.ofFloat(view, "rotationY", 90, 0));
                break;
            case Newspager:
                set.playTogether(ObjectAnimator.ofFloat(view, "rotation", 1080, 0),
                        ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1));
                break;
            default:
                set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90, 0),
                        ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1));
                break;
        }
        set.setDuration(duration);
        return set;
    }
}
