/*
 * Converts between dp, sp and pixels using the display metrics of the given context's resources.
 * dp uses density, and sp uses scaledDensity, which also includes the user's font scale.
 * Multiplying goes from dp or sp to pixels and dividing goes back, so at density 2.0, 10 dp
 * multiplies out to 20.
 */
package com.alvevel.tools;

import android.content.Context;

public class DensityUtils {
    private DensityUtils() {
        /** cannot be instantiated **/
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp转px
     */
    public static float dip2px(Context context, float dpVal) {
        return dpVal * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * sp转px
     */
    public static float sp2px(Context context, float spVal) {
        return spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    /**
     * px转dp
     */
    public static float px2dip(Context context, float pxVal) {
        return pxVal / context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * px转sp
     */
    public static float px2sp(Context context, float pxVal) {
        return pxVal / context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }
}
