/*
 * Checks the rewarded-video path behind the bonus-life button under Robolectric, where an ad load
 * finishes on the main looper's next turn, and only when a network is active. Tests switch the
 * active network through the shadow connectivity manager, advance the looper, and read
 * CheckVideoAds, the toast text and IronSource's log lines. keepNetwork saves the starting network
 * so a test can remove it and later restore it.
 */
package com.quiz.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest
{
    /**
     * The gap the tests expect between repeated ad requests after a load fails.
     */
    static final long REFRESH_MS = 7000;

    ShadowConnectivityManager connectivity;
    NetworkInfo network;

    @Before
    public void keepNetwork()
    {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = shadowOf(manager);
        // Kept so tests that clear the network can put the same connection back.
        network = manager.getActiveNetworkInfo();
    }

    @Test
    public void bonusLifeButtonPlaysTheVideoRewardsAndLoadsTheNext()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.bonus_life_button).performClick();

        // Showing plays the reward callback at once, so the toast exists right after the click
        // while the next ad is still unloaded.
        assertEquals("You got a bonus life!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.videoAdsHelper.CheckVideoAds());
        // Running the looper completes the next load, requested after the video closed.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.videoAdsHelper.CheckVideoAds());
    }

    @Test
    public void playingBeforeTheNextAdHasLoadedIsNoFill()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.bonus_life_button).performClick();
        // The second click comes before the looper runs, so no ad is loaded and the no-fill toast
        // follows the reward toast.
        activity.findViewById(R.id.bonus_life_button).performClick();

        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No video is available right now. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheAdIsRequestedAgainEverySevenSeconds()
    {
        connectivity.setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.videoAdsHelper.CheckVideoAds());

        // After one interval with no network, the repeated load fails again.
        ShadowLooper.idleMainLooper(REFRESH_MS, TimeUnit.MILLISECONDS);
        assertFalse(activity.videoAdsHelper.CheckVideoAds());

        connectivity.setActiveNetworkInfo(network);
        // With the network back, the next repeated load succeeds.
        ShadowLooper.idleMainLooper(REFRESH_MS, TimeUnit.MILLISECONDS);
        assertTrue(activity.videoAdsHelper.CheckVideoAds());

        activity.findViewById(R.id.bonus_life_button).performClick();
        assertEquals("You got a bonus life!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesIronSourceAndDestroyStopsTheCheck()
    {
        connectivity.setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ShadowLog.clear();
        controller.pause();
        // Pause and resume reach IronSource in that order, seen as its first two log lines.
        assertTrue(ShadowLog.getLogsForTag("IronSource").get(0).msg.startsWith("onPause"));
        controller.resume();
        assertTrue(ShadowLog.getLogsForTag("IronSource").get(1).msg.startsWith("onResume"));

        controller.pause().stop().destroy();
        connectivity.setActiveNetworkInfo(network);
        // After destroy, two intervals with the network restored still load nothing, so the
        // repeated requests have stopped.
        ShadowLooper.idleMainLooper(2 * REFRESH_MS, TimeUnit.MILLISECONDS);
        assertFalse(activity.videoAdsHelper.CheckVideoAds());
    }
}
