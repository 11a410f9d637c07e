/*
 * Robolectric tests for GeoLocator with a shadowed location manager and Geocoder replaced by
 * GeocoderAnswers. They check what reaches the native game through the strings nativeGameLog
 * returns. Each test starts with both providers on and a geocoder that answers with the admin area
 * 東京都. A fix must yield one geoLocationResult line with id, coordinates and prefecture. Every
 * failure must show an error dialog whose button reports the id with zero coordinates and an empty
 * prefecture.
 */
package jp.co.obnonix.ALib;

import static jp.co.obnonix.gurunyaga.TestSupport.await;
import static jp.co.obnonix.gurunyaga.TestSupport.nativeGameLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import jp.co.obnonix.gurunyaga.NyagaActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoLocatorTest.GeocoderAnswers.class)
public class GeoLocatorTest {

    /** The geocoder's answers: the addresses (null when nothing matches), or an IOException. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswers {
        /**
         * Static because Robolectric creates the shadow instances itself; launch resets both
         * before each test.
         */
        static List<Address> addresses;
        static boolean serviceDown;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (serviceDown) {
                throw new IOException("service not available");
            }
            return addresses;
        }
    }

    ShadowLocationManager locationManager;

    @Before
    public void launch() {
        NyagaActivity game = Robolectric.setupActivity(NyagaActivity.class);
        // Both providers start enabled; the error test switches them as each case needs.
        locationManager = shadowOf(game.getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address tokyo = new Address(Locale.JAPAN);
        tokyo.setAdminArea("東京都");
        // Reset per test because the fields are static, and an earlier test may have nulled the
        // list or set serviceDown.
        GeocoderAnswers.addresses = Collections.singletonList(tokyo);
        GeocoderAnswers.serviceDown = false;
    }

    /**
     * These coordinates appear as 35.68 139.76 in the expected native line.
     */
    static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(35.68);
        location.setLongitude(139.76);
        return location;
    }

    GeoLocator locate() {
        // 7 is the id expected in every geoLocationResult line; 5000 matches the 5000 ms idle
        // after which the last error case expects its dialog.
        GeoLocator locator = new GeoLocator(7, 5000);
        locator.startLocating();
        // Idling runs whatever startLocating posted to the main looper before any fix is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        return locator;
    }

    /** The error dialog is shown, and its button alone reports, with no location. */
    static void closeErrorDialog() throws InterruptedException {
        // await polls until the dialog appears instead of assuming it is already showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The id comes back with 0.0 coordinates and an empty prefecture, and it must be the only
        // geoLocationResult line since the log was last cleared.
        assertEquals(List.of("geoLocationResult 7 0.0 0.0 "),
                nativeGameLog().stream().filter(msg -> msg.startsWith("geoLocationResult")).collect(Collectors.toList()));
        // Clearing both lets the next case see only its own dialog and native line.
        ShadowAlertDialog.reset();
        ShadowLog.clear();
    }

    @Test
    public void theFirstFixReachesTheGameWithItsPrefecture() throws Exception {
        GeoLocator locator = locate();
        // simulateLocation delivers the fix to whatever listener GeoLocator registered.
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        // The geocoder's admin area becomes the prefecture in the native line.
        await(() -> nativeGameLog().contains("geoLocationResult 7 35.68 139.76 東京都"));
        // A second fix, fed straight to the listener, must not produce a second result.
        locator.locationListener.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER));
        assertEquals(1, nativeGameLog().stream().filter(msg -> msg.startsWith("geoLocationResult")).count());
        // The success path shows no error dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachErrorShowsADialogThatReportsNoLocation() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With no provider enabled, startLocating returns false and still shows the dialog.
        assertFalse(new GeoLocator(7, 5000).startLocating());
        closeErrorDialog();
        // Only the network provider is turned back on, and the remaining cases send network fixes.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // A null address list means no match, which must end in the error dialog.
        GeocoderAnswers.addresses = null;
        locate();
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        closeErrorDialog();

        // An IOException from the geocoder must also end in the dialog.
        GeocoderAnswers.serviceDown = true;
        locate();
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        closeErrorDialog();

        // With no fix at all, idling the full 5000 ms must bring up the dialog.
        locate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        closeErrorDialog();
    }
}
