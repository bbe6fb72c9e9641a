/*
 * Shows a fixed list of 13 place categories, such as Bank or Hospital, with a banner ad added in
 * code below it. Tapping a row starts Show_Near_Places with that row's label passed as the "Place"
 * extra.
 */
package com.evrafen.wpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class List_near_place extends Activity
{
	private LinearLayout layout;
	private ListView lv;
	/**
	 * Labels shown in the list; the click handler reads them back by row position, so rows must
	 * keep this order.
	 */
	private ArrayList<String> arr=new ArrayList<String>();
	private Integer[] image={ R.drawable.search };
	private Custom_Adapter adapter;
	private AdView adView;
	private String medation_ID="ca-app-pub-0000000000000000/0000000000";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_near_places);

		layout=(LinearLayout)findViewById(R.id.linearLayout);
		lv =(ListView)findViewById(R.id.listView1);
	
		arr.add("Bank");
		arr.add("ATM");
		arr.add("Restaurant");
		arr.add("Cafe");
		arr.add("Shopping Mall");
		arr.add("Hospital");
		arr.add("Doctor");
		arr.add("Pharmacy");
		arr.add("Police");
		arr.add("Bus Station");
		arr.add("Church");
		arr.add("Mosque");
		arr.add("Hindu Temple");
		
		adapter=new Custom_Adapter(getApplicationContext(),R.layout.list_text,arr);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        @Override
	        public void 	onItemClick( AdapterView<?> parent, View view, int position, long id)
	        {
	        	// The clicked position is used directly as an index into arr, so row 0 sends
	        	// "Bank" and row 12 sends "Hindu Temple".
	        	String s=arr.get(position);
	        	Intent intent = new Intent(getBaseContext(),Show_Near_Places.class); 
	        	intent.putExtra("Place", s); 
	        	startActivity(intent);
		    
	        }
	    });
		
		  // The banner is created in code rather than in the layout and appended to linearLayout;
		  // it then loads a smart banner.
		  adView = new AdView(this);
		  adView.setAdUnitId(medation_ID);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  layout.addView(adView);
	
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
	}
}
