// Part of the working replacement of the weather client library (see YahooWeather).
package zh.wang.android.apis.yweathergetter4a;

public interface YahooWeatherInfoListener {
    /** Called on the main thread; null when a search by GPS found no weather. */
    void gotWeatherInfo(WeatherInfo weatherInfo);
}
