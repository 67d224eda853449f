/*
 * Shows a bottom strip on the map with two menu buttons and a favorite toggle, and reports taps to
 * one MapBottomMenuListener. All constructors chain to the three-argument one, which runs the
 * superclass constructor and then initViews. initViews finds the child views and routes their
 * clicks to this object's onClick. The favorite state lives in isFavorite: a tap flips it and
 * setFavorieStatus sets it from outside. Both paths redraw the heart image through
 * updateFavoriteImage.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selbetix.obn.ui.base.BaseControl;

public class MapBottomMenuControl extends BaseControl implements View.OnClickListener {
	public interface MapBottomMenuListener {
		void onFavoriteItemClicked(boolean isSelected);
        void onMenu1ButtonClicked();
        void onMenu2ButtonClicked();
	}
	
	protected Button mMenuButton1;
    protected Button mMenuButton2;
	protected LinearLayout mFavoriteLayout;
	protected ImageView mFavoriteImage;
	protected MapBottomMenuListener mListener;

	/**
	 * Boxed, and unboxed by the == true test and by the negation in onClick, so it must never hold
	 * null; setFavorieStatus passes its argument straight in.
	 */
	private Boolean isFavorite = false;
	
	public MapBottomMenuControl(Context context) {
	    this(context, null);
	}
	
	public MapBottomMenuControl(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	public MapBottomMenuControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
	
	@Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.map_bottom_menu_control;
    }

    /**
     * Runs from the constructor right after super, so the layout must contain all four ids; the
     * casts and setOnClickListener calls assume each lookup finds a view of that type.
     */
    protected void initViews() {
        mMenuButton1 = (Button) findViewById(R.id.id_map_bottom_menu_contol_menu1);
        mMenuButton2 = (Button) findViewById(R.id.id_map_bottom_menu_contol_menu2);
        mFavoriteLayout = (LinearLayout) findViewById(R.id.id_map_bottom_menu_contol_favorite_layout);
        mFavoriteImage = (ImageView) findViewById(R.id.id_map_bottom_menu_contol_favorite_image);
        
        mMenuButton1.setOnClickListener(this);
        mMenuButton2.setOnClickListener(this);
        mFavoriteLayout.setOnClickListener(this);
    }

    protected void updateFavoriteImage() {
		if(isFavorite == true) {
            mFavoriteImage.setImageResource(R.drawable.btn_loveit_on);
		}
		else {
            mFavoriteImage.setImageResource(R.drawable.btn_loveit_off);
		}
	}
	
	@Override
	public void onClick(View view) {
	    // With no listener every tap is dropped, including the favorite tap, so the heart does not
	    // toggle until a listener is set.
	    if (mListener == null) {
	        return;
	    }
	    
        if (view.getId() == R.id.id_map_bottom_menu_contol_menu1) {
            mListener.onMenu1ButtonClicked();
        } else if (view.getId() == R.id.id_map_bottom_menu_contol_menu2) {
            mListener.onMenu2ButtonClicked();
        } else if (view.getId() == R.id.id_map_bottom_menu_contol_favorite_layout) {
	        // Flip, redraw, then notify with the new value: starting from off, one tap shows the
	        // on image and calls onFavoriteItemClicked(true).
	        isFavorite = !isFavorite;
	        updateFavoriteImage();
	        
	        mListener.onFavoriteItemClicked(isFavorite);
	    }
	}
	
	/**
	 * Index 0 is the first menu button and 1 the second; any other index does nothing. Hidden
	 * buttons use GONE, so they take no space in the strip.
	 */
	public void setButtonVisibilty(int buttonIndex, boolean visible) {
	    if (0 == buttonIndex) {
	        if (mMenuButton1 != null) {
	            mMenuButton1.setVisibility(visible ? View.VISIBLE : View.GONE);
	        }
	    } else if (1 == buttonIndex) {
            if (mMenuButton2 != null) {
                mMenuButton2.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
	    }
	}
	
	/**
	 * Only stores and redraws; unlike a tap, it does not call the listener.
	 */
	public void setFavorieStatus(Boolean favorite) {
		isFavorite = favorite;
		updateFavoriteImage();
	}
	
	public void setFavoriteVisibility(boolean visible) {
	    if (mFavoriteLayout != null) {
	        mFavoriteLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	    }
	}
	
	public void setOnMapBottomMenuListener(MapBottomMenuListener listener) {
		mListener = listener;
	}
}
