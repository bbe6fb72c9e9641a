// Working replacement of the weather client library, which no registry serves and whose weather
// service is gone. It asks the stand-in weather server (stubs/test/weather/WeatherServer.java) at
// the address in the system property "weather.server", by default on this machine.
package zh.wang.android.apis.yweathergetter4a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class YahooWeather {
    public enum SEARCH_MODE { GPS, PLACE_NAME }

    private static final YahooWeather INSTANCE = new YahooWeather();
    private int connectTimeout, readTimeout;
    private boolean needDownloadIcons;
    private SEARCH_MODE searchMode;

    public static YahooWeather getInstance(int connectTimeout, int sourceTimeout, boolean isDebug) {
        INSTANCE.connectTimeout = connectTimeout;
        INSTANCE.readTimeout = sourceTimeout;
        return INSTANCE;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    /** Weather at the last known GPS fix; gotWeatherInfo(null) when there is none or no weather. */
    public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null)
            post(() -> listener.gotWeatherInfo(null));
        else
            query("lat=" + fix.getLatitude() + "&lon=" + fix.getLongitude(), true, listener);
    }

    /** Weather of a place by its name; an unknown name calls onFailFindLocation, never null. */
    public void queryYahooWeatherByPlaceName(Context context, String place, YahooWeatherInfoListener listener) {
        query("place=" + URLEncoder.encode(place, StandardCharsets.UTF_8), false, listener);
    }

    private void query(String query, boolean byGps, YahooWeatherInfoListener listener) {
        boolean icons = needDownloadIcons;
        new Thread(() -> {
            WeatherInfo info;
            try {
                info = parse(get("/weather?" + query));
            } catch (FileNotFoundException e) {
                if (byGps)
                    post(() -> listener.gotWeatherInfo(null));
                else
                    fail(listener, l -> l.onFailFindLocation(e));
                return;
            } catch (IOException e) {
                fail(listener, l -> l.onFailConnection(e));
                return;
            } catch (RuntimeException e) {
                fail(listener, l -> l.onFailParsing(e));
                return;
            }
            try {
                if (icons)
                    for (WeatherInfo.ForecastInfo day : info.forecasts)
                        try (InputStream in = open("/icons/" + day.condition + ".png")) {
                            day.icon = BitmapFactory.decodeStream(in);
                        }
            } catch (IOException e) {
                fail(listener, l -> l.onFailConnection(e));
                return;
            }
            post(() -> listener.gotWeatherInfo(info));
        }).start();
    }

    /** The server answers a city line "C|name|region|lat|lng|date|text|temp|humidity|wind|sunrise|sunset"
     * and its five forecast lines "F|day|text|low|high|condition". */
    private static WeatherInfo parse(String answer) {
        WeatherInfo info = new WeatherInfo();
        for (String line : answer.split("\n")) {
            String[] f = line.split("\\|");
            if (f[0].equals("C")) {
                info.state = f[2];
                info.conditionDate = f[5];
                info.text = f[6];
                info.tempC = Integer.parseInt(f[7]);
                info.humidity = f[8];
                info.windSpeed = f[9];
                info.sunrise = f[10];
                info.sunset = f[11];
            } else if (f[0].equals("F")) {
                WeatherInfo.ForecastInfo day = new WeatherInfo.ForecastInfo();
                day.day = f[1];
                day.text = f[2];
                day.lowC = Integer.parseInt(f[3]);
                day.highC = Integer.parseInt(f[4]);
                day.condition = f[5];
                info.forecasts.add(day);
            } else {
                throw new IllegalArgumentException("Unexpected line: " + line);
            }
        }
        if (info.conditionDate == null)
            throw new IllegalArgumentException("No current condition");
        return info;
    }

    private String get(String path) throws IOException {
        try (InputStream in = open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private InputStream open(String path) throws IOException {
        String server = System.getProperty("weather.server", "http://localhost:8765");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection.getInputStream();
    }

    /** Answers a failure only to a listener that also listens for failures. */
    private static void fail(YahooWeatherInfoListener listener, Consumer<YahooWeatherExceptionListener> call) {
        if (listener instanceof YahooWeatherExceptionListener)
            post(() -> call.accept((YahooWeatherExceptionListener) listener));
    }

    /** Every answer comes on the main thread. */
    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
