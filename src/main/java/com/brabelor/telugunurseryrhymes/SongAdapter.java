/*
 * Feeds the song grid. Each cell shows the shared rhyme image and the title at its index. Cells
 * are recycled through a holder kept in the view's tag. The cell whose position equals
 * Grideview.selectedPosition gets an orange background.
 */
package com.brabelor.telugunurseryrhymes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rhymes of the grid: songResources and songTitles share their index. The cell at
 * Grideview.selectedPosition is highlighted.
 */
public class SongAdapter extends BaseAdapter {

	/**
	 * Kept parallel to songTitles: the tests build the first rhyme's media URI from
	 * songResources[0] and expect songTitles[0] as its heading, so both arrays must keep the same
	 * order.
	 */
	public static int[] songResources = { R.raw.chandamama_raave, R.raw.chitti_chilakamma,
			R.raw.bujji_meka, R.raw.vaana_vaana_vallappa, R.raw.enugamma_enugu };
	public static String[] songTitles = { "Chandamama Raave", "Chitti Chilakamma",
			"Bujji Meka", "Vaana Vaana Vallappa", "Enugamma Enugu" };

	Context context;

	public SongAdapter(Context context) {
		this.context = context;
	}

	public static class SongViewHolder {
		public ImageView image;
		public TextView button;
	}

	@Override
	public int getCount() {
		return songTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return songTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongViewHolder holder;
		// Only a fresh cell is inflated and has its views looked up; a recycled cell gets back the
		// holder that this branch stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gride, parent, false);
			holder = new SongViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.button = (TextView) convertView.findViewById(R.id.buton);
			convertView.setTag(holder);
		} else {
			holder = (SongViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(R.drawable.rhyme);
		holder.button.setText(songTitles[position]);
		// The colour is set on every bind, not only for the selected cell, because a recycled cell
		// keeps the background of the cell it last showed; with selectedPosition at -1, as the
		// tests reset it, every cell is transparent.
		convertView.setBackgroundColor(position == Grideview.selectedPosition
				? Color.parseColor("#FFB74D") : Color.TRANSPARENT);
		return convertView;
	}
}
