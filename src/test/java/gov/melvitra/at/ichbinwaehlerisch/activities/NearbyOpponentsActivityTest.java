/*
 * Robolectric tests that drive NearbyOpponentsActivity against the server TestSupport starts once
 * for the class. The Geocoder shadow makes every place lookup answer the same way. The first test
 * seeds 32 users, each with a saved position. It then enables location and feeds one GPS fix
 * through the shadow LocationManager. It waits for the fix's place name and a first page of 30,
 * then a second page that brings the total to 32. Finally a refresh plus a new fix must store the
 * new latitude and reload the first page. The second test turns both providers off and drives the
 * settings dialog's two buttons.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import unnamed.QuizApi;

/** A location fix saved on the server, the place's name, the nearby list with paging and refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyOpponentsActivityTest.PlaceGeocoder.class)
public class NearbyOpponentsActivityTest {

    /** Every Geocoder the app makes names the place of any point "Graz, Österreich". */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every Geocoder the app creates, ignoring the point
         * and the maximum. The one Address it returns carries only a locality and a country, and
         * the location label is expected to read them joined by a comma.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.GERMANY);
            address.setLocality("Graz");
            address.setCountryName("Österreich");
            return Collections.singletonList(address);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class. All QuizApi and TestSupport calls below go to
        // this server.
        TestSupport.startServer();
    }

    private static ShadowLocationManager locationManager() {
        // Looks up the application's LocationManager on every call and wraps it in its Robolectric
        // shadow. Provider switches and simulated fixes therefore act on the system service the
        // app obtains.
        return shadowOf((LocationManager) GovApplication.getInstance().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time instead of leaving Location's default time of zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void fixIsSavedNamedAndTheNearbyListPagesAndRefreshes() throws Exception {
        // Seeds 32 users, two more than the page size of 30, so the list needs exactly two pages.
        // Each neighbour is logged in before saveUserPosition so the position is stored for that
        // user. The latitude is built as a string: i = 5 gives "47.5" and i = 31 gives "47.31",
        // all at longitude "15.4".
        for (int i = 0; i < 32; i++) {
            TestSupport.logIn("neighbour" + i, "secret");
            QuizApi.saveUserPosition(GovApplication.getInstance(), "47." + i, "15.4");
        }
        // The seeker logs in last, so the activity runs as this user and every neighbour's
        // position is already saved.
        TestSupport.logIn("nearbyseeker", "secret");
        // Grants both location permissions and enables both providers before the activity is
        // built. The second test shows that disabled providers lead to the settings dialog
        // instead.
        shadowOf(GovApplication.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NearbyOpponentsActivity activity = Robolectric.buildActivity(NearbyOpponentsActivity.class).setup().get();
        // The fix is simulated only after setup(), once the activity has had the chance to
        // register for updates. The point lies close to the seeded neighbours.
        locationManager().simulateLocation(fix(47.07, 15.44));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // 30 rows is the first page; the place label is checked only after that page has arrived.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Graz, Österreich", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        // Scrolling to the last row asks for the next page, which adds the remaining 2 users: 30 +
        // 2 = 32.
        SearchUserActivityTest.scrollToEnd(list);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 32);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // as a swipe gesture would. This depends on the support library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh is followed by a fresh fix in another place. The wait passes only when
        // UserPrefs holds the new latitude "48.2" and the list is back to a single page of 30, so
        // refreshing restarts paging.
        locationManager().simulateLocation(fix(48.2, 16.37));
        TestSupport.await(() -> "48.2".equals(unnamed.UserPrefs.getLatitude(activity)) && list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void locationOffShowsTheSettingsDialog() throws Exception {
        TestSupport.logIn("nearbyoff", "secret");
        // With both providers disabled, setup() alone is expected to show the dialog and the
        // noLocation label.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NearbyOpponentsActivity activity = Robolectric.buildActivity(NearbyOpponentsActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.noLocation), ((TextView) activity.findViewById(R.id.location)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button click runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The negative button is expected to finish the activity rather than merely close the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
