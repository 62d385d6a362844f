/*
 * Clips its child views to a rounded rectangle with a corner radius of 10dp. Each size change
 * rebuilds a path that covers everything outside the padded rounded rect. Each draw renders the
 * children into an offscreen layer and then erases that outside region with a DST_OUT paint, so
 * the pixels beneath the view stay untouched.
 */
package com.evvatec.musictraining.netease.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 圆角图片
 */

public class XCRoundRectImageView extends RelativeLayout {

    /**
     * The 10 here is only a placeholder, because init overwrites it with the pixel value of 10dp.
     */
    private int cornerRadius = 10;/*dp*/
    private Paint paint;

    public Path mClipPath;
    private RectF layer;
    public XCRoundRectImageView(Context context) {
        super(context);
        init(context,null,0);
    }

    public XCRoundRectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public XCRoundRectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The dp value is scaled by screen density and truncated by the cast, so a density of 2.0
        // gives 20 px and 2.625 gives 26 px.
        cornerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics());

        if(paint == null) {
            paint = new Paint();
            mClipPath = new Path();
            paint.setAntiAlias(true);
            paint.setColor(-256);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // Inverse winding fills the area outside the rounded rect, which is the part DST_OUT
            // erases from the children's layer.
            mClipPath.setFillType(Path.FillType.INVERSE_WINDING);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layer spans the whole view while the rounded rect is inset by the padding, so padded
        // areas are cut away along with the corners.
        layer = new RectF(0.0F, 0.0F, (float)w, (float)h);
        RectF roundRect = new RectF((float)this.getPaddingLeft(), (float)this.getPaddingTop(), (float)(this.getWidth() - this.getPaddingRight()), (float)(this.getHeight() - this.getPaddingBottom()));
        // The path is reset before the new shape is added, so resizes never stack outlines on top
        // of each other.
        mClipPath.reset();
        mClipPath.addRoundRect(roundRect, (float)cornerRadius, (float)cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into a separate layer, so DST_OUT only cuts their pixels and not whatever
        // lies under this view.
        int saveCount = canvas.saveLayer(this.layer, (Paint)null, 31);
        super.dispatchDraw(canvas);
        // DST_OUT clears layer pixels where the inverse path has alpha (outside the round rect),
        // so only the paint's alpha matters, not its color.
        canvas.drawPath(this.mClipPath, this.paint);
        canvas.restoreToCount(saveCount);
    }


}
