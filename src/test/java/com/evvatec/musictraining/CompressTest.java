/*
 * Runs the Light compression library with native graphics, so bitmaps hold real pixels. A solid
 * red 120x90 picture goes in through Light directly, and through CompressFactory from a file, a
 * byte array and a color resource. Each output file is decoded back and must be a JPEG of the
 * asked size whose centre kept the color.
 */
package com.evvatec.musictraining;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.light.body.CompressArgs;
import com.light.body.Light;
import com.light.proxy.CompressFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Quality 80 and RGB_565, with autoRecycle so the input bitmap is recycled after compressing.
     * The width and height are the output size asked for.
     */
    private static CompressArgs args(int width, int height) {
        return new CompressArgs.Builder().quality(80).width(width).height(height)
                .autoRecycle(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** Decodes the written file and checks it is a JPEG of the asked size that kept the picture. */
    private static void assertJpeg(String path, int width, int height, int color) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] data = Files.readAllBytes(new File(path).toPath());
        Bitmap out = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(width, out.getWidth());
        assertEquals(height, out.getHeight());
        int centre = out.getPixel(width / 2, height / 2);
        // JPEG is lossy, so each channel of the centre pixel may differ from the expected color by
        // up to 24.
        assertEquals(Color.red(color), Color.red(centre), 24);
        assertEquals(Color.green(color), Color.green(centre), 24);
        assertEquals(Color.blue(color), Color.blue(centre), 24);
    }

    @Test
    public void lightWritesJpegOfAskedSizeAndRecyclesTheBitmap() throws Exception {
        Bitmap page = red();
        String path = new File(tmp.getRoot(), "page.jpg").getPath();
        // 120x90 is asked down to 60x40, which changes the aspect ratio, and the file must still
        // be exactly 60x40.
        Light.getInstance().compress(page, args(60, 40), path);
        assertJpeg(path, 60, 40, Color.RED);
        assertTrue(page.isRecycled());
    }

    @Test
    public void factoryCompressesFileBytesAndResource() throws Exception {
        File png = tmp.newFile("in.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        red().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        try (FileOutputStream fos = new FileOutputStream(png)) {
            fos.write(bytes.toByteArray());
        }
        String out = new File(tmp.getRoot(), "out.jpg").getPath();
        // File source: the red bitmap saved as a PNG on disk, compressed to 30x20.
        assertTrue(CompressFactory.createCompress(CompressFactory.Compress.File, args(30, 20), png.getPath()).compress(out));
        assertJpeg(out, 30, 20, Color.RED);
        // Bytes source: the same PNG bytes, written to the same out path, which replaces the
        // previous result.
        assertTrue(CompressFactory.createCompress(CompressFactory.Compress.Bytes, args(25, 35), bytes.toByteArray()).compress(out));
        assertJpeg(out, 25, 35, Color.RED);
        // Resource source: a color resource id, expected to come out as a 16x16 picture filled
        // with that color.
        assertTrue(CompressFactory.createCompress(CompressFactory.Compress.Resource, args(16, 16), R.color.color_red).compress(out));
        assertJpeg(out, 16, 16, RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_red));
    }
}
