/*
 * Animation that moves a ProgressBar's value linearly from a start to an end value, setting the
 * bar on each animation frame.
 */
package com.cyravel.coolringtonesfreedownload;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
    private float from;
    private ProgressBar progressBar;
    private float to;

    public ProgressAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // E.g. from 20 to 80 at interpolatedTime 0.5 gives 50; the int cast truncates, so 0 to 3
        // at 0.5 gives 1.
        float value = this.from + ((this.to - this.from) * interpolatedTime);
        this.progressBar.setProgress((int) value);
    }
}
