// Stand-in for com.youth.banner 1.4 (Banner), which no registry serves in its 1.4 form (2.x is AndroidX).
// Written from the app's callers: found by id, then setImages(list).setImageLoader(loader)
// .setOnBannerListener(listener).start(), in any order after setImages; also bound again with new lists.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/** A swipeable row of image pages; a tap tells the listener the page's position in the image list. */
public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** The listener is read at tap time, so it may be set after start(). */
    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages from the images given so far and shows the first. */
    public Banner start() {
        mPager.setAdapter(new Pages(new ArrayList<>(mImages)));
        return this;
    }

    private class Pages extends PagerAdapter {

        private final List<Object> images;

        Pages(List<Object> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            View page;
            if (mImageLoader != null) {
                page = mImageLoader.createImageView(getContext());
                if (page instanceof ImageView) {
                    ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                mImageLoader.displayImage(getContext(), images.get(position), page);
            } else {
                page = new ImageView(getContext());
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
