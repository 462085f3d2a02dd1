// Stand-in for com.youth.banner.BannerConfig (not the real library, which no registry serves):
// the two constants this app passes to Banner. The app also passes their values as literals (1, 6).
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred along the bottom edge. */
    public static final int CENTER = 6;
}
