package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Abstract base class for interstitial helpers.
 */
public abstract class InterstitialHelperBase {

    /**
     * Shared across all helpers. Once playback pauses after playing, it records the paused item.
     */
    static boolean audioWasPlaying = false;
    static AudioItem lastAudioItem = null;
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // When playback is reported as paused, record the current audio item.
            if ((intent != null) && "".equals(intent.getAction())){

                String requestString = intent.getStringExtra("");

                // valueOf throws when the extra is null or does not name a REQUEST_NAMES constant.
                Constants.REQUEST_NAMES key = Constants.REQUEST_NAMES.valueOf(requestString);

                switch (key) {
                    default:break;
                    case Paused:
                        if(audioWasPlaying) {
                            lastAudioItem = intent.getParcelableExtra("");
                            audioWasPlaying = false;
                        }
                        break;
                }

            }
        }
    }

    // Package-level information that is available to all derived classes
    static Context appContext = null;
    static AudioServiceReceiver audioReceiver = null;

    boolean adsEnabled = true;

    // Action to run when the ad cycle completes.
    private Runnable pendingAction = null;
    /**
     * Clears the action after running it, so it runs at most once even if several completion paths
     * call here.
     */
    private void runPendingAction()
    {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShow(Activity fromActivity);

    protected void onAdDismissed(){
    }

    // Completion methods, to be called by derived classes on completion of the
    // show and close cycles; they run the pending action depending on the display mode.
    protected final void finishShow() {
        // ON_SHOW runs the action when the ad is shown. ON_SHOW_OR_CLOSE runs it on show, or on
        // close if show did not run it.
        if ((getDisplayMode() == DisplayMode.ON_SHOW)
                || (getDisplayMode() == DisplayMode.ON_SHOW_OR_CLOSE)) {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }

    protected final void finishClose() {
        if (getDisplayMode() == DisplayMode.ON_SHOW_OR_CLOSE) {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }

    // Request to show an ad, run the specified action on completion
    public final boolean showAd(Runnable pendingAction) {
        boolean returnValue = false;

        this.pendingAction = pendingAction;

        // In BEFORE_REQUEST mode the action runs here, before availability is checked. The later
        // run does nothing because the action has already been cleared, but onInterstitialFinished
        // may still be called a second time.
        if (getDisplayMode() ==
                DisplayMode.BEFORE_REQUEST) {
            // Run the action right away.
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        returnValue = isAvailable();

        // With no ad available the action still runs, so callers are never blocked waiting for an
        // ad.
        if (!returnValue
                || (getDisplayMode() == DisplayMode.AFTER_REQUEST)) {
            // Run the action without waiting for an ad.
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        return returnValue;
    }

    // Display mode-- decides when the pending action is run
    protected abstract int getDisplayMode();
    protected abstract boolean isAvailable();
    protected abstract boolean isReady();
    protected abstract void loadAd();
}
