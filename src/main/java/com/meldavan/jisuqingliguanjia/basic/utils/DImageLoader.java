/*
 * Loads images into ImageViews through a Glide request, or decodes a Base64 string straight into a
 * view. The public overloads fill in defaults (no placeholder, no radius, no circle) and funnel
 * into one private method that sets the placeholder, checks context and URL, and builds the
 * request. Passing no view turns the load into a preload that only fills Glide's cache. The Base64
 * path reads the image bounds first and then decodes once at a reduced sample size.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * @describe 图片加载工具类
 */
public class DImageLoader {
    private static final String TAG = DImageLoader.class.getSimpleName();


    /**
     * No ImageView is passed, so the image is only preloaded into the cache.
     */
    public static void loadImage(Context context, String url) {
        loadImage(context, url, null, 0, 0, false);
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0, 0, false);
    }

    public static void loadImage(String url, ImageView imageView, int placeholderId) {
        loadImage(url, imageView, placeholderId, 0, false);
    }

    public static void loadImage(String url, ImageView imageView, int placeholderId, boolean isCircle) {
        loadImage(url, imageView, placeholderId, 0, isCircle);
    }

    public static void loadImage(String url, ImageView imageView, int placeholderId, int radius) {
        loadImage(url, imageView, placeholderId, radius, false);
    }

    private static void loadImage(String url, ImageView imageView, int placeholderId, int radius, boolean isCircle) {
        if (imageView == null) {
            Log.e(TAG, "loadImage 失败  imageView");
            return;
        }
        // The context comes from the view, so these overloads need no Context argument.
        Context context = imageView.getContext();
        loadImage(context, url, imageView, placeholderId, radius, isCircle);
    }

    private static void loadImage(Context context, String url, ImageView imageView, int placeholderId, int radius, boolean isCircle) {

        // The placeholder is shown before the context and URL checks, so an empty URL still leaves
        // it visible; on the preload path the view is null but placeholderId is 0 there, so this
        // line is skipped.
        if (placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }

        if (context == null) {
            Log.e(TAG, "loadImage 失败  context不能为空");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "loadImage 失败  url不能为空");
            return;
        }

        GlideRequest<Drawable> request = GlideApp
                .with(context)
                .load(url);

        if (placeholderId != 0) {
            request.placeholder(placeholderId);
        }

        // A radius of 0 or less leaves the corners square.
        if (radius > 0) {
            request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));  //设置圆角
        }
        if (isCircle) {
            request.circleCrop();
        }
        // Null only on the preload path, where the result goes to the cache instead of a view.
        if (imageView != null) {
            request.into(imageView);
        } else {
            request.preload();
        }
    }

    public static void loadImageFromBase64(ImageView imageView, String base64, int placeholderId) {
        imageView.setImageResource(placeholderId);
        if (!TextUtils.isEmpty(base64)) {

            // The tag records which string this view is showing; an empty string clears it in the
            // else branch.
            imageView.setTag(base64);
            //得到ImageView的宽和高
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // A side without a fixed size (no params, 0 as with weights, or MATCH_PARENT) gives a
            // ratio of 1, so the image is not scaled down.
            int width = params != null ? params.width : 0;
            int height = params != null ? params.height : 0;

            BitmapFactory.Options option = new BitmapFactory.Options();

            //设置成了true,不占用内存，只获取bitmap宽高
            option.inJustDecodeBounds = true;

            //通过Base64编码转换成字节
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);

            // Example: an 800x600 image in a 200x100 view gives 4 and 6; the smaller, 4, is used
            // so neither side ends up below the view size (200x150).
            int sampleWidth = width > 0 ? option.outWidth / width : 1;
            int sampleHeight = height > 0 ? option.outHeight / height : 1;

            //真正去解析图片
            option.inJustDecodeBounds = false;
            option.inSampleSize = Math.min(sampleWidth, sampleHeight);
            // Clamped to 1 because integer division gives 0 when the image is smaller than the
            // view.
            option.inSampleSize = Math.max(1, option.inSampleSize);

            if (base64.equals(imageView.getTag())) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
                //给ImageView设置好缩放后的Bitmap
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setTag(null);
        }
    }
}
