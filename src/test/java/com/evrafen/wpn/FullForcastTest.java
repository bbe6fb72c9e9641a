/*
 * Drives Full_Forcast through its cases: online with a GPS fix, offline with values saved in the
 * "weather" preferences, no enabled provider, and failures from the server or from location. Each
 * test sets connectivity and fixes through Device before the activity is created, because the
 * activity reads them during setup. It then waits for background loading by polling a view or the
 * latest toast.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullForcastTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts pointed at the local server; serverDownShowsFail overrides the
        // property after this.
        Device.weatherServer();
    }

    private static String text(Full_Forcast activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineShowsTodayAndFourDaysByGpsAndSavesThem() throws Exception {
        Device.online(true);
        Device.fix(LocationManager.GPS_PROVIDER, 51.5, -0.1);
        Full_Forcast activity = Robolectric.setupActivity(Full_Forcast.class);
        // current stays empty until the loaded forecast is drawn, so its text marks completion.
        Device.until(() -> text(activity, R.id.current).length() > 0);

        // The expected strings are what the test server answers for 51.5, -0.1.
        assertEquals("8ºC", text(activity, R.id.current));
        assertEquals("England", text(activity, R.id.city));
        assertEquals("Wed, 16-Dec-2026", text(activity, R.id.date));
        assertEquals("Sunrise: 7:58 am", text(activity, R.id.rise));
        assertEquals("Sunset: 3:51 pm", text(activity, R.id.sat));
        assertEquals("Humidity: 81%", text(activity, R.id.humid));
        assertEquals("Wind: 10mph", text(activity, R.id.wind));
        // The min view carries the forecast text and the minimum on two lines.
        assertEquals("Cloudy\nMinimum: 5ºC", text(activity, R.id.min));
        assertEquals("Maximum: 9ºC", text(activity, R.id.max));
        // Cloudy selects the party_cl background.
        assertEquals(R.drawable.party_cl, shadowOf(activity.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        assertNotNull(((ImageView) activity.findViewById(R.id.cur_image)).getDrawable());
        assertEquals("Thu", text(activity, R.id.day_text1));
        assertEquals("Rain", text(activity, R.id.w1));
        // Day rows read max/min, so a maximum of 8 and a minimum of 4 give 8/4ºC.
        assertEquals("8/4ºC", text(activity, R.id.mm1));
        assertEquals("Sun", text(activity, R.id.day_text4));
        assertEquals("Snow", text(activity, R.id.w4));

        // The online path saves what the offline test below reads: plain numbers without units,
        // the forecast text under backimage, and the days under numbered keys such as min4.
        SharedPreferences saved = activity.getSharedPreferences("weather", Context.MODE_PRIVATE);
        assertEquals("8", saved.getString("current", null));
        assertEquals("England", saved.getString("city", null));
        assertEquals("Cloudy", saved.getString("backimage", null));
        assertEquals("-1", saved.getString("min4", null));
        assertTrue(saved.getString("cur_image4", "").length() > 0);
    }

    @Test
    public void offlineShowsTheSavedWeather() {
        Device.fix(LocationManager.GPS_PROVIDER, 51.5, -0.1);
        Device.context().getSharedPreferences("weather", Context.MODE_PRIVATE).edit().putString("current", "6").putString("city", "Ile-de-France")
                .putString("date", "Wed, 16-Dec-2026").putString("backimage", "Sunny").putString("forcasttext", "Sunny")
                .putString("min", "1").putString("max", "7").putString("min1", "2").putString("max1", "8")
                .putString("forcasttext1", "Partly Cloudy").putString("forcast_day1", "Thu").commit();
        // Offline is set after the saved values, so the activity must take them instead of making
        // a request.
        Device.online(false);
        Full_Forcast activity = Robolectric.setupActivity(Full_Forcast.class);

        assertEquals("6ºC", text(activity, R.id.current));
        assertEquals("Ile-de-France", text(activity, R.id.city));
        assertEquals("Sunny\nMinimum: 1ºC", text(activity, R.id.min));
        // A backimage of Sunny selects the sunny drawable.
        assertEquals(R.drawable.sunny, shadowOf(activity.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        // min1 2 and max1 8 come out as 8/2ºC, maximum first.
        assertEquals("8/2ºC", text(activity, R.id.mm1));
        assertEquals("Partly Cloudy", text(activity, R.id.w1));
        assertEquals("Thu", text(activity, R.id.day_text1));
    }

    @Test
    public void noProviderAsksAndNoOpensMain() {
        LocationManager manager = Device.context().getSystemService(LocationManager.class);
        // With both providers off, the activity is expected to ask through a dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Full_Forcast activity = Robolectric.setupActivity(Full_Forcast.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is expected to lead back to Main.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsFail() throws Exception {
        // Nothing is expected to listen on port 1, so the request fails and the activity should
        // show Fail.
        System.setProperty("weather.server", "http://localhost:1");
        Device.online(true);
        Device.fix(LocationManager.GPS_PROVIDER, 51.5, -0.1);
        Robolectric.setupActivity(Full_Forcast.class);
        Device.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        // The progress dialog must close on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noFixAnywhereShowsFailFindLocation() throws Exception {
        Device.online(true);
        // No fix is set for any provider, so the location lookup fails.
        Robolectric.setupActivity(Full_Forcast.class);
        Device.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Fail find location", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noGpsFixFallsBackToTheNetworkCity() throws Exception {
        Device.online(true);
        Device.fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35);
        // A controller is kept so the activity can be destroyed below.
        ActivityController<Full_Forcast> screen = Robolectric.buildActivity(Full_Forcast.class).setup();
        Full_Forcast activity = screen.get();
        Device.until(() -> text(activity, R.id.current).length() > 0);

        assertEquals("6ºC", text(activity, R.id.current));
        assertEquals("Ile-de-France", text(activity, R.id.city));
        assertEquals(R.drawable.sunny, shadowOf(activity.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        screen.destroy();
        // After destroy, no location listener may remain registered.
        assertTrue(shadowOf(Device.context().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }
}
