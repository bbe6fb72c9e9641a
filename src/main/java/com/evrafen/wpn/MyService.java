/*
 * Runs in the background, refreshes the weather on a 15-minute timer and stores the latest reading
 * in the "value" shared preferences, which Widget reads. onStartCommand starts a Timer whose task
 * posts searchByGPS onto the main thread through mHandler, and the weather library answers through
 * gotWeatherInfo or one of the failure callbacks. A null GPS answer starts a second query by the
 * city name of the last known network location, and byPlaceName keeps that fallback from
 * repeating. A non-null answer is copied into the string fields, the forecast icon is
 * Base64-encoded, and Weather_Values saves all of them.
 */
package com.evrafen.wpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import zh.wang.android.apis.yweathergetter4a.WeatherInfo;
import zh.wang.android.apis.yweathergetter4a.YahooWeather;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherExceptionListener;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherInfoListener;

public class MyService extends Service implements YahooWeatherInfoListener,YahooWeatherExceptionListener 
{
	private String image;
	private Handler mHandler = new Handler();
	/**
	 * 15 * 60 * 1000 = 900,000 ms between runs; onStartCommand schedules the first run with zero
	 * delay.
	 */
	public static final long NOTIFY_INTERVAL = 15 * 60 * 1000; // 15 min
	private Timer mTimer = null;
	private String current,min,max,date,humidity,wind,report,city_name;
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, 5000, true);
	private Bitmap bitmap;
	private SharedPreferences sh_pref;
	private SharedPreferences.Editor toEdit;
	private Network_Check network;
	private LocationListener listener;
	/**
	 * True while the latest query was sent by place name; gotWeatherInfo reads it to decide
	 * whether a null answer may start the network-location fallback.
	 */
	private boolean byPlaceName;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{	
		System.out.println("on start...");
		// A new start replaces the running timer, and onDestroy cancels it.
		if(mTimer != null)
			mTimer.cancel();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new RefreshTimerTask(), 0,NOTIFY_INTERVAL);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and so restarts the timer.
		return START_STICKY;
	}
	
	class RefreshTimerTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			// Timer runs its tasks on its own thread; posting through mHandler, created along with
			// the service on the main thread, moves the query onto the main thread.
			mHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					searchByGPS();
				}
			});
		}
	}
	
	private void searchByGPS()
	{
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
		// Cleared before each GPS query so that a null answer to it may use the fallback.
		byPlaceName=false;
		mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
	}
	
	@Override
	public void onFailConnection(Exception ex) 
	{
		// Each failure only shows a toast; the stored preferences keep the values from the last
		// successful reading.
		Toast.makeText(getBaseContext(),"Fail",Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public void onFailParsing(Exception ex) 
	{
		Toast.makeText(getBaseContext(),"Fail parsing",Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public void onFailFindLocation(Exception ex) 
	{
		Toast.makeText(getBaseContext(),"Fail find location",Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo) 
	{
		if (weatherInfo != null)
		{
			System.out.println("DETAIL...sunrise "+weatherInfo.getAstronomySunrise()+" current date "+weatherInfo.getCurrentConditionDate()+" current text "+weatherInfo.getCurrentText());
			current=String.valueOf(weatherInfo.getCurrentTempC());
			city_name=weatherInfo.getWOEIDState();
			// The date text is split on spaces and its first four tokens are joined as "t0
			// t1-t2-t3", so it needs at least four tokens.
			String[] s=weatherInfo.getCurrentConditionDate().split(" ");
			date=s[0]+" "+s[1]+"-"+s[2]+"-"+s[3];
			humidity=weatherInfo.getAtmosphereHumidity();
			wind=weatherInfo.getWindSpeed();
			// The first forecast entry supplies min, max, the report text and the icon, so the
			// list needs at least one entry.
			WeatherInfo.ForecastInfo forecast=weatherInfo.getForecastInfoList().get(0);
			report=forecast.getForecastText();
			min=String.valueOf(forecast.getForecastTempLowC());
			max=String.valueOf(forecast.getForecastTempHighC());
			bitmap=forecast.getForecastConditionIcon();
			System.out.println("IMAGE... "+image);
			// The icon is encoded before Weather_Values runs so the "image" key holds this
			// reading's icon.
			BitMapToString(bitmap);
			Weather_Values();
		}
		else if(!byPlaceName)
		{
			// GPS lookup failed: fall back to the network location's city name. A null answer to
			// that search ends here, until the next GPS query.
			// One listener is kept for the service, so a repeated fallback does not add another.
			if(listener == null) listener=new LocationListener() 
			{
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) 
				{
				
				}
				
				@Override
				public void onProviderEnabled(String provider) 
				{
				
				}
				
				@Override
				public void onProviderDisabled(String provider) 
				{
				
				}
				
				@Override
				public void onLocationChanged(Location location) 
				{
				
				}
			};
			LocationManager location_manager=(LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// The listener ignores updates and is removed in onDestroy. Only the last known network
			// fix, read below, is used.
			location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,listener );
			if (location_manager != null) 
			{
				Location location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
				if(location!=null)
				{
					try
					{
						double currentLatitude = location.getLatitude();
						double currentLongitude = location.getLongitude();
						searchByPlaceName(address(currentLatitude, currentLongitude));
					}
					catch(Exception e){}
				}
			}
		}
		
	}
	/**
	 * Reverse-geocodes the point to at most one address and returns its locality; the local
	 * city_name is only logged and does not touch the field of the same name.
	 */
	private String address(double latitude, double longitude)
	{
		Address address = null;
		try
		{	
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
			if (addresses.size() > 0)
			{
				address=addresses.get(0);
				String city_name=address.getLocality();
				System.out.println("city name... "+city_name);
			}
		}
		catch(Exception e){}
		return address.getLocality();
	}
	
	private void searchByPlaceName(String location)
	{
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		// Set before the query so that a null answer to it ends the fallback chain.
		byPlaceName=true;
		mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(),location, this);
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect; Base64 turns the bytes into text
	 * that can be stored as a preference string.
	 */
	public void BitMapToString(Bitmap bitmap)
	{
				ByteArrayOutputStream ByteStream=new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG,100, ByteStream);
				image= Base64.encodeToString(ByteStream.toByteArray(),Base64.DEFAULT);
	}
	
	protected void Weather_Values()
	{
		  // Keys match the ones Widget reads from the same "value" file; commit writes
		  // synchronously before returning.
		  sh_pref=getSharedPreferences("value", MODE_PRIVATE);
		  toEdit=sh_pref.edit();
		  toEdit.putString("city",city_name);
		  toEdit.putString("current", current);
		  toEdit.putString("min",min);
		  toEdit.putString("max", max);
		  toEdit.putString("date", date);
		  toEdit.putString("humidity", humidity);
		  toEdit.putString("wind",wind);
		  toEdit.putString("report", report);
		  toEdit.putString("image", image);
		  // "flag" is set to "true" on every successful save.
		  toEdit.putString("flag","true");
		  toEdit.commit();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if(mTimer != null)
			mTimer.cancel();
		if(listener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		System.out.println("Service stop... ");
	}
}
