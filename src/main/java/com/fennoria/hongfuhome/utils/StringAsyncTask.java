/*
 * Callback pair receiving a response body as text or a Volley error.
 */
package com.fennoria.hongfuhome.utils;

import com.android.volley.VolleyError;

public interface StringAsyncTask {

    Object onPostExecut(String jsonString);

    void onError(VolleyError error);
}
