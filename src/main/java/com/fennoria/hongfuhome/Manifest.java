/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package com.fennoria.hongfuhome;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fennoria.hongfuhome.permission.JPUSH_MESSAGE";
    }
}
