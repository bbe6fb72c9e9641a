/*
 * Opens Main and checks that it started MyService, then clicks each of the three buttons and reads
 * back the activity each one started.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startsTheServiceAndOpensEachScreen() {
        Main main = Robolectric.setupActivity(Main.class);
        ShadowActivity shadow = shadowOf(main);
        // onCreate itself starts the service, before any click.
        assertEquals(MyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.full_forecast).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent only.
        assertEquals(Full_Forcast.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.weather_on_map).performClick();
        assertEquals(Weather_on_map.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.places_near).performClick();
        assertEquals(List_near_place.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
