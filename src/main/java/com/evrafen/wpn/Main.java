/*
 * Inflates the launcher layout and starts MyService on every creation. Taps on its three buttons
 * all go to one onClick, which picks the target screen class from the tapped view's id and
 * launches it with an explicit intent.
 */
package com.evrafen.wpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen. It opens the three screens and starts MyService, which keeps the widget's
 * values fresh.
 */
public class Main extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.full_forecast).setOnClickListener(this);
		findViewById(R.id.weather_on_map).setOnClickListener(this);
		findViewById(R.id.places_near).setOnClickListener(this);

		startService(new Intent(getBaseContext(), MyService.class));
	}

	@Override
	public void onClick(View v)
	{
		// Any id other than the two tested below opens the places list, so a new button wired to
		// this listener lands there unless it gets its own branch.
		Class<?> screen = List_near_place.class;
		if (v.getId() == R.id.full_forecast)
			screen = Full_Forcast.class;
		else if (v.getId() == R.id.weather_on_map)
			screen = Weather_on_map.class;
		startActivity(new Intent(getBaseContext(), screen));
	}
}
