/*
 * Shows the current temperature of a place as a marker on a map. On start, if Network_Check
 * reports a connection, the last known network location fills lat and lng, and the lat_lng task
 * reverse-geocodes it into city_name off the UI thread. Text entered in search_edit instead runs
 * lat_lng_search, which forward-geocodes the text into lat and lng. Both paths end in
 * searchByPlaceName, and gotWeatherInfo then places a single marker at lat/lng titled city_name,
 * with the temperature as its snippet. Because the reply reads these shared fields, they must be
 * set before the weather query is sent.
 */
package com.evrafen.wpn;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import zh.wang.android.apis.yweathergetter4a.WeatherInfo;
import zh.wang.android.apis.yweathergetter4a.YahooWeather;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherExceptionListener;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherInfoListener;

public class Weather_on_map extends FragmentActivity implements YahooWeatherInfoListener,YahooWeatherExceptionListener
{
	private GoogleMap map;
	private LinearLayout layout;
	private EditText search_edit;
	/**
	 * Coordinates of the place being shown; written by the geocoding steps and read when the
	 * weather reply arrives.
	 */
	private double lat,lng;
	private String city_name,current_weather;
	private LatLng markOnMap;
	/**
	 * The one marker on the map; each reply removes it and adds a new one.
	 */
	private Marker mark;
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, 5000, true);
	private Network_Check network;
	/**
	 * Progress dialog of the most recently started geocoding task, dismissed by that task or in
	 * onDestroy.
	 */
	private ProgressDialog pDialog;
	private LocationListener listener;
	private AdView adView;
	private String medation_ID="ca-app-pub-0000000000000000/0000000000";	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_on_map);
		
		initialize_view();
		network=new Network_Check(getApplicationContext());
		
		// When offline, only the startup lookup is skipped; the search box is still wired below.
		if(network.isOnline())
		{
			get_lat_long();
		}
		else
		Toast.makeText(getBaseContext(), "No internet access",Toast.LENGTH_SHORT).show();
			
		
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        { 
            @Override 
            public boolean onEditorAction(TextView v,int actionId, KeyEvent event)
            {
            	boolean handled = false;
            
            	// && binds tighter than ||, so the Enter-key test applies only when event is
            	// non-null, while the search and done IME actions match without an event.
            	if(actionId==EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)
                {                        
                	city_name=search_edit.getText().toString();
                	if(city_name.length()>0)
                		city_name=city_name.substring(0, 1).toUpperCase()+city_name.substring(1);
                	new lat_lng_search().execute();
                	handled = true;
                   
               }
          
                return handled;
            }
        });
		
		 adView = new AdView(this);
		  adView.setAdUnitId(medation_ID);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  layout.addView(adView);
	
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
	}
		
	private void initialize_view()
	{
		layout=(LinearLayout)findViewById(R.id.linearLayout);
		search_edit=(EditText)findViewById(R.id.search_edit);
		FragmentManager myFM = getSupportFragmentManager();
		 SupportMapFragment fragment = (SupportMapFragment) myFM.findFragmentById(R.id.auto_map);
		 map=fragment.getMap();
	}
	
	private void get_lat_long()
	{
		listener=new LocationListener() 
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
		// fix is read below.
		location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,listener );
		if (location_manager != null) 
		{
			Location location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
			if(location!=null)
			{
				try
				{
					lat = location.getLatitude();
					lng = location.getLongitude();
					// Geocoding waits on the network, so it runs inside the task rather than on
					// the UI thread.
					new lat_lng().execute();
				}
				catch(Exception e){}
			}
		}
	}
	
	private void lat_long_fromplace(String place)
	{
		try 
		{
			Geocoder fwdGeocoder = new Geocoder(this);
			// Asks for at most five candidates and uses the first; an empty list throws at get(0),
			// which is caught below, so no weather query is sent.
			List<Address> estimatedLocations =  fwdGeocoder.getFromLocationName(place, 5);
			Address obtainedAddr = estimatedLocations.get(0);
			lat = obtainedAddr.getLatitude();
			lng = obtainedAddr.getLongitude();
			// lat and lng are set first so the reply marks this place; city_name keeps the
			// capitalized input and becomes the marker title.
			searchByPlaceName(place);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	private void address(double latitude, double longitude)
	{
		try
		{	
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
			// With no address found, no query is sent and the map keeps its current marker.
			if (addresses.size() > 0)
			{
				Address address=addresses.get(0);
				city_name=address.getLocality();
				// The locality is saved in city_name before the query because gotWeatherInfo uses
				// it as the marker title.
				searchByPlaceName(city_name);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	private void searchByPlaceName(String name)
	{
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), name, this);
	}
	
	/**
	 * Failures are ignored, so the map keeps its previous marker and no message is shown.
	 */
	@Override
	public void onFailConnection(Exception e) 
	{
		
	}
	@Override
	public void onFailFindLocation(Exception e) 
	{
		
	}
	@Override
	public void onFailParsing(Exception e)
	{
		
	}
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo)
	{
		if (weatherInfo != null) 
		{
			// The temperature value gets a "ºC" suffix, so a reading of 18 gives "18ºC" as the
			// marker snippet.
			current_weather=String.valueOf(weatherInfo.getCurrentTempC())+"ºC";

			showLocationOnMap(lat, lng,city_name);
		}
	}

	private void showLocationOnMap(double latitude, double longitude,String location)
	{
		markOnMap = new LatLng(latitude, longitude);
		// Removing the old marker first keeps at most one marker on the map.
		if(mark!=null)
			mark.remove();
		// Hue 270 is the library's violet; the info window is opened at once so the temperature
		// shows without a tap, and the camera zooms to level 10.
		mark=map.addMarker(new MarkerOptions().position(markOnMap). title(location).snippet(current_weather).icon(BitmapDescriptorFactory.defaultMarker(270)));
		mark.showInfoWindow();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(markOnMap, 10));
		
	}
	
	/**
	 * Closes the dialog of a geocoding task that may still be running, so its own dismiss later
	 * does nothing, and stops the location updates.
	 */
	@Override
	protected void onDestroy()
	{
		if(pDialog!=null)
			pDialog.dismiss();
		if(listener!=null)
			((LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		super.onDestroy();
	}
	
	/**
	 * Runs reverse geocoding off the UI thread behind a non-cancelable dialog. The dialog is
	 * dismissed when address() returns, or in onDestroy.
	 */
	private class lat_lng extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Weather_on_map.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// The task's return value is unused; the weather reply, not this task, updates the
				// map.
				address(lat,lng);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	
	}

	/**
	 * Same dialog handling as lat_lng, but forward-geocodes the typed city_name.
	 */
	private class lat_lng_search extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Weather_on_map.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				lat_long_fromplace(city_name);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	
	}
}
