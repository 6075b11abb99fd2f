/*
 * An ImageView that loads images by URL through one ImageLoadBuilder created in the constructor
 * and reused for every load on this view. Construction reads the resize_bitmap XML attribute and
 * builds a 300 ms cross-fade factory; each loadImage overload fills in defaults and funnels into
 * the six-argument version, which sets the callback, placeholder, error image and transition on
 * the builder and loads into this view.
 */
package com.baidu.homework.common.net;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.homework.common.net.img.ImageLoadBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lib.image.request.callback.ImageRequestCallback;
import com.dradenor.lib.R;

public class RecyclingImageView extends ImageView {

    public interface OnImageLoadListener {
        void onImageReady(Drawable resource, RecyclingImageView imageView);

        void onImageFailed(RecyclingImageView imageView);
    }

    private boolean resizeBitmap = true;
    /**
     * Default used as both placeholder and error image by the loadImage overload that takes no
     * resource ids.
     */
    private int placeholderResId = R.drawable.common_uxc_placeholder_loading;
    private ImageLoadBuilder imageLoader;
    private DrawableCrossFadeFactory crossFadeFactory;

    /**
     * Scale types are stored on the shared builder, so they apply to the loads started after this
     * call.
     */
    public void setScaleTypes(ScaleType placeholderScaleType, ScaleType errorHolderScaleType, ScaleType baseImageScaleType) {
        if (imageLoader != null) {
            imageLoader.scaleTypes(placeholderScaleType, errorHolderScaleType, baseImageScaleType);
        }
    }

    public RecyclingImageView(Context context) {
        super(context);
        initAttributes(null, context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, context);
    }

    private void initAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            // The TypedArray is recycled right after its single boolean is read; when attrs is
            // null, as from the one-argument constructor, the default true is kept.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclingImageView);

            if (a != null) {
                resizeBitmap = a.getBoolean(R.styleable.RecyclingImageView_resize_bitmap, resizeBitmap);
                a.recycle();
            }
        }

        // The resize_bitmap value is what is passed to crossFade here.
        imageLoader = ImageLoadBuilder.create().crossFade(resizeBitmap);
        // 300 is the cross-fade duration in milliseconds; setCrossFadeEnabled(true) also fades out
        // the drawable being replaced instead of only fading the new one in.
        crossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
    }

    public void loadImage(String url, int placeholderId, int errorId, ImageRequestCallback callback) {
        loadImage(url, placeholderId, errorId, callback, null);
    }

    public void loadImage(String url, ImageRequestCallback callback, int priority) {
        loadImage(url, placeholderResId, placeholderResId, callback, null);
    }

    public void loadImage(String url, int placeholderId, int errorId) {
        loadImage(url, placeholderId, errorId, null);
    }

    public void loadImage(String url, int placeholderId, int errorId, ImageRequestCallback callback, OnImageLoadListener listener) {
        loadImage(url, placeholderId, errorId, callback, listener, -1);
    }

    public void loadImage(String url, int placeholderId, int errorId, ImageRequestCallback callback, final OnImageLoadListener listener, int priority) {
        if (imageLoader != null) {

            // The builder is shared by every load on this view, so the callback is set on every
            // call, with null when no listener is given.
            if (listener != null) {
                imageLoader.callback(new ImageLoadBuilder.LoadCallback() {

                    @Override
                    public void onSuccess(Drawable resource, ImageView imageView) {
                        if (listener != null) {
                            // Reports this view to the listener rather than the ImageView the
                            // loader passes in.
                            listener.onImageReady(resource, RecyclingImageView.this);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView) {
                        if (listener != null) {
                            listener.onImageFailed(RecyclingImageView.this);
                        }
                    }
                });
            } else {
                imageLoader.callback(null);
            }

            imageLoader.url(url)
                    .placeholder(placeholderId)
                    .error(errorId)
                    .requestCallback(callback)
                    .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                    .intoView(this);
        }
    }

    public void setSuperImageDrawable(Drawable drawable) {
        try {
            // An OutOfMemoryError while setting a large drawable is caught and printed instead of
            // propagating to the caller.
            super.setImageDrawable(drawable);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
