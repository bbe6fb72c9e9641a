/*
 * Supplies list rows that pair each string with an icon taken from the same position. A row view
 * is inflated from list_text only when none is passed in for reuse. Its ViewHolder is stored in
 * the view's tag, so a reused row skips the id lookups.
 */
package com.evrafen.wpn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Custom_Adapter extends ArrayAdapter<String>{

	Context context;
	ArrayList<String> arr;

	/**
	 * Icons are matched to rows by index only: row 0 gets the first entry and row 12 the last of
	 * the 13. The order here must line up with the order of the strings in arr.
	 */
	Integer[] img = { R.drawable.bank, R.drawable.atm, R.drawable.restuarant,
			R.drawable.cafe,  R.drawable.shopping, R.drawable.hospital,
			R.drawable.doctor,R.drawable.pharmacy, R.drawable.police,
			R.drawable.bus,  R.drawable.church, R.drawable.mosque,
			R.drawable.temple};

	public Custom_Adapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);
		this.context = context;
		arr = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_text, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// A position of 13 or more throws here. The inner catch keeps the text update
				// below running, and a reused row keeps the icon it showed before.
				viewHolder.image.setImageResource(img[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.name.setText(arr.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView image;
		private TextView name;
	}
}
