/*
 * Maps a dialog gravity to the resource id of its enter or exit animation: sliding for bottom,
 * fading for center.
 */
package com.fennoria.hongfuhome.action.view.alertview;

import android.view.Gravity;

import com.fennoria.hongfuhome.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取动画的资源Id
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
        // Any other gravity matches no case and yields -1, including TOP or a combination such as
        // BOTTOM|CENTER_HORIZONTAL.
        return INVALID;
    }
}
