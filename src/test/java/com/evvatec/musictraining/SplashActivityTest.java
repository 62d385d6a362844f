/*
 * Checks that the splash screen ignores Back while its fade-in runs, and that the end of the
 * fade-in starts WXPageActivity and finishes the splash.
 */
package com.evvatec.musictraining;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.evvatec.musictraining.other.WXPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void backIsSwallowedThenTheFadeInEndOpensTheHomePageAndFinishes() {
        // Frames held back: one frame shows the splash and starts its fade-in, which then waits.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 100 ms lets queued work run so the fade-in is attached and started, while paused frames
        // keep it from advancing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.clBg.getAnimation().hasStarted());
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Resuming frames and idling 2 s lets the fade-in run to its end, which is what starts the
        // home page.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
