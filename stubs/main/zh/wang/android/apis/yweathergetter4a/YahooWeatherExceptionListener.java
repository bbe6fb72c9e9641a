// Part of the working replacement of the weather client library (see YahooWeather).
package zh.wang.android.apis.yweathergetter4a;

public interface YahooWeatherExceptionListener {
    void onFailConnection(Exception e);

    void onFailParsing(Exception e);

    void onFailFindLocation(Exception e);
}
