/*
 * Package-private callback with one no-argument method, used to signal that an animation has
 * ended.
 */
package com.valrolor.library;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
