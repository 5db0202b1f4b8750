package com.app.mjapp.Utils;

import android.view.animation.Interpolator;

/**
 * A bounce that dies away: amplitude sets its height, frequency the number of bounces.
 */
public class MyBounceInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 − e^(−t/amplitude)·cos(frequency·t). It is 0 at t = 0, goes above 1 while the
        // cosine is negative, and settles toward 1 as the bounce dies away.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
