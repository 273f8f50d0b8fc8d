/*
 * Image engine for the Matisse picker that loads every kind of image through Glide. Both thumbnail
 * methods decode a still bitmap, GIFs included, and center-crop it into a resize × resize square
 * with the given placeholder. The full-size methods fit-center within resize wide by maxSize high
 * at high priority, and loadGifImage decodes an animated GifDrawable.
 */
package com.dradania.mdc.expert.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements com.zhihu.matisse.engine.ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap makes Glide decode a single still frame.
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(uri);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder);
        // centerCrop returns new options, so the reassignment is what keeps the crop.
        options = options.centerCrop();
        // into starts the load and binds it to imageView, replacing any earlier Glide request for
        // that view.
        request.apply(options).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(uri);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder);
        options = options.centerCrop();
        request.apply(options).into(imageView);
    }

    @Override
    public void loadImage(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        // No placeholder is set here, so the view keeps its old content until the image arrives.
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .override(resize, maxSize)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);

    }

    @Override
    public void loadGifImage(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        // Same options as the method above, but the request is built with asGif().
        com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(context).asGif();
        request.load(uri);
        request.apply(new com.bumptech.glide.request.RequestOptions()
                        .override(resize, maxSize)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }
}
