/*
 * Exercises InterstitialHelperBase through a test subclass whose availability and display mode are
 * fixed, counting how often the pending action runs. It also checks that the audio service
 * receiver is registered once across two activities and that a Paused broadcast clears
 * audioWasPlaying.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An ad in the given display mode and availability, counting the runs of its action. */
    private static final class Ad extends InterstitialHelperBase implements Runnable {
        final int displayMode;
        final boolean available;
        int runs;

        /**
         * The fields are set before showAd, so any call showAd makes into these overrides sees
         * them. Every Ad requests its ad at construction, with itself as the action.
         */
        Ad(int displayMode, boolean available) {
            this.displayMode = displayMode;
            this.available = available;
            showAd(this);
        }

        @Override
        public void run() {
            runs++;
        }

        @Override
        protected boolean canShow(Activity fromActivity) {
            return available;
        }

        @Override
        protected int getDisplayMode() {
            return displayMode;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected boolean isReady() {
            return available;
        }

        @Override
        protected void loadAd() {
        }
    }

    @Test
    public void showAdRunsTheActionOnceWhenItsDisplayModeSays() {
        Ad beforeRequest = new Ad(DisplayMode.BEFORE_REQUEST, true);
        // BEFORE_REQUEST runs the action at the request, and the later show and close do not run
        // it again.
        assertEquals(1, beforeRequest.runs);
        beforeRequest.finishShow();
        beforeRequest.finishClose();
        assertEquals(1, beforeRequest.runs);

        assertEquals(1, new Ad(DisplayMode.AFTER_REQUEST, true).runs);
        // An unavailable ad runs the action at once, even in ON_SHOW mode.
        assertEquals(1, new Ad(DisplayMode.ON_SHOW, false).runs);

        Ad onShow = new Ad(DisplayMode.ON_SHOW, true);
        // ON_SHOW waits for the show: a close alone does nothing, and a second show adds no run.
        assertEquals(0, onShow.runs);
        onShow.finishClose();
        assertEquals(0, onShow.runs);
        onShow.finishShow();
        onShow.finishShow();
        assertEquals(1, onShow.runs);

        Ad closed = new Ad(DisplayMode.ON_SHOW_OR_CLOSE, true);
        // ON_SHOW_OR_CLOSE runs the action on whichever comes first, and only once.
        closed.finishClose();
        assertEquals(1, closed.runs);
        Ad shown = new Ad(DisplayMode.ON_SHOW_OR_CLOSE, true);
        shown.finishShow();
        shown.finishClose();
        assertEquals(1, shown.runs);
    }

    @Test
    public void audioReceiverIsRegisteredOnceAndTakesThePauseWhilePlaying() {
        // The static context shared by all helpers is cleared so the registration path runs afresh
        // in this test.
        InterstitialHelperBase.appContext = null;
        Robolectric.buildActivity(Gallery129585.class).setup();
        Robolectric.buildActivity(Gallery129589.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            receivers += receiver instanceof InterstitialHelperBase.AudioServiceReceiver ? 1 : 0;
        }
        // Two activities are set up, and one receiver is registered.
        assertEquals(1, receivers);

        InterstitialHelperBase.audioWasPlaying = true;
        app.sendBroadcast(new Intent("").putExtra("", Constants.REQUEST_NAMES.Paused.name()));
        // Delivers the broadcast, which must clear the flag set above.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioWasPlaying);
    }
}
