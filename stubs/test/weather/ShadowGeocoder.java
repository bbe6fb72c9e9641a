// Stand-in for the geocoding service behind android.location.Geocoder, which can't be had here:
// a Robolectric shadow that answers from the weather server's data file, stubs/data/weather.txt.
package weather;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    /** The nearest city of the data file. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Latitude and longitude are not range-checked here, while Android's Geocoder throws
        // IllegalArgumentException outside -90..90 and -180..180.
        List<Address> found = new ArrayList<>();
        WeatherServer.City city = WeatherServer.nearest(WeatherServer.cities(), latitude, longitude);
        if (city != null && maxResults > 0)
            found.add(city(city));
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return getFromLocationName(locationName, maxResults, 0, 0, 0, 0);
    }

    /** The cities of that name, then the places of that category; with bounds other than zero,
     * only those inside them. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
        // A null locationName matches nothing here and gives an empty list, while Android's
        // Geocoder throws IllegalArgumentException for it.
        boolean bounded = lowerLeftLatitude != 0 || lowerLeftLongitude != 0 || upperRightLatitude != 0 || upperRightLongitude != 0;
        List<Address> found = new ArrayList<>();
        for (WeatherServer.City city : WeatherServer.cities()) {
            if (city.name().equalsIgnoreCase(locationName))
                found.add(city(city));
            for (String[] place : city.places)
                if (place[1].equalsIgnoreCase(locationName))
                    found.add(place(place, city));
        }
        if (bounded)
            found.removeIf(a -> a.getLatitude() < lowerLeftLatitude || a.getLatitude() > upperRightLatitude
                    || a.getLongitude() < lowerLeftLongitude || a.getLongitude() > upperRightLongitude);
        return found.size() > maxResults ? found.subList(0, maxResults) : found;
    }

    private static Address city(WeatherServer.City city) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(city.name());
        address.setLocality(city.name());
        address.setAdminArea(city.fields[2]);
        address.setLatitude(city.lat());
        address.setLongitude(city.lng());
        return address;
    }

    /** P|category|name|address|lat|lng */
    private static Address place(String[] place, WeatherServer.City city) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place[2]);
        address.setAddressLine(0, place[3]);
        address.setLocality(city.name());
        address.setLatitude(Double.parseDouble(place[4]));
        address.setLongitude(Double.parseDouble(place[5]));
        return address;
    }
}
