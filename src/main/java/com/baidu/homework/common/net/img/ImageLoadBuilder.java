/*
 * Gathers options for one image load and turns them into a Glide request that draws a URL into an
 * ImageView. Each setter stores a single value and returns the same builder for chaining.
 * intoViewWithFragment then reads those fields in a fixed order, applies them to a Glide
 * RequestBuilder, attaches the optional one-shot listener and starts the load with into. The
 * callbackInvoked flag is shared between that method and the listener it creates. When no fragment
 * is given, isValidContext blocks loads whose host activity is finishing or destroyed.
 */
package com.baidu.homework.common.net.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lib.image.request.callback.ImageRequestCallback;

public class ImageLoadBuilder {

    /**
     * onSuccess gets the loaded drawable before Glide sets it on the view. onLoadFailed runs
     * before Glide shows the error drawable, if one is set.
     */
    public interface LoadCallback {

        void onSuccess(Drawable result, ImageView view);

        void onLoadFailed(ImageView view);

    }

    private String url;
    private int placeholderId;
    private int errorId;
    private Transformation<Bitmap> transformation;
    private TransitionOptions<?, ? super Drawable> transition;
    private ImageRequestCallback requestCallback;
    /**
     * Chooses the decode format. ARGB_8888 asks Glide for PREFER_ARGB_8888; RGB_565 or any other
     * config, such as ALPHA_8, falls through to PREFER_RGB_565.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    /**
     * A size override applies only when both values are above zero. With the default -1, or for
     * example 300 by 0, no override is added.
     */
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private LoadCallback callback;
    /**
     * Reset to false at the start of every load and set to true by whichever listener method fires
     * first, so a builder reused for a new load can notify again.
     */
    private boolean callbackInvoked;
    private boolean crossFade = true;
    private int loadPriority = -1;

    /**
     * Applied to the view as soon as a placeholder is requested, before the load starts.
     */
    private ImageView.ScaleType placeholderScaleType;
    /**
     * Applied to the view right after onLoadFailed is delivered; nothing here changes it on
     * success.
     */
    private ImageView.ScaleType callbackScaleType;
    /**
     * Picks Glide's scaling: CENTER_CROP and CENTER_INSIDE map to their namesakes, any other
     * non-null value maps to fitCenter, and null adds none.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Private, so instances come only from create().
     */
    private ImageLoadBuilder() {
    }

    public static ImageLoadBuilder create() {
        return new ImageLoadBuilder();
    }

    public ImageLoadBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Zero, the default, means no placeholder, and the view's scale type is left untouched.
     */
    public ImageLoadBuilder placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /**
     * Zero, the default, means no error drawable is set on the request.
     */
    public ImageLoadBuilder error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public ImageLoadBuilder transformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    /**
     * Kept with the load; the image library's request callback has no call this builder makes.
     */
    public ImageLoadBuilder requestCallback(ImageRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public ImageLoadBuilder callback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoadBuilder scaleTypes(ImageView.ScaleType placeholderScaleType, ImageView.ScaleType callbackScaleType, ImageView.ScaleType scaleType) {
        this.placeholderScaleType = placeholderScaleType;
        this.callbackScaleType = callbackScaleType;
        this.scaleType = scaleType;
        return this;
    }

    @CheckResult
    @NonNull
    public ImageLoadBuilder transition(@NonNull TransitionOptions<?, ? super Drawable> transition) {
        this.transition = transition;
        return this;
    }

    /**
     * Loads through the view's own context. When that context fails isValidContext, nothing
     * happens and the view stays as it was.
     */
    public void intoView(ImageView view) {
        intoViewWithFragment(view, null);
    }

    /**
     * With a fragment, the request follows that fragment's lifecycle and the context check is
     * skipped. Returns null only when no fragment is given and the view's context is invalid;
     * otherwise it returns the builder after into has already started the load.
     */
    public RequestBuilder<Drawable> intoViewWithFragment(final ImageView view, Fragment fragment) {
        callbackInvoked = false;
        RequestBuilder<Drawable> requestBuilder;
        if (fragment != null) {
            requestBuilder = Glide.with(fragment).load(url);
        } else {
            if (!isValidContext(view.getContext())) {
                return null;
            }
            requestBuilder = Glide.with(view.getContext()).load(url);
        }

        if (errorId != 0) {
            requestBuilder.error(errorId);
        }

        if (placeholderId != 0) {
            // The scale type is set before into so the placeholder is drawn with it.
            if (placeholderScaleType != null) {
                view.setScaleType(placeholderScaleType);
            }
            requestBuilder.placeholder(placeholderId);
        }

        if (transformation != null) {
            requestBuilder.transform(transformation);
        }

        if (overrideWidth > 0 && overrideHeight > 0) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }

        switch (bitmapConfig) {
            case ARGB_8888:
                requestBuilder.format(DecodeFormat.PREFER_ARGB_8888);
                break;

            case RGB_565:
            default:
                requestBuilder.format(DecodeFormat.PREFER_RGB_565);
                break;
        }

        if (scaleType != null) {
            switch (scaleType) {
                case CENTER_CROP:
                    requestBuilder.centerCrop();
                    break;
                case CENTER_INSIDE:
                    requestBuilder.centerInside();
                    break;
                default:
                    requestBuilder.fitCenter();
            }
        }

        if (transition != null) {
            requestBuilder.transition(transition);
        }

        // Decodes without downsampling, so the bitmap is not shrunk toward the target size while
        // decoding.
        requestBuilder.downsample(DownsampleStrategy.NONE);

        if (callback != null) {
            // Notify the callback only once per load, on failure or on the first drawable result
            requestBuilder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    if (!callbackInvoked) {
                        callbackInvoked = true;
                        callback.onLoadFailed(view);
                        // The view's scale type changes only after the caller's failure callback
                        // has run.
                        if (callbackScaleType != null) {
                            view.setScaleType(callbackScaleType);
                        }
                    }
                    // Returning false lets Glide continue its own failure handling, including
                    // showing the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // resource is already typed Drawable, so the instanceof test only excludes
                    // null.
                    if (!callbackInvoked && resource instanceof Drawable) {
                        callbackInvoked = true;
                        callback.onSuccess(resource, view);
                    }
                    // Returning false lets Glide still set the drawable on the view after
                    // onSuccess returns.
                    return false;
                }

            });
        }
        // into starts the load; Glide replaces any earlier request bound to this view.
        requestBuilder.into(view);
        return requestBuilder;
    }

    /**
     * Returns false for null, for an Activity that is finishing, or, on API 17 and up, for a
     * destroyed Activity. Every other context, including non-Activity ones, passes.
     */
    public static boolean isValidContext(Context c) {
        if (c == null) {
            return false;
        }
        if (c instanceof Activity) {
            final Activity activity = (Activity) c;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public ImageLoadBuilder crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }
}
