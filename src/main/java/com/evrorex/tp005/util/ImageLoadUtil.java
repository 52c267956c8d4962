/*
 * Shows a remote image in an ImageView through the Universal Image Loader singleton, with memory
 * and disc caching and a 300 ms fade-in. The options are built once per instance. The listener
 * runs a further 500 ms fade, but only on the first successful load of each URI this instance has
 * seen.
 */
package com.evrorex.tp005.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoadUtil {
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public void display(String imageurl, ImageView iv, int loadImg) {
        // Built on the first call only, so the placeholder passed then is used for loading,
        // failure and empty URI on every later call, whatever loadImg those calls pass.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(loadImg)
                    .showImageOnFail(loadImg)
                    .imageScaleType(ImageScaleType.EXACTLY)//setImageScaleType
                    .showImageForEmptyUri(loadImg)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        ImageLoader.getInstance().displayImage(imageurl, iv, options, animateFirstListener);
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list that grows by one entry per distinct URI; nothing here removes
         * entries.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
