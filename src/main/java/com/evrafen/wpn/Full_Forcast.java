/*
 * Shows the current weather and a four-day forecast for the device's location, and keeps a copy
 * for offline use. onCreate binds the views and calls statusCheck, which reacts to the device
 * state. With no location provider it asks the user to enable one. Online, it shows a blocking
 * progress dialog, starts a GPS weather query and loads a banner ad. Offline, it fills the views
 * from the "weather" preferences. gotWeatherInfo displays each answer and saves the same keys,
 * storing icons as Base64 PNG text that image() decodes on the offline path. A null answer leads
 * to one retry by the locality name of the last network location.
 */
package com.evrafen.wpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import zh.wang.android.apis.yweathergetter4a.WeatherInfo;
import zh.wang.android.apis.yweathergetter4a.YahooWeather;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherExceptionListener;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherInfoListener;

public class Full_Forcast extends Activity implements YahooWeatherInfoListener, YahooWeatherExceptionListener{

	private TextView city,date,current,min,max,sunrise,sunset,humidity,wind,mm1,mm2,mm3,mm4,w1,w2,w3,w4,day_t1,day_t2,day_t3,day_t4;
	private ImageView cur,day1,day2,day3,day4;
	private RelativeLayout back_img;
	/**
	 * The "weather" preferences file is the offline cache: gotWeatherInfo writes it and the
	 * offline branch of statusCheck reads the same keys back.
	 */
	private SharedPreferences sh_weather;
	private SharedPreferences.Editor to_edit;
	private ProgressDialog pDialog;
	/**
	 * Locality set by address(). It is shown as the city when a weather answer carries no WOEID
	 * state.
	 */
	private String city_name;
	private LinearLayout layout;
	private Bitmap bitmap;
	/**
	 * Scratch result of BitMapToString, overwritten by every call. It must be read before the next
	 * icon is converted.
	 */
	private String image;
	private AdView adView;
	private Network_Check network;
	/**
	 * Created at most once, in the null-answer branch of gotWeatherInfo. Once it is non-null, a
	 * later null answer goes straight to failure instead of a second fallback.
	 */
	private LocationListener mlocListener;
	private String medation_ID= "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_full_forecast);

