/*
 * Callback reporting a click in an alert view, with an untyped source Object and the clicked
 * position.
 */
package com.fennoria.hongfuhome.action.view.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
