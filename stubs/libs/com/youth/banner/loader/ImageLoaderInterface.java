// Stand-in for com.youth.banner 1.4 (loader.ImageLoaderInterface), which no registry serves in its 1.4 form.
// Written from the app's callers: Banner.setImageLoader takes the app's GlideImageLoader through it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and loads one image (a URL or any other source) into it. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
