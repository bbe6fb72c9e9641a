/*
 * Static helpers that set up Robolectric's device for the tests. They set connectivity through the
 * ConnectivityManager shadow and last known fixes through the LocationManager shadow, and they set
 * the weather.server property. They also offer a polling wait that keeps the main looper running
 * while background threads finish.
 */
package com.evrafen.wpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import weather.WeatherServer;

/** The device as tests set it up: network, location fixes and the stand-in weather server. */
final class Device {
    /**
     * Kept between calls, so later tests reuse the running server instead of binding another port.
     */
    private static String server;

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in weather server once, on a free port, and points the weather client at it. */
    static void weatherServer() throws Exception {
        if (server == null)
            server = "http://localhost:" + WeatherServer.start(0).getAddress().getPort();
        // Set on every call because a test may point the property elsewhere, as
        // serverDownShowsFail does.
        System.setProperty("weather.server", server);
    }

    static void online(boolean connected) {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        // A null active network is what Network_Check reads as offline.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A last known fix of a provider, which is also turned on. */
    static void fix(String provider, double latitude, double longitude) {
        LocationManager manager = context().getSystemService(LocationManager.class);
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(provider, true);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    /** Runs the main looper until the condition holds, while background work (HTTP, AsyncTask) goes on. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; on timeout it returns quietly and the caller's
        // asserts report the failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs anything posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }
}
