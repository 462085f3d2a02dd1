// Stand-in for com.handmark.pulltorefresh.utils.MResource, a helper of a modified pull-to-refresh
// copy that the framework's BaseHead imports (not the original, which is not to be had): finds a
// resource id of the app by its type ("id", "drawable", ...) and name; 0 when there is none.
package com.handmark.pulltorefresh.utils;

import android.content.Context;

public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
