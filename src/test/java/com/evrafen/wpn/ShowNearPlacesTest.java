/*
 * Runs Show_Near_Places with a category extra and a network fix, waits for the search dialog to
 * close, then inspects the markers and camera of the fragment's map. The last test holds the
 * search back to check that leaving the screen closes the dialog.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowNearPlacesTest {

    private static GoogleMap open(String place) throws Exception {
        Device.online(true);
        Show_Near_Places activity = Robolectric.buildActivity(Show_Near_Places.class,
                new Intent(Device.context(), Show_Near_Places.class).putExtra("Place", place)).setup().get();
        // The dialog closes in onPostExecute, so once it is hidden the markers are in place.
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.auto_map)).getMap();
    }

    @Test
    public void marksTheBanksNearTheNetworkFix() throws Exception {
        // A network fix, since the activity reads only the network provider.
        Device.fix(LocationManager.NETWORK_PROVIDER, 51.51, -0.12);
        GoogleMap map = open("Bank");

        assertEquals(2, map.getMarkers().size());
        for (Marker bank : map.getMarkers()) {
            assertTrue(bank.getTitle(), bank.getTitle().endsWith(" Bank"));
            assertTrue(bank.getSnippet(), bank.getSnippet().endsWith(", London"));
        }
        // The camera targets the fix, not the markers.
        assertEquals(51.51, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void nothingNearbySaysSo() throws Exception {
        // At 0, 0 no bank is expected, so the activity should toast instead of marking.
        Device.fix(LocationManager.NETWORK_PROVIDER, 0, 0);
        GoogleMap map = open("Bank");

        assertTrue(map.getMarkers().isEmpty());
        assertEquals("No Bank found near you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileSearchingClosesTheDialog() {
        Device.online(true);
        Device.fix(LocationManager.NETWORK_PROVIDER, 51.51, -0.12);
        // An executor that drops tasks keeps the search from running, so the dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<Show_Near_Places> screen = Robolectric.buildActivity(Show_Near_Places.class,
                new Intent(Device.context(), Show_Near_Places.class).putExtra("Place", "Bank")).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
