package com.dradania.mdc.expert.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Each method loads uri into imageView through Glide.
 */
public class GlideImageLoader implements com.zhihu.matisse.engine.ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.k<Bitmap> request = com.bumptech.glide.c_2.b(context).a();
        request.a(uri);
        com.bumptech.glide.f.f_2 options = new com.bumptech.glide.f.f_2()
                .a(resize, resize)
                .a(placeholder);
        options = options.b();
        request.a(options).a(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.k<Bitmap> request = com.bumptech.glide.c_2.b(context).a();
        request.a(uri);
        com.bumptech.glide.f.f_2 options = new com.bumptech.glide.f.f_2()
                .a(resize, resize)
                .a(placeholder);
        options = options.b();
        request.a(options).a(imageView);
    }

    @Override
    public void loadImage(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        com.bumptech.glide.c_2.b(context)
                .a(uri)
                .a(new com.bumptech.glide.f.f_2()
                        .a(resize, maxSize)
                        .a(com.bumptech.glide.h_2.HIGH)
                        .c())
                .a(imageView);

    }

    @Override
    public void loadGifImage(Context context, int resize, int maxSize, ImageView imageView, Uri uri) {
        // Same options as the method above, but the request comes from c() instead of a().
        com.bumptech.glide.k<com.bumptech.glide.load.d.e.c_2> request = com.bumptech.glide.c_2.b(context).c();
        request.a(uri);
        request.a(new com.bumptech.glide.f.f_2()
                        .a(resize, maxSize)
                        .a(com.bumptech.glide.h_2.HIGH)
                        .c())
                .a(imageView);
    }
}
