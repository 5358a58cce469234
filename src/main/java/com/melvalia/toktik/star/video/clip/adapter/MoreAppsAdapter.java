/*
 * A ListView adapter that turns a list of ClipItem entries into rows of more_app_layout, each
 * showing the item's name and an image that Glide loads. The constructor keeps the Context for
 * Glide and looks up the LayoutInflater once, and getView uses both for every row.
 */
package com.melvalia.toktik.star.video.clip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.toktik.star.video.clip.R;
import com.melvalia.toktik.star.video.clip.model.ClipItem;

import java.util.List;

public class MoreAppsAdapter extends BaseAdapter
{

	private Context context;
	private List<ClipItem> items;
	private LayoutInflater inflater;

	public MoreAppsAdapter(Context c, List<ClipItem> items)
	{
		context = c;
		this.items = items;
		inflater = (LayoutInflater)        c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewgroup)
	{
		// A new row is inflated on every call, and the passed-in view is not reused.
		View vi = inflater.inflate(R.layout.more_app_layout, viewgroup, false);
		ImageView imageview = (ImageView) vi.findViewById(R.id.iv_videothumbnail);
		final TextView appName = (TextView) vi.findViewById(R.id.tv_name);
		// A TextView only runs marquee scrolling of a long label while it is selected.
		appName.setSelected(true);

		ClipItem appItem = items.get(position);

		appName.setText(appItem.getName());
		Glide.with(context).load(appItem.getImage()).into(imageview);

		return vi;
	}

}
