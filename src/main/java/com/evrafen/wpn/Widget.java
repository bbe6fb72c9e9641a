/*
 * Draws the home-screen weather widget from the values MyService saved in the "value" preferences
 * file. onUpdate reads every key, using an empty string for any missing one, decodes the Base64
 * icon back into a Bitmap, and then builds the same RemoteViews for each widget id.
 */
package com.evrafen.wpn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider
{
	private SharedPreferences pref;
	private String current,date,min,max,city_name,humidity,wind,report,image;
	private Bitmap bitmap;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) 
	{
		 pref=context.getSharedPreferences("value",Context.MODE_PRIVATE);
		 current=pref.getString("current","");
		 city_name=pref.getString("city", "");
		 date=pref.getString("date", "");
		 humidity=pref.getString("humidity","");
		 wind=pref.getString("wind","");
		 min=pref.getString("min", "");
		 max=pref.getString("max", "");
		 report=pref.getString("report","");
		 image=pref.getString("image","");
		 
		 try
		 {
			 // Any decode failure is caught, leaving bitmap unchanged from before.
			 byte  [] encodeByte=Base64.decode(image,Base64.DEFAULT);
			 bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);	 
		 }catch(Exception e) {e.getMessage();}
		
		 
		for (int i = 0; i < appWidgetIds.length; i++) 
		{
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather);
			
			// The refresh button sends an update broadcast back to this provider with every id,
			// which reruns onUpdate and re-reads the stored values; it does not start a new
			// weather query.
			Intent refresh = new Intent(context, Widget.class);
	        refresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
	        // extras, so it always carries the latest id list.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT);
	        rv.setOnClickPendingIntent(R.id.refresh, pendingIntent);
			
	        // Tapping anywhere else on the widget opens Full_Forcast.
	        Intent forecastIntent = new Intent(context, Full_Forcast.class);
	        PendingIntent pendingintent = PendingIntent.getActivity(context, 0,forecastIntent, 0);
			rv.setOnClickPendingIntent(R.id.layout, pendingintent);
			rv.setTextViewText(R.id.city,city_name);
			rv.setTextViewText(R.id.current,current+"ºC");
			// The two values are joined with a slash and a unit, so a min of "12" and a max of
			// "20" show as "12/20ºC".
			rv.setTextViewText(R.id.min_max,min+"/"+max+"ºC");
			rv.setTextViewText(R.id.wind,wind+"mph");
			rv.setTextViewText(R.id.humidity,humidity+"%");
			rv.setTextViewText(R.id.date,date);
			rv.setTextViewText(R.id.report,report);
			rv.setImageViewBitmap(R.id.cur_image,bitmap);
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
