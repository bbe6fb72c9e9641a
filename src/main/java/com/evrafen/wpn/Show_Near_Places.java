/*
 * Reads the category from the "Place" extra and checks connectivity. It then takes the network
 * provider's last known fix into lat and lng, and only after that starts near_search, which reads
 * those fields and place from its background thread. The dialog lives in the pDialog field, shared
 * by the task and onDestroy. The map reference is taken once in onCreate and used later in
 * onPostExecute.
 */
package com.evrafen.wpn;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Map of the places of one category ("Place", a label of List_near_place) around the last known
 * network location. Each place is a marker with its name as title and its address line as snippet.
 */
public class Show_Near_Places extends FragmentActivity
{
	/** Half the side of the search box around the location, in degrees (about 11 km). */
	private static final double SPAN = 0.1;
	/**
	 * Passed to the geocoder as maxResults; it may return fewer.
	 */
	private static final int MAX_PLACES = 20;

	private GoogleMap map;
	private String place;
	private double lat,lng;
	private Network_Check network;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_near_places);

		place=getIntent().getStringExtra("Place");
		map=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.auto_map)).getMap();
		network=new Network_Check(getApplicationContext());

		if(network.isOnline())
		{
			LocationManager location_manager=(LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			Location location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Without a cached network fix nothing runs and nothing is shown, not even a toast; a
			// GPS fix is never consulted.
			if(location!=null)
			{
				lat = location.getLatitude();
				lng = location.getLongitude();
				// lat and lng must be set before execute, since doInBackground reads them off the
				// UI thread.
				new near_search().execute();
			}
		}
		else
		Toast.makeText(getBaseContext(), "No internet access",Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the dialog of a search that may still be running, so its own dismiss later does
	 * nothing.
	 */
	@Override
	protected void onDestroy()
	{
		if(pDialog!=null)
			pDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Asks the Geocoder for the places of the category inside the box around lat and lng, off the
	 * UI thread behind a non-cancelable dialog, then marks them on the map.
	 */
	private class near_search extends AsyncTask<String, String, List<Address>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Show_Near_Places.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected List<Address> doInBackground(String... params)
		{
			try
			{
				// For lat 51.51 and lng -0.12, the box spans latitudes 51.41 to 51.61 and
				// longitudes -0.22 to -0.02, and at most 20 addresses come back.
				return new Geocoder(Show_Near_Places.this).getFromLocationName(place, MAX_PLACES,
						lat-SPAN, lng-SPAN, lat+SPAN, lng+SPAN);
			}catch(Exception e)
			{
				// Any failure is printed and becomes null, which onPostExecute reports the same
				// way as an empty result.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<Address> places)
		{
			super.onPostExecute(places);
			// Dismissed before the empty check so that both outcomes close the dialog.
			pDialog.dismiss();
			if(places==null || places.isEmpty())
			{
				Toast.makeText(getBaseContext(), "No "+place+" found near you",Toast.LENGTH_SHORT).show();
				return;
			}
			for(Address a : places)
				map.addMarker(new MarkerOptions().position(new LatLng(a.getLatitude(), a.getLongitude())).title(a.getFeatureName()).snippet(a.getAddressLine(0)));
			// Centres on the device fix at zoom 13, not on the markers, so distant results may lie
			// off screen.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
		}
	}
}
