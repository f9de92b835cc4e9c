// Stand-in for com.youth.banner 1.4 (loader.ImageLoader), which no registry serves in its 1.4 form.
// Written from the app's callers: the app's GlideImageLoader extends it and implements displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
