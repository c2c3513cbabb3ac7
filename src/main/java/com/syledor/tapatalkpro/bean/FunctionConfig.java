/*
 * Gives callers no function config. getFunctionConfig answers null for any context, so every
 * caller must check for null and keep its own defaults, and openCrash is never assigned here.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

/**
 * Stand-in for the app maker's remote function switches, a service that is not served here: no
 * config ever comes, so getFunctionConfig answers null and the callers keep their defaults.
 */
public class FunctionConfig {
    private int openCrash;

    public static FunctionConfig getFunctionConfig(Context context) {
        return null;
    }

    /** 1 when the maker turns on its crash reporting service. */
    public int getOpenCrash() { return openCrash; }
}
