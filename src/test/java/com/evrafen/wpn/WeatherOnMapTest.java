/*
 * Runs Weather_on_map with a London network fix against the local weather server and checks the
 * single marker it keeps: title, temperature snippet, info window and camera. Searches go through
 * the search box's editor action. The tests then check that a found city replaces the marker and
 * that an empty or unknown one keeps it. The last two cover leaving while geocoding and starting
 * offline.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherOnMapTest {
    /**
     * Set by open, then read by search and by the assertions.
     */
    private Weather_on_map activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        Device.weatherServer();
        Device.online(true);
        Device.fix(LocationManager.NETWORK_PROVIDER, 51.51, -0.12);
    }

    private Marker open() throws Exception {
        activity = Robolectric.setupActivity(Weather_on_map.class);
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.auto_map)).getMap();
        // The marker appears only after background geocoding and the weather request.
        Device.until(() -> !map.getMarkers().isEmpty());
        assertEquals(1, map.getMarkers().size());
        return map.getMarkers().get(0);
    }

    /** Types a city into the search box, sends the search action and waits for its geocoding. */
    private void search(String city) throws Exception {
        EditText box = activity.findViewById(R.id.search_edit);
        box.setText(city);
        // Sent as the keyboard's search key would send it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void marksTheCityOfTheNetworkFix() throws Exception {
        Marker marker = open();

        assertEquals("London", marker.getTitle());
        assertEquals("8ºC", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(51.51, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.12, map.getCameraPosition().target.longitude, 1e-9);
        // Zoom 10, unlike the 13 used by Show_Near_Places.
        assertEquals(10, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void searchMovesTheMarkerToTheTypedCity() throws Exception {
        Marker london = open();
        search("paris");
        // The old marker is replaced, not moved, so the wait compares object identity.
        Device.until(() -> map.getMarkers().get(0) != london);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);

        assertEquals("Paris", marker.getTitle());
        assertEquals("6ºC", marker.getSnippet());
        // Paris is placed at the geocoded 48.8566, and the camera follows it there.
        assertEquals(48.8566, marker.getPosition().latitude, 1e-9);
        assertEquals(48.8566, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void emptyOrUnknownSearchKeepsTheMarker() throws Exception {
        Marker marker = open();

        search("");
        search("atlantis");
        // Both searches must leave the very same marker object in place.
        assertEquals(List.of(marker), map.getMarkers());
    }

    @Test
    public void leavingWhileGeocodingClosesTheDialogAndStopsUpdates() {
        // Dropping tasks leaves geocoding pending, so the dialog is still up at destroy.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<Weather_on_map> screen = Robolectric.buildActivity(Weather_on_map.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Destroy must also leave no location listener registered.
        assertTrue(shadowOf(Device.context().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void offlineSaysSo() {
        Device.online(false);
        Robolectric.setupActivity(Weather_on_map.class);

        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
    }
}
