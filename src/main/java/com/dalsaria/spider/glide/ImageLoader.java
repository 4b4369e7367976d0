/*
 * Loads images into ImageViews through Glide, with one shared set of default options.
 */
package com.dalsaria.spider.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {
    public final RequestOptions defaultOptions = new RequestOptions();

    private ImageLoader() {
    }

    public static final class InstanceHolder {
        public static final ImageLoader INSTANCE = new ImageLoader();
    }

    public final void displayResource(int resId, ImageView view) {
        Glide.with(view.getContext()).applyDefaultRequestOptions(defaultOptions).load(resId).into(view);
    }
}
