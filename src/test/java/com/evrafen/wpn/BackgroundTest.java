/*
 * Runs MyService under Robolectric's ServiceController against the local WeatherServer and reads
 * what it stores in the "value" preferences; the last test draws a Widget from hand-written values
 * instead. Each service test sets a location fix first, starts the service, then blocks until the
 * "flag" key appears before asserting, since the service stores from background work. The cleanup
 * test compares Timer- thread counts and location listeners before two starts and after a destroy.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** MyService stores the weather under "value", and Widget draws it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Kept so a test can send a second start to the same instance and then destroy it.
     */
    private ServiceController<MyService> service;

    /** Starts MyService as the system does and waits for its first store. */
    private SharedPreferences startService() throws Exception {
        Device.weatherServer();
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        SharedPreferences value = Device.context().getSharedPreferences("value", Context.MODE_PRIVATE);
        // The tests take flag as the sign that a store is complete; Device.until gives up after
        // about 10 s without failing.
        Device.until(() -> value.contains("flag"));
        return value;
    }

    @Test
    public void serviceStoresTheWeatherAtOnce() throws Exception {
        // GPS fix in Berlin; the expected strings are what the test server answers for this point.
        Device.fix(LocationManager.GPS_PROVIDER, 52.5, 13.4);
        SharedPreferences value = startService();

        assertEquals("Berlin", value.getString("city", null));
        assertEquals("-2", value.getString("current", null));
        assertEquals("Wed, 16-Dec-2026", value.getString("date", null));
        assertEquals("-4", value.getString("min", null));
        assertEquals("0", value.getString("max", null));
        assertEquals("Snow", value.getString("report", null));
        assertTrue(value.getString("image", "").length() > 0);
    }

    @Test
    public void serviceWithoutGpsFixStoresTheWeatherOfTheNetworkCity() throws Exception {
        // Only a network fix is set, so the city must come from the network provider.
        Device.fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35);
        SharedPreferences value = startService();

        assertEquals("Ile-de-France", value.getString("city", null));
        assertEquals("6", value.getString("current", null));
    }

    /**
     * java.util.Timer names its threads Timer-n by default, so this counts timers still alive in
     * the JVM.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void serviceStartedTwiceThenStoppedLeavesNoTimerOrListener() throws Exception {
        Device.fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35);
        // Counted before the start, so threads left by earlier tests don't count against this one.
        long before = timers();
        SharedPreferences value = startService();
        // Removing flag lets the wait below see the store made by the second start, id 2.
        value.edit().remove("flag").commit();
        service.startCommand(0, 2);
        Device.until(() -> value.contains("flag"));
        service.destroy();
        // A cancelled Timer's thread exits on its own schedule, so the count is polled.
        Device.until(() -> timers() == before);

        assertEquals(before, timers());
        assertTrue(shadowOf(Device.context().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void widgetDrawsTheStoredValuesAndRefreshes() {
        // Values go straight into the preferences, so this test needs no service or server.
        Device.context().getSharedPreferences("value", Context.MODE_PRIVATE).edit().putString("city", "Berlin").putString("current", "-2")
                .putString("min", "-4").putString("max", "0").putString("wind", "12").putString("humidity", "88")
                .putString("date", "Wed, 16-Dec-2026").putString("report", "Snow").commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.context()));
        // The shadow inflates R.layout.weather and runs Widget's update for the new id.
        int id = widgets.createWidget(Widget.class, R.layout.weather);
        View view = widgets.getViewFor(id);

        assertEquals("Berlin", ((TextView) view.findViewById(R.id.city)).getText().toString());
        assertEquals("-2ºC", ((TextView) view.findViewById(R.id.current)).getText().toString());
        // Min and max are joined with a slash and one ºC, so -4 and 0 give -4/0ºC.
        assertEquals("-4/0ºC", ((TextView) view.findViewById(R.id.min_max)).getText().toString());
        assertEquals("12mph", ((TextView) view.findViewById(R.id.wind)).getText().toString());
        assertEquals("88%", ((TextView) view.findViewById(R.id.humidity)).getText().toString());
        assertEquals("Snow", ((TextView) view.findViewById(R.id.report)).getText().toString());

        view.findViewById(R.id.refresh).performClick();
        // Flushes the main looper so that the refresh click's broadcast is recorded.
        ShadowLooper.idleMainLooper();
        Intent update = shadowOf(Device.context()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        // A tap on the widget body, not on refresh, is expected to open Full_Forcast.
        view.performClick();
        assertEquals(Full_Forcast.class.getName(), shadowOf(Device.context()).getNextStartedActivity().getComponent().getClassName());
    }
}
