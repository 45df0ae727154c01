/*
 * Robolectric test that the ad ids fetched at start reach the settings screen's banner. It also
 * checks that repeated openings of the downloads screen set up an interstitial only on some of
 * them, using the fetched interstitial id.
 */
package com.brilania.wpapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.RelativeLayout;

import com.brilania.wpapps.activity.fragment.DownloadActivity;
import com.brilania.wpapps.activity.fragment.SettingsActivity;
import com.brilania.wpapps.trickstoweightloss.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs once before the class's tests, so every test here sees the same servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    /**
     * Reads the private mInterstitialAds field by reflection; null means that opening set up no
     * interstitial.
     */
    private static InterstitialAd interstitial(DownloadActivity activity) throws Exception {
        Field field = DownloadActivity.class.getDeclaredField("mInterstitialAds");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void idsFetchedAtStartFillBannersAndCountedInterstitials() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The ids arrive asynchronously, so this polls until the sixth banner id is non-empty
        // before reading any of them.
        TestHost.waitFor(() -> !AdsProvider.getBannerId6(context).isEmpty());
        assertEquals("ca-app-pub-0000000000000000/1000000001", AdsProvider.getBannerId1(context));
        assertEquals("ca-app-pub-0000000000000000/2000000001", AdsProvider.getInterstitialId1(context));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The banner is expected as the first child of the layout with id bottom_ads_view.
        AdView banner = (AdView) ((RelativeLayout) settings.findViewById(R.id.bottom_ads_view)).getChildAt(0);
        assertEquals(AdsProvider.getBannerId6(context), banner.getAdUnitId());

        // the stand-in's interval for the downloads screen is 2: openings 1 and 3 ask for one
        TestHost.waitFor(() -> AdsProvider.DEFAULT_ADS_INTERSTITIAL2_COUNT == 2);
        // Each buildActivity(...).setup() makes a new instance, so the differing results show the
        // opening count is kept outside the activity.
        assertNotNull(interstitial(Robolectric.buildActivity(DownloadActivity.class).setup().get()));
        assertNull(interstitial(Robolectric.buildActivity(DownloadActivity.class).setup().get()));
        InterstitialAd third = interstitial(Robolectric.buildActivity(DownloadActivity.class).setup().get());
        assertEquals(AdsProvider.getInterstitialId1(context), third.getAdUnitId());
    }
}
