/*
 * Draws the view's image as a circle on top of a slightly larger circle painted in the border
 * colour with a soft shadow. setup creates both paints and switches the view to a software layer
 * so that paintBorder's shadow layer is rendered. onMeasure stores the inner size, with the border
 * taken off each side, in viewWidth and viewHeight, and onDraw reads viewWidth to place both
 * circles, so drawing depends on an earlier measure pass. Every onDraw reloads the bitmap from the
 * current drawable and builds a new shader scaled to the canvas.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mirelor.schoolhui.util.ScreenUtils;

//圆形ImageView，带阴影效果的圆形图片
public class ShadowImageView extends AppCompatImageView {

    /**
     * paint fills the inner circle with the image shader; paintBorder draws the outer circle that
     * carries the border colour and the shadow.
     */
    private Paint paint;
    private Paint paintBorder;
    private Bitmap image;
    private BitmapShader shader;

    private int viewWidth;
    private int viewHeight;
    /**
     * Read as dp: onMeasure and onDraw both pass it through dp2px before using it as pixels.
     */
    private int borderWidth = 4;
    /**
     * Used as the shadow blur radius and also subtracted from both circle radii so that the shadow
     * stays inside the view.
     */
    private int shadowRadius = 15;
    private Context mContext;

    public ShadowImageView(Context context) {
        super(context);
        // setup runs before mContext is assigned, so nothing reached from setup may use mContext.
        setup();
        this.mContext=context;
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
        this.mContext=context;
    }
    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
        this.mContext=context;
    }

    private void setup() {
        paint = new Paint();
        paint.setAntiAlias(true);

        paintBorder = new Paint();
        setBorderColor(Color.WHITE);
        paintBorder.setAntiAlias(true);

       // 关闭硬件加速，使用阴影需要关闭硬件加速
       setLayerType(View.LAYER_TYPE_SOFTWARE, paintBorder);
       // 设置阴影 radius， x偏移量， y偏移量，阴影颜色
       paintBorder.setShadowLayer(shadowRadius,0, 0, Color.parseColor("#1f000000"));
    }

    public void setBorderWidth(int borderWidth) {
        // The value is kept in dp and converted to pixels where it is used, and invalidate
        // triggers a redraw with the new width.
        this.borderWidth = borderWidth;
        this.invalidate();
    }

    public void setBorderColor(int  borderColor) {
        if (paintBorder != null) {
            paintBorder.setColor(borderColor);
        }
        this.invalidate();
    }


    //加载图片
    private void loadBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        // For Glide GIF drawables only the first frame is used, so an animated GIF is drawn as a
        // still image.
        if (drawable instanceof GifDrawable){
            image =((GifDrawable)drawable).getFirstFrame();
        }else if (drawable instanceof BitmapDrawable){
            image = ((BitmapDrawable) drawable).getBitmap();
        }else{
            // Other drawables are rendered into a bitmap of their intrinsic size, or the view size.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            if (w <= 0 || h <= 0) {
                image = null;
                return;
            }
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(image);
            Rect oldBounds = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(bitmapCanvas);
            drawable.setBounds(oldBounds);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        //加载图片
        loadBitmap();
        // Without a drawable, nothing is drawn, not even the border circle.
        if(image == null) return;

        // The bitmap is stretched to the whole canvas without filtering, and CLAMP repeats its
        // edge pixels beyond its bounds.
        shader = new BitmapShader(Bitmap.createScaledBitmap(image, canvas.getWidth(), canvas.getHeight(), false), BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        paint.setShader(shader);

        // Example: a 100 px view with borderWidth 4 dp at density 2 gives 8 px, so viewWidth is 84
        // and circleCenter is 42. Both circles are then centred at 50; the border circle's radius
        // is 42+8-15=35 and the image circle's radius is 42-15=27.
        int circleCenter = viewWidth / 2;
        //画圆形边框和阴影
        canvas.drawCircle(circleCenter + ScreenUtils.dp2px(mContext,borderWidth) ,
                circleCenter + ScreenUtils.dp2px(mContext,borderWidth),
                circleCenter + ScreenUtils.dp2px(mContext,borderWidth) - shadowRadius,
                paintBorder);
        //画图片
        canvas.drawCircle(circleCenter  + ScreenUtils.dp2px(mContext,borderWidth),
                circleCenter + ScreenUtils.dp2px(mContext,borderWidth),
                circleCenter - shadowRadius, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // Inner size after removing the converted border width from both sides; onDraw uses it to
        // locate the centre.
        viewWidth = width - (ScreenUtils.dp2px(mContext,borderWidth) * 2);
        viewHeight = height - (ScreenUtils.dp2px(mContext,borderWidth) * 2);

        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int  result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            // For an UNSPECIFIED spec, the full width from the previous measure is reused.
            result = viewWidth + ScreenUtils.dp2px(mContext,borderWidth) * 2;
        }

        return result;
    }

    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = viewHeight + ScreenUtils.dp2px(mContext,borderWidth) * 2;
        }

        // The height is returned as measured, so an EXACTLY spec of 100 yields 100.
        return result;
    }

}
