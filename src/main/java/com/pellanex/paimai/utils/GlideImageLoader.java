/*
 * Image loader for the youth banner library. It fetches each banner image with Glide into the
 * given ImageView and caches it on disk.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.pellanex.paimai.R;

public class GlideImageLoader extends ImageLoader {

    /**
     * 加载图片
     * @param context
     * @param path
     * @param imageView
    */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions().centerCrop()
                .fitCenter()
                .error(R.mipmap.gdzwf)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();

        // Shows the fallback drawable at once, so a reused view does not keep its previous image
        // while the new one loads. The same drawable is also shown if loading fails.
        imageView.setImageResource(R.mipmap.gdzwf);

        // The application context ties the request to the app rather than to the calling screen's
        // lifecycle.
        Glide.with(context.getApplicationContext())
                .load(path)
                .apply(options)
                .into(imageView);

    }


}
