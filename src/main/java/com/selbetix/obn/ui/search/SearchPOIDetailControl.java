/*
 * A POI detail panel that shows an item's name, address and phone number and carries a favorite
 * toggle. updateControl fills the text views from a POIItem, using the road-name address for a
 * POIItemKOR when asked to. setFavorite stores the favorite flag and swaps the button image for a
 * theme resource. A favorite click flips the stored flag, reports the new value to the
 * FavoriteClickListener, then redraws the button. The more, parking, rating and review views are
 * also registered with onClick, but onClick reacts only to the favorite button.
 */
package com.selbetix.obn.ui.search;

import app.resource.ids.ResourceIds;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class SearchPOIDetailControl extends BaseControl implements
		View.OnClickListener {

	public interface FavoriteClickListener {

		public void onFavoriteClicked(boolean isFavorite);
	}

	private TextView titleText;

	private TextView addressText;

	private TextView telephoneText;

	private Button moreButton;

	private Button parkDiscountButton;

	private ImageButton favoriteButton;

	private ImageView image;

	private LinearLayout ratingLayout;

	private RatingBar ratingBar;

	private TextView ratingPointText;

	private TextView reviewText;

	private RelativeLayout layout;

	private FavoriteClickListener listener;

	private boolean favorite = false;

	public SearchPOIDetailControl(Context context) {
		this(context, (AttributeSet) null);
	}

	public SearchPOIDetailControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchPOIDetailControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {

		return R.layout.search_poi_detail_control;
	}

	protected void initViews() {

		titleText = (TextView) findViewById(R.id.id_search_poi_detail_title_text);
		addressText = (TextView) findViewById(R.id.id_search_poi_detail_address_text);
		telephoneText = (TextView) findViewById(R.id.id_search_poi_detail_telephone_text);
		image = (ImageView) findViewById(R.id.id_search_poi_detail_image);
		favoriteButton = (ImageButton) findViewById(R.id.id_search_poi_detail_favorite_btn);
		moreButton = (Button) findViewById(R.id.id_search_poi_detail_more_btn);
		// The more button starts disabled, and nothing shown here enables it.
		moreButton.setEnabled(false);
		ratingLayout = (LinearLayout) findViewById(R.id.id_search_poi_detail_ratingbar_layout);
		ratingBar = (RatingBar) findViewById(R.id.id_search_poi_detail_ratingbar);
		ratingPointText = (TextView) findViewById(R.id.id_search_poi_detail_rating_point);
		reviewText = (TextView) findViewById(R.id.id_search_poi_detail_review_text);
		parkDiscountButton = (Button) findViewById(R.id.id_search_poi_detail_park_discount);

		layout = (RelativeLayout) findViewById(R.id.id_search_poi_detail_layout);
		// Returning true consumes every touch on the panel, so touches stop here instead of
		// passing through.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The rating and review texts start with 0 formatted into their resource strings.
		ratingPointText.setText( String.format( getResources().getString(R.string.str_daum_rating_text), 0) );
		reviewText.setText( String.format( getResources().getString(R.string.str_daum_review_count), 0) );

		parkDiscountButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		ratingLayout.setOnClickListener(this);
		reviewText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == favoriteButton) {
			// Without a listener a favorite click changes nothing, not even the stored flag.
			if (listener != null) {
				favorite = !favorite;
				listener.onFavoriteClicked(favorite);
				// setFavorite stores the already flipped value again and updates the button image
				// to match.
				setFavorite(favorite);
			}
		}
	}

	public void setFavorite(boolean isFavorite) {

		if (favoriteButton == null)
			return;

		favorite = isFavorite;

		int id = 0;
		if (favorite) {
			id = getThemeResourceId(ResourceIds.search_poi_detail_control_favorite_on);
		} else {
			id = getThemeResourceId(ResourceIds.search_poi_detail_control_favorite_off);
		}

		// A theme id of 0 means no image is defined, so the button keeps its current image while
		// the flag still changes.
		if (id != 0)
			favoriteButton.setImageResource(id);
	}

	public void setSearchPOIDetailControlListener(FavoriteClickListener l) {
		listener = l;
	}

	public void updateControl(POIItem item, boolean isDisplayStreetAddress) {

		if (item == null)
			return;

		titleText.setText(item.getNameWithBranch());
		titleText.setSelected(true);

		// The road-name address is used only when this flag is set, the item is a POIItemKOR, and
		// roadNameAddress is non-empty; every other case shows item.Address.
		if (isDisplayStreetAddress) {

			// For a POIItemKOR, an empty road-name address falls back to item.Address.
			if (item instanceof POIItemKOR) {
				POIItemKOR poiItemKor = (POIItemKOR) item;
				
				if ( !TextUtils.isEmpty(poiItemKor.roadNameAddress) ) {
					addressText.setText(poiItemKor.roadNameAddress);
				} else {
					addressText.setText(item.Address);
				}
			}
			else {
				addressText.setText(item.Address);
			}
		}
		else {
			addressText.setText(item.Address);
		}

		String tel = item.Telephone;
		// A null or empty phone number shows the no-information string in its place.
		if (tel != null && !tel.equals("")) {
			telephoneText.setText(String.format("%s",
					ObnUiHelper.getFormatPhoneNumber( item.Telephone ) ));
		} else {
			telephoneText.setText(String.format("%s", getResources().getString( R.string.str_no_information )));
		}
	}
}
