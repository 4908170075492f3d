/*
 * Loads images into ImageView widgets through Picasso, from either a URL string or a resource id,
 * with a fixed scale mode and an optional shape. Every request uses the placeholder and error
 * resource ids read from Setting and is tagged with the view's context, so Picasso can pause or
 * cancel all of a screen's loads together. The two inner Transformation classes take the decoded
 * bitmap, cut its centered square and repaint it either with rounded corners or as a circle; the
 * rounded and circle methods attach them per request.
 */
package com.lormerex.homeprise.app.AppHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.lormerex.homeprise.Manager.Setting;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ImageHelper
{

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Single Pattern   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final ImageHelper ourInstance = new ImageHelper();
    /**
     * Single shared instance; the class holds no state, so every caller gets the same helper.
     */
    public static ImageHelper getInstance() {
        return ourInstance;
    }
    private ImageHelper()
    {
    }

    /**
     * fit() waits until the view is measured and resizes to its bounds, then centerCrop() fills
     * those bounds and cuts off the overflow; the scale type is set first so the placeholder is
     * cropped the same way.
     */
    public void setImage(ImageView imageView,String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(url).fit().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerCrop().into(imageView);
    }

    public void setImageDrawable(ImageView imageView,int resId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(resId).fit().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerCrop().into(imageView);
    }


    /**
     * Same load as setImage, plus RoundedTransform applied to the decoded bitmap before it is
     * cropped to the view.
     */
    public void setImageRounded(ImageView imageView,String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(url).fit().transform(new RoundedTransform()).placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerCrop().into(imageView);
    }

    public void setImageRoundedDrawable(ImageView imageView,int resId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(resId).fit().transform(new RoundedTransform()).placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerCrop().into(imageView);
    }


    /**
     * centerInside() shrinks the image until it fits wholly inside the view, leaving empty space
     * rather than cutting edges.
     */
    public void setImageCenterInside(ImageView imageView,String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(imageView.getContext()).load(url).fit().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerInside().into(imageView);
    }

    public void setImageCenterInside(ImageView imageView,int resId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(imageView.getContext()).load(resId).fit().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerInside().into(imageView);
    }

    /**
     * noFade() skips Picasso's fade-in, so the circular bitmap replaces the placeholder at once.
     */
    public void setImageCenterInsideCircle(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(url).fit().transform(new CircleTransform()).noFade().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).centerInside().into(imageView);
    }

    public void setImageCenterInsideCircleFromResource(ImageView imageView, int resId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext()).load(resId).fit().transform(new CircleTransform()).noFade().centerInside().placeholder(Setting.getInstance().getLoadingImageResID()).error(Setting.getInstance().getErrorImageResID()).tag(imageView.getContext()).into(imageView);
    }

    //Transform the corners to a rounded ones
    public class RoundedTransform implements Transformation {
        /**
         * Works on the largest centered square of the source; the result is painted through a
         * shader, so pixels outside the rounded shape stay transparent.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            // Example: a 300x200 source gives size 200, x 50 and y 0, so 50 pixels are cut from
            // each side.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the region covers all of it; only a
            // distinct copy lets the source be recycled.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());


            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader;
            // CLAMP would repeat edge pixels, but the drawn shape never reaches past the square,
            // so only the square itself is sampled.
            shader = new BitmapShader(squaredBitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Corner radius is an eighth of the side: a 200-pixel square gets a radius of 25.
            float r = size / (float) 8;
            canvas.drawRoundRect(new RectF(0, 0, size, size), r, r, paint);

            // The squared copy is needed only as the shader's input and is freed once drawn.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override public String key() { return "circle";}
    }

    //Crops the image to a circle
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // Same centered-square cut as RoundedTransform; a 300x200 source yields a 200x200
            // square.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());


            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader;
            shader = new BitmapShader(squaredBitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Radius and center are both half the side, so a 200-pixel square gives a circle at
            // (100, 100) with radius 100, touching all four edges.
            float r = size / (float) 2;
            canvas.drawCircle(r,r,r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override public String key() { return "circle";}
    }

}
