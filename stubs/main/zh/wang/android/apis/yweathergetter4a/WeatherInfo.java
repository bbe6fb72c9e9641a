// Part of the working replacement of the weather client library (see YahooWeather): one answer of
// the weather server.
package zh.wang.android.apis.yweathergetter4a;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo {
    String state, conditionDate, text, humidity, windSpeed, sunrise, sunset;
    int tempC;
    final List<ForecastInfo> forecasts = new ArrayList<>();

    public int getCurrentTempC() {
        return tempC;
    }

    public String getWOEIDState() {
        return state;
    }

    public String getCurrentConditionDate() {
        return conditionDate;
    }

    public String getCurrentText() {
        return text;
    }

    public String getAtmosphereHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getAstronomySunrise() {
        return sunrise;
    }

    public String getAstronomySunset() {
        return sunset;
    }

    public List<ForecastInfo> getForecastInfoList() {
        return forecasts;
    }

    public static class ForecastInfo {
        String day, text, condition;
        int lowC, highC;
        Bitmap icon;

        public String getForecastDay() {
            return day;
        }

        public String getForecastText() {
            return text;
        }

        public int getForecastTempLowC() {
            return lowC;
        }

        public int getForecastTempHighC() {
            return highC;
        }

        public Bitmap getForecastConditionIcon() {
            return icon;
        }
    }
}
