package com.selbetix.calvevel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbetix.obn.common.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the widget's favourite list popup: the favourite's name (with branch) over its address.
 */
public class FavoriteListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<FavoriteItem> mFavoriteList = new ArrayList<>();

	public FavoriteListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setFavoriteList(List<FavoriteItem> favoriteList) {
		mFavoriteList = favoriteList != null ? favoriteList : new ArrayList<FavoriteItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFavoriteList.size();
	}

	@Override
	public FavoriteItem getItem(int position) {
		return mFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		FavoriteItem item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getNameWithBranch());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.Address);
		return view;
	}
}
