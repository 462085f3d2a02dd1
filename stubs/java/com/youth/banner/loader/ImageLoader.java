// Stand-in for com.youth.banner.loader.ImageLoader (not the real library, which no registry
// serves): the app's loader (action.util.GlideImageLoader) extends it and puts one image, given as
// a URL, path or resource, into the view the banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view each page of the banner shows; a loader may make its own kind. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
