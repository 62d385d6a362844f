/*
 * Checks that XCRoundRectImageView, used as a container, clips a child that fills it. A red child
 * is laid out in an exact 100×100 box and drawn into a bitmap. The corner pixels must stay
 * transparent, while the center and the middle of the top edge stay red.
 */
package com.evvatec.musictraining;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.musictraining.netease.widget.XCRoundRectImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Native graphics mode makes drawing land in real bitmap pixels, which the pixel checks read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundRectLayoutTest {

    @Test
    public void childrenAreClippedToRoundedCorners() {
        XCRoundRectImageView layout = new XCRoundRectImageView(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        child.setBackgroundColor(Color.RED);
        layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // (0,0) and (99,99) are the outermost corners; a freshly created ARGB_8888 bitmap is fully
        // transparent, so alpha 0 there means clipping left them undrawn.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 99)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 0));
    }
}
