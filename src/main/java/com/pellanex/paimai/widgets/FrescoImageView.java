package com.pellanex.paimai.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 图片控件。Fresco must already be initialised (Utils.initFresco) before one is created,
 * so images come through the shared OkHttpClient.
 */
public class FrescoImageView extends SimpleDraweeView {

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载网络图片
     *
     * @param url         图片地址; null or "" shows only the placeholder
     * @param placeholder 占位图 resource id, also shown when loading fails
     */
    public void loadView(String url, int placeholder) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(placeholder);
        hierarchy.setFailureImage(placeholder);
        if (url == null || url.trim().isEmpty()) {
            setImageURI((String) null);
        } else {
            setImageURI(url.trim());
        }
    }
}
