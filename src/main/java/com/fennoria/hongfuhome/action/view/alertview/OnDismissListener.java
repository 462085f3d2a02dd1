/*
 * Callback for the dismissal of an alert view; the argument arrives as an untyped Object.
 */
package com.fennoria.hongfuhome.action.view.alertview;

public interface OnDismissListener {

    void onDismiss(Object o);
}
