/*
 * Shows partner apps as a grid of icons and titles, and reports taps to a listener that the host
 * sets. onCreateView inflates the layout, picks the column count from the orientation, resolves
 * each partner icon from the theme, and fills a PartnerAdapter with the items.
 * onConfigurationChanged keeps the column count in step when the orientation changes later.
 * onItemClick finds the tapped partner by comparing the item's icon resource id with the ids
 * resolved in onCreateView, then calls the matching listener method. setPartnersAppFragmentLisnter
 * must therefore be called before the grid can be tapped.
 */
package com.selbetix.calvevel.partners;

import com.selbetix.calvevel.R;
import app.calvevel.ProductConfig;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseFragment;

import java.util.ArrayList;

public class PartnersAppFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private GridView gridView = null;
	
	private PartnerAdapter adapter;
	private ArrayList items = null;
	
	/**
	 * Icon resource ids resolved from theme attributes in onCreateView; onItemClick uses them as
	 * the keys that tell which partner was tapped.
	 */
	private int menupanItemId;
	private int parkhereItemId;
	private int qFriendsItemId;
	/**
	 * Starts at 0 and is overwritten in onCreateView, like the other three ids.
	 */
	private int youdicaItemId = 0;
	
	protected PartnersAppFragmentListener mPartnersAppFragmentLisnter;
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Six columns in landscape and three in any other orientation, the same rule onCreateView
		// applies when the view is first built.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			gridView.setNumColumns(6);
		} 
		else 
		{
			gridView.setNumColumns(3);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_partners_app_fragment, container, false);
		
		gridView = (GridView) view.findViewById(R.id.layout_partners_app_gridview);
		// Color 0 is fully transparent, so tapped cells show no selection highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this);
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			gridView.setNumColumns(6);
		}
		else
		{
			gridView.setNumColumns(3);
		}
		
		menupanItemId = getThemeResourceId(R.attr.partner_menupan_icon);
		parkhereItemId = getThemeResourceId(R.attr.partner_parkhere_icon);
		qFriendsItemId = getThemeResourceId(R.attr.partner_qfriends_icon);
		youdicaItemId = getThemeResourceId(R.attr.partner_youdica_icon);
		
	    // The list holds a single entry, the parkhere partner, so the grid shows one cell.
	    items = new ArrayList();
	    items.add(new PartnerItem(getString(R.string.partners_app_item_parkhere),parkhereItemId));
	    // ArrayAdapter takes the second argument as its text view id, but getView is overridden
	    // and inflates the layout passed as the third argument, so ArrayAdapter's own row building
	    // is never used.
	    adapter = new PartnerAdapter(getContext(),R.id.layout_partners_app_gridview,R.layout.c_partners_app_item,items);
		
		gridView.setAdapter(adapter);
		
		// apply font typeface
		ProductConfig.setTypeFace((ViewGroup)view);
		
		return view;
	}

	private class PartnerItem {
		String title;
		int iconResId;
		
		PartnerItem(String title,int iconResId)
		{
			this.title = title;
			this.iconResId = iconResId;
		}
	}
	
	/**
	 * Binds PartnerItem entries to grid cells built from itemLayoutRes, filling the logo and title
	 * and applying the product typeface on every bind.
	 */
	private class PartnerAdapter extends ArrayAdapter<PartnerItem> {
		
		int itemLayoutRes;

		public PartnerAdapter(Context context, int resource, int layout,
				ArrayList<PartnerItem> items) {
			super(context, resource, items);
			
			this.itemLayoutRes = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Reuses a recycled cell when the grid passes one in; otherwise it inflates a new cell
			// with no parent, and the grid attaches it.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(itemLayoutRes, null);
			}
			
			((ImageView) v.findViewById(R.id.layout_partners_app_item_logo)).setImageResource(getItem(position).iconResId);
			((TextView) v.findViewById(R.id.layout_partners_app_item_title)).setText(getItem(position).title);
			
			// apply font typeface
			ProductConfig.setTypeFace((ViewGroup)v);

			return v;
		}
		
		@Override
		public PartnerItem getItem(int position) {
			return (PartnerItem) super.getItem(position);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Dispatch goes by icon id. If two theme attributes resolve to the same id, the first
		// matching branch wins, and an id that matches none of them does nothing.
		PartnerItem item = (PartnerItem) parent.getItemAtPosition(position);
		int iconId = item.iconResId;
		
		if( iconId == menupanItemId )
		 	mPartnersAppFragmentLisnter.onMenupanPartner();
		else if( iconId == parkhereItemId )
		    mPartnersAppFragmentLisnter.onParkherePartner();
		else if( iconId == qFriendsItemId )
		    mPartnersAppFragmentLisnter.onQFriendsPartner();
		else if( iconId == youdicaItemId )
		    mPartnersAppFragmentLisnter.onYoudica();
	}
	
    public interface PartnersAppFragmentListener {
    	void onMenupanPartner();
    	void onParkherePartner();
    	void onYoudica();
    	void onQFriendsPartner();
    }
	
	public void setPartnersAppFragmentLisnter(PartnersAppFragmentListener listener)
	{
		mPartnersAppFragmentLisnter = listener;
	}
}