		//Initialize view
		initialize_view();
		// Must follow initialize_view, because statusCheck uses network and the bound views right
		// away.
		statusCheck();
	
	}
	
	/**
	 * Reverses BitMapToString: Base64 text back to PNG bytes, then to a Bitmap. The result is also
	 * kept in the bitmap field.
	 */
	private Bitmap image(String image){
		
		byte[]encodeByte=Base64.decode(image,Base64.DEFAULT);
		bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	return bitmap;
	}
	
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Initialize view <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	private void initialize_view() {
		
		// Created here because statusCheck calls network.isOnline() immediately after.
		network=new Network_Check(this.getApplicationContext());
		
		// Container that later receives the banner ad view in statusCheck.
		layout=(LinearLayout)findViewById(R.id.linearLayout);
		
		//Find layout by id
		city=(TextView)findViewById(R.id.city);
		date=(TextView)findViewById(R.id.date);
		current=(TextView)findViewById(R.id.current);
		min=(TextView)findViewById(R.id.min);
		max=(TextView)findViewById(R.id.max);
		sunrise=(TextView)findViewById(R.id.rise);
		sunset=(TextView)findViewById(R.id.sat);
		humidity=(TextView)findViewById(R.id.humid);
		wind=(TextView)findViewById(R.id.wind);
		back_img=(RelativeLayout)findViewById(R.id.layout);
		cur=(ImageView)findViewById(R.id.cur_image);
		day1=(ImageView)findViewById(R.id.day1);
		day2=(ImageView)findViewById(R.id.day2);
		day3=(ImageView)findViewById(R.id.day3);
		day4=(ImageView)findViewById(R.id.day4);
		mm1=(TextView)findViewById(R.id.mm1);
		mm2=(TextView)findViewById(R.id.mm2);
		mm3=(TextView)findViewById(R.id.mm3);
		mm4=(TextView)findViewById(R.id.mm4);
		day_t1=(TextView)findViewById(R.id.day_text1);
		day_t2=(TextView)findViewById(R.id.day_text2);
		day_t3=(TextView)findViewById(R.id.day_text3);
		day_t4=(TextView)findViewById(R.id.day_text4);
		w1=(TextView)findViewById(R.id.w1);
		w2=(TextView)findViewById(R.id.w2);
		w3=(TextView)findViewById(R.id.w3);
		w4=(TextView)findViewById(R.id.w4);

	}

	

	//>>>>>>>>>>>>>>>>>.. check location providers and internet network >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public void statusCheck() {
		LocationManager service = (LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE);
		boolean enabled_gps = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean enabled_network = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// With no provider at all, neither the weather search nor the cache is used. The user is
		// only shown the enable-location dialog.
		if(!enabled_gps && !enabled_network) {
			if (!enabled_gps && !enabled_network){
                buildAlertMessageNoGps();
			}

		}

		else {
			// Online: fetch fresh data. Offline with a provider on: show the last saved values
			// instead.
			if(network.isOnline()==true){

				// This dialog cannot be cancelled and is dismissed at the end of a non-null
				// gotWeatherInfo, by the three onFail callbacks, or when the activity is destroyed.
				pDialog=new ProgressDialog(this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
				searchByGPS();

    			//>>>>>>>>>>>>>>>MedationADS startd<<<<<<<<<<<<<<<<<<<
				{
					// The ad view is built in code and appended to layout, so it appears only on
					// the online path.
					adView = new AdView(this);
				    adView.setAdUnitId(medation_ID);
				    adView.setAdSize(AdSize.SMART_BANNER);			    
				    layout.addView(adView);
				   
				    AdRequest adRequest = new AdRequest.Builder().build();
				    adView.loadAd(adRequest);
					
				}
				//>>>>>>>>>>>>>>>MedationADS Ended<<<<<<<<<<<

			}
			else{

				//from share Preferences
				sh_weather=getSharedPreferences("weather", MODE_PRIVATE);
				// Keys here must match those written in gotWeatherInfo. A key that was never saved
				// reads as an empty string, so its label shows only the fixed text around it.
				current.setText(""+sh_weather.getString("current", "")+"ºC");
				city.setText(sh_weather.getString("city", ""));
				date.setText(sh_weather.getString("date", ""));
				sunrise.setText("Sunrise: "+sh_weather.getString("sunrise", ""));
				sunset.setText("Sunset: "+sh_weather.getString("sunset", ""));
				humidity.setText("Humidity: "+sh_weather.getString("humidity", "")+"%");
				wind.setText("Wind: "+sh_weather.getString("wind", "")+"mph");
				String weather_img=sh_weather.getString("backimage", "");
  
				// The first matching substring wins, so the order matters. For example, a text
				// containing both "loudy" and "ain" gets the cloudy background. The same chain
				// runs in gotWeatherInfo.
				if (weather_img.contains("loudy")) {
					back_img.setBackgroundResource(R.drawable.party_cl);
				} else if (weather_img.contains("unny")) {
					back_img.setBackgroundResource(R.drawable.sunny);
				} else if (weather_img.contains("lear")) {
					back_img.setBackgroundResource(R.drawable.clear);
				} else if (weather_img.contains("howers")) {
					back_img.setBackgroundResource(R.drawable.shower);
				} else if (weather_img.contains("trom")) {
					back_img.setBackgroundResource(R.drawable.strom);
				} else if (weather_img.contains("ain")) {
					back_img.setBackgroundResource(R.drawable.rain);
				} else if (weather_img.contains("og")) {
					back_img.setBackgroundResource(R.drawable.fog);
				} else if (weather_img.contains("now")) {
					back_img.setBackgroundResource(R.drawable.snow);
				} else if (weather_img.contains("ind")) {
					back_img.setBackgroundResource(R.drawable.wind);
				} else{
					back_img.setBackgroundResource(R.drawable.extra);
				}
				min.setText(sh_weather.getString("forcasttext", "")+"\n"+"Minimum: "+sh_weather.getString("min", "")+"ºC");
				max.setText("Maximum: "+sh_weather.getString("max", "")+"ºC");
				String img=sh_weather.getString("cur_image", "");
				// Each saved icon is Base64 PNG text produced by BitMapToString, and image() turns
				// it back into a bitmap.
				cur.setImageBitmap(image(img));
				
				// Days 1 to 4 repeat one pattern with keys suffixed by the day number. Each shows
				// its temperatures as "high/low".
				mm1.setText(sh_weather.getString("max1", "")+"/"+sh_weather.getString("min1", "")+"ºC");
				w1.setText(sh_weather.getString("forcasttext1", ""));
				day_t1.setText(sh_weather.getString("forcast_day1", ""));
				String img1=sh_weather.getString("cur_image1", "");
				day1.setImageBitmap(image(img1));
				
				
				mm2.setText(sh_weather.getString("max2", "")+"/"+sh_weather.getString("min2", "")+"ºC");
				w2.setText(sh_weather.getString("forcasttext2", ""));
				day_t2.setText(sh_weather.getString("forcast_day2", ""));

				String img2=sh_weather.getString("cur_image2", "");
				day2.setImageBitmap(image(img2));
				
				
				mm3.setText(sh_weather.getString("max3", "")+"/"+sh_weather.getString("min3", "")+"ºC");
				w3.setText(sh_weather.getString("forcasttext3", ""));
				day_t3.setText(sh_weather.getString("forcast_day3", ""));

				String img3=sh_weather.getString("cur_image3", "");
				day3.setImageBitmap(image(img3));
				
				
				mm4.setText(sh_weather.getString("max4", "")+"/"+sh_weather.getString("min4", "")+"ºC");
				w4.setText(sh_weather.getString("forcasttext4", ""));
				day_t4.setText(sh_weather.getString("forcast_day4", ""));

				String img4=sh_weather.getString("cur_image4", "");
				day4.setImageBitmap(image(img4));
				
			}
		}
	}


	/**
	 * Yes opens the system location settings and No starts Main. Neither choice finishes this
	 * activity or runs statusCheck again.
	 */
	private void buildAlertMessageNoGps() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				Intent i = new Intent(getBaseContext(), Main.class);
				startActivity(i);
			}

		});

		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * One instance serves both the GPS search and the place-name fallback, and each search sets
	 * its own search mode before querying.
	 */
	private     YahooWeather mYahooWeather = YahooWeather.getInstance(5000,5000,true);

	private void searchByGPS() {

		// With icon download on, each forecast entry carries a condition bitmap, which
		// gotWeatherInfo displays and caches.
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
		// The answer comes back through gotWeatherInfo; errors come back through the three onFail
		// callbacks, which show a toast and dismiss the progress dialog.
		mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);

	}

	@Override
	public void onFailConnection(Exception e) {
	Toast.makeText(getBaseContext(), "Fail", Toast.LENGTH_SHORT).show();
		pDialog.dismiss();
	}

	@Override
	public void onFailParsing(Exception e) {
		Toast.makeText(getBaseContext(), "Fail parsing", Toast.LENGTH_SHORT).show();
		pDialog.dismiss();
	}

	@Override
	public void onFailFindLocation(Exception e) {
		Toast.makeText(getBaseContext(), "Fail find location", Toast.LENGTH_SHORT).show();
		pDialog.dismiss();
	}

	/**
	 * Receives both the GPS answer and the place-name fallback answer. A non-null result is shown
	 * and cached, and only then is the progress dialog dismissed.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo binfo) {
		if(binfo != null){ 
			
			//from share Preferences

			sh_weather=getSharedPreferences("weather",MODE_PRIVATE);
			to_edit=sh_weather.edit();
		
			current.setText(binfo.getCurrentTempC()+"ºC");
			// Without a WOEID state, the locality found by address() is shown. The cached "city"
			// key below still stores the WOEID state value.
			if(binfo.getWOEIDState() == null){
				city.setText(city_name);
			}
			else{
				city.setText(binfo.getWOEIDState());
			}
			
			//>>>>>>>>>>>>>>>>>>>>> Astronomy<<<<<<<<<<<<<<<<<<<<<<<<<<
			System.out.println("DETAIL...sunrise "+binfo.getAstronomySunrise()+" current date "
					+binfo.getCurrentConditionDate()+" current text "+binfo.getCurrentText());
			// The condition date is split on single spaces, and its first four parts P0 P1 P2 P3
			// are shown and saved as "P0 P1-P2-P3". A date with fewer than four parts throws here.
			String []s=binfo.getCurrentConditionDate().split(" ");
			date.setText(s[0]+" "+s[1]+"-"+s[2]+"-"+s[3]);
			sunrise.setText("Sunrise: "+binfo.getAstronomySunrise());
			sunset.setText("Sunset: "+binfo.getAstronomySunset());
			//>>>>>>>>>>>>>>>>>>>> Humidity and wind<<<<<<<<<<<<<<<<<<<<<<<
			humidity.setText("Humidity: "+binfo.getAtmosphereHumidity()+"%");
			wind.setText("Wind: "+binfo.getWindSpeed()+"mph");

			// Indexes 0 to 4 are read below, so the list must hold at least five entries. Entry 0
			// is today's forecast.
			List<WeatherInfo.ForecastInfo> finfo=binfo.getForecastInfoList();

			//>>>>>>>>>>>>. Current Weather  Condition<<<<<<<<<<<<<<<<<
			// get current day  ForecastInfo
			WeatherInfo.ForecastInfo fi0=finfo.get(0);
			// Today's forecast text picks the background and is saved as "backimage" so the
			// offline path can pick the same one.
			String weather_img=fi0.getForecastText();
			
			if (weather_img.contains("loudy")) {
				back_img.setBackgroundResource(R.drawable.party_cl);
			} else if (weather_img.contains("unny")) {
				back_img.setBackgroundResource(R.drawable.sunny);
			} else if (weather_img.contains("lear")) {
				back_img.setBackgroundResource(R.drawable.clear);
			} else if (weather_img.contains("howers")) {
				back_img.setBackgroundResource(R.drawable.shower);
			} else if (weather_img.contains("trom")) {
				back_img.setBackgroundResource(R.drawable.strom);
			} else if (weather_img.contains("ain")) {
				back_img.setBackgroundResource(R.drawable.rain);
			} else if (weather_img.contains("og")) {
				back_img.setBackgroundResource(R.drawable.fog);
			} else if (weather_img.contains("now")) {
				back_img.setBackgroundResource(R.drawable.snow);
			} else if (weather_img.contains("ind")) {
				back_img.setBackgroundResource(R.drawable.wind);
			} else{
				back_img.setBackgroundResource(R.drawable.extra);
			}

			
			
			//>>>>>>>>>>>>>>>>>>>>>>>>>> save data in sharedPreferences<<<<<<<<<<<<<<<
			
			to_edit.putString("current", binfo.getCurrentTempC()+"");
			to_edit.putString("date", s[0]+" "+s[1]+"-"+s[2]+"-"+s[3]);
			// Saved even when null, in which case the screen shows city_name instead.
			to_edit.putString("city", binfo.getWOEIDState());
			to_edit.putString("sunrise", binfo.getAstronomySunrise());
			to_edit.putString("sunset", binfo.getAstronomySunset());
			to_edit.putString("humidity", binfo.getAtmosphereHumidity());
			to_edit.putString("wind", binfo.getWindSpeed());
			to_edit.putString("backimage", weather_img);
			to_edit.putString("forcasttext", fi0.getForecastText());
			
			
			//>>>>>>>>>>>>>>>>>>>>>>>> forecast text ,min and maximum temp and image<<<<<<<<<<<<<<
			min.setText(fi0.getForecastText()+"\n"+"Minimum: "+fi0.getForecastTempLowC()+"ºC");
			max.setText("Maximum: "+fi0.getForecastTempHighC()+"ºC");
			
			to_edit.putString("min", fi0.getForecastTempLowC()+"");
			to_edit.putString("max", fi0.getForecastTempHighC()+"");
			
			cur.setImageBitmap(fi0.getForecastConditionIcon());
			//Convert Img to string
			BitMapToString(fi0.getForecastConditionIcon());
			// BitMapToString has just stored the encoded icon in the image field. It is read here,
			// before the next conversion overwrites it.
			to_edit.putString("cur_image", image);
			
			//>>>>>>>>>>>>>>>>>>>>>>Forcast of 4 days weather <<<<<<<<<<<<<<<<<<<<<<<
			// get 1 day forecast info
			WeatherInfo.ForecastInfo fi1=finfo.get(1);
			// Days 1 to 4 are saved under keys ending in their day number, the same names the
			// offline branch of statusCheck reads.
			mm1.setText(fi1.getForecastTempHighC()+"/"+fi1.getForecastTempLowC()+"ºC");
			w1.setText(fi1.getForecastText());
			day_t1.setText(fi1.getForecastDay());
			to_edit.putString("forcasttext1", fi1.getForecastText());
			to_edit.putString("min1", fi1.getForecastTempLowC()+"");
			to_edit.putString("max1", fi1.getForecastTempHighC()+"");
			to_edit.putString("forcast_day1", fi1.getForecastDay()+"");
			
			day1.setImageBitmap(fi1.getForecastConditionIcon());
			BitMapToString(fi1.getForecastConditionIcon());
			to_edit.putString("cur_image1",image);

			// get 2 day forecast info
			WeatherInfo.ForecastInfo fi2=finfo.get(2);
			mm2.setText(fi2.getForecastTempHighC()+"/"+fi2.getForecastTempLowC()+"ºC");
			w2.setText(fi2.getForecastText());
			day_t2.setText(fi2.getForecastDay());
			to_edit.putString("forcasttext2",fi2.getForecastText());
			to_edit.putString("min2", fi2.getForecastTempLowC()+"");
			to_edit.putString("max2", fi2.getForecastTempHighC()+"");
			to_edit.putString("forcast_day2", fi2.getForecastDay()+"");
			
			day2.setImageBitmap(fi2.getForecastConditionIcon());
			BitMapToString(fi2.getForecastConditionIcon());
			to_edit.putString("cur_image2",image);

			// get 3 day forecast info
			WeatherInfo.ForecastInfo fi3=finfo.get(3);
			mm3.setText(fi3.getForecastTempHighC()+"/"+fi3.getForecastTempLowC()+"ºC");
			w3.setText(fi3.getForecastText());
			day_t3.setText(fi3.getForecastDay());
			to_edit.putString("forcasttext3",fi3.getForecastText());
			to_edit.putString("min3", fi3.getForecastTempLowC()+"");
			to_edit.putString("max3", fi3.getForecastTempHighC()+"");
			to_edit.putString("forcast_day3", fi3.getForecastDay()+"");

			day3.setImageBitmap(fi3.getForecastConditionIcon());
			BitMapToString(fi3.getForecastConditionIcon());
			to_edit.putString("cur_image3",image);

			// get 4 day forecast info
			WeatherInfo.ForecastInfo fi4=finfo.get(4);
			mm4.setText(fi4.getForecastTempHighC()+"/"+fi4.getForecastTempLowC()+"ºC");
			w4.setText(fi4.getForecastText());
			day_t4.setText(fi4.getForecastDay());
			to_edit.putString("forcasttext4",fi4.getForecastText());
			to_edit.putString("min4", fi4.getForecastTempLowC()+"");
			to_edit.putString("max4", fi4.getForecastTempHighC()+"");
			to_edit.putString("forcast_day4", fi4.getForecastDay()+"");
			
			day4.setImageBitmap(fi4.getForecastConditionIcon());
			BitMapToString(fi4.getForecastConditionIcon());
			to_edit.putString("cur_image4",image);

			// The edits are written in one commit after every day has been read. If any step above
			// throws, nothing from this answer is saved.
			to_edit.commit();
           
			pDialog.dismiss();
		}	

		else if(mlocListener==null){

			// No weather found by GPS: fall back to the place name of the last network location.
			// This runs once, so a null answer to the place-name query ends as a failure below.
			mlocListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onLocationChanged(Location location) {

				}
			};

			LocationManager mlocManager = (LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE);
			mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// The listener ignores every update and is removed in onDestroy. Only the location
			// returned by getLastKnownLocation is used; if it is null, the search fails.
			mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
			if (mlocManager != null) {


				Location mlocation = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(mlocation!=null){ 
					try {
						
						// The coordinates are turned into a locality name by address(), and the
						// weather is then queried by that name. Its answer comes back to this same
						// method.
						double mcurrentLatitude = mlocation.getLatitude();
						double mcurrentLongitude = mlocation.getLongitude();
						// Any exception from geocoding or the place-name query ends the fallback
						// as a failure to find the location.
						searchByPlaceName(address(mcurrentLatitude,mcurrentLongitude));

					} catch (Exception e) {
						onFailFindLocation(e);
					}
				}
				else{
					onFailFindLocation(null);
				}
			}
		}
		else{
			onFailFindLocation(null);
		}

	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it does not outlive the activity. It also unregisters the
		// network listener so location updates stop.
		if(pDialog!=null)
			pDialog.dismiss();
		if(mlocListener!=null)
			((LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE)).removeUpdates(mlocListener);
		super.onDestroy();
	}

	/**
	 * Writes its result to the image field instead of returning it, and callers read that field
	 * right after each call. The icon is encoded as PNG, for which the quality argument has no
	 * effect, and then as Base64 text so it fits in a string preference.
	 */
	public void BitMapToString(Bitmap bit){
		ByteArrayOutputStream ByteStream=new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 100, ByteStream);

		byte[]b=ByteStream.toByteArray();
		image=Base64.encodeToString(b,Base64.DEFAULT);
	}
	/**
	 * Asks the Geocoder for at most one address at the coordinates, stores its locality in
	 * city_name for gotWeatherInfo and returns it. Exceptions from the Geocoder are caught here
	 * and leave obj unset.
	 */
	private String address(double latitude, double longitude){  
		Address obj = null;
		try {
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
			if (addresses.size() > 0) {
				obj = addresses.get(0);
				city_name=obj.getLocality();

			}
		} 
		catch (Exception e) {
		}
		
		return obj.getLocality();
	}  

	/**
	 * Works like searchByGPS, but queries by name. The answer returns to gotWeatherInfo, where the
	 * already-set mlocListener stops a second fallback.
	 */
	private void searchByPlaceName(String fin_address) {
	    mYahooWeather.setNeedDownloadIcons(true);
	    mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
	    mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), fin_address, this);
	}
}
