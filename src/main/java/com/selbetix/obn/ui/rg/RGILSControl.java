/*
 * Shows a guidance image built from a background bitmap and up to two arrow overlays, each decoded
 * from a file path, with a vertical progress bar and a current-position icon. updateILSInfo is the
 * entry point. When the info is showing and its Index differs from the one last loaded, it
 * recycles the old bitmaps, decodes the new ones and records the index. It then calls
 * updateProgress to size the bar and place the icon. Track and icon sizes come from theme
 * dimensions, with the measured height as a fallback. This control owns the three bitmaps and
 * recycles them when it hides, when the image changes, or when destroy is called.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGILSControl extends BaseControl {

	protected ImageView mILSBGImage;
	private ImageView arrow1Image;
	private ImageView arrow2Image;
	/**
	 * -1 means no image is loaded. Comparing it with RGILSInfo.Index avoids decoding the same
	 * files again.
	 */
	protected int mLastIndex = -1;
	protected int mWidth = 0;
	protected int mHeight = 0;
	private Bitmap backBitmap;
	private Bitmap arrow1Bitmap;
	private Bitmap arrow2Bitmap;

	private RelativeLayout progressLayout;
	private ImageView currentIcon;

	/**
	 * Track height in pixels from the theme. A value of zero or less makes updateProgress derive
	 * it from mHeight minus the padding on both ends.
	 */
	protected float mProgressHeight;
	protected int mProgressPadding;
	protected int mCurrentPositionIconHeight;

	public RGILSControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public RGILSControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGILSControl(Context context) {
		this(context, null);
	}

	/**
	 * A theme can supply its own layout through this attribute. A result of 0 means the attribute
	 * is absent, so the default layout is used.
	 */
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		int layoutId = getThemeResourceId(R.attr.rg_ils_control_layout );

		if ( 0 == layoutId) {
			layoutId = R.layout.rg_ils_control;
		}

		return layoutId;
	}

	public void init( ) {
	}

	/**
	 * Recycles and nulls each bitmap that is still live. Nulling makes repeated calls do nothing.
	 */
	public void destroy () {

		if (null != backBitmap && false == backBitmap.isRecycled()) {
			backBitmap.recycle();
			backBitmap = null;
		}

		if (null != arrow1Bitmap && false == arrow1Bitmap.isRecycled()) {
			arrow1Bitmap.recycle();
			arrow1Bitmap = null;
		}

		if (null != arrow2Bitmap && false == arrow2Bitmap.isRecycled()) {
			arrow2Bitmap.recycle();
			arrow2Bitmap = null;
		}
	}
	/**
	 * Resets the cached size and reads the progress height, icon size and padding from the theme.
	 * Fractional theme dimensions are truncated to int, except the progress height.
	 */
	protected void initViews()	{
		mILSBGImage = (ImageView)findViewById( R.id.id_rg_ils_bg_image);
		arrow1Image =  (ImageView)findViewById( R.id.id_rg_ils_arrow1_image);
		arrow2Image =  (ImageView)findViewById( R.id.id_rg_ils_arrow2_image);

		progressLayout = (RelativeLayout)findViewById( R.id.guideimage_progress);
		currentIcon = (ImageView)findViewById(R.id.guideimage_current_icon);

		mWidth = 0;
		mHeight = 0;

		mProgressHeight = getThemeDimension(R.attr.rg_ils_control_layout_progress_height);
		mCurrentPositionIconHeight = (int) getThemeDimension(R.attr.rg_ils_control_icon_size);
		mProgressPadding = (int)getThemeDimension(R.attr.rg_ils_progress_padding);
	}

	/**
	 * Rereads the theme progress height, so a fallback value computed from the old height is
	 * replaced. The next updateProgress then recomputes it from the new h if needed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h )
	{
		super.onSizeChanged( w, h, old_w, old_h );

		mHeight = h;

		mProgressHeight = getThemeDimension(R.attr.rg_ils_control_layout_progress_height);
	}

	/**
	 * Chooses between immediate layout changes and 1300 ms animations in updateProgress.
	 */
	private boolean animated  = false;

	/**
	 * progress is a percentage from 0 to 100. A negative value hides the bar.
	 */
	private void updateProgress( int progress) {

		// Fall back to the measured height when no progress height is configured
		if( mProgressHeight <= 0.0f ) {
			// For example, with mHeight 300 and padding 10, the track becomes 280.
			mProgressHeight = mHeight - (mProgressPadding * 2);

			// Before measurement, for example with mHeight 0 and padding 10, the result is
			// negative. The method then stops and rereads the height for the next call, which
			// repeats this fallback.
			if( mProgressHeight < 0.0f ) {
				if( progress < 100 )
					mHeight = getHeight();

				return;
			}
		}

		float density = ObnUiHelper.getScale(getContext());
		if(  progress >= 0 ){
			currentIcon.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);

			// For example, progress 50 with a track of 280 and an icon of 40 gives 0.5 × 240 = 120
			// pixels.
			int distance = (int) ((progress / 100.0) * (mProgressHeight - mCurrentPositionIconHeight));

			float margin = ObnUiHelper.getPixelFromDIP(getContext() , 2);

			float top;

			RelativeLayout.LayoutParams pilLp = (RelativeLayout.LayoutParams)currentIcon.getLayoutParams();
			RelativeLayout.LayoutParams pguideImageProgressLp = (RelativeLayout.LayoutParams)progressLayout.getLayoutParams();

			pilLp.leftMargin = (int) density;
			currentIcon.setVisibility(View.VISIBLE );

			// If more than an icon height remains below the bar end, the icon top sits just above
			// it, at no less than 0. Otherwise the icon is clamped to the bottom. At 100% the
			// distance is 240, and 280 − 240 = 40 is not greater than 40, so top becomes 280 − 40
			// − margin.
			if( ((float)mProgressHeight - distance) > mCurrentPositionIconHeight ){
				top = Math.max(0, distance - (float) margin);
			}
			else{
				top = (int) ((float)mProgressHeight - mCurrentPositionIconHeight - margin);
			}

			// Completion at 100 is always applied at once, without animation.
			if( progress == 100 || !animated )
			{
				pilLp.topMargin =  (int)top;
				currentIcon.setLayoutParams(pilLp);

				pguideImageProgressLp.height = distance;
				progressLayout.setLayoutParams( pguideImageProgressLp );
			}
			else
			{
				ViewPropertyObjectAnimator.animate( currentIcon ).topMargin((int)top).setDuration(1300).start();
				ViewPropertyObjectAnimator.animate( progressLayout ).height(distance).setDuration(1300).start();
			}
		}
		else{
			// The bar gets the full track height but is hidden, and the icon stays visible.
			RelativeLayout.LayoutParams pguideImageProgressLp = (RelativeLayout.LayoutParams)progressLayout.getLayoutParams();

			pguideImageProgressLp.height = (int)mProgressHeight;

			progressLayout.setLayoutParams( pguideImageProgressLp );

			currentIcon.setVisibility(View.VISIBLE );
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false only when decoding throws. RGILSInfo must not be null.
	 */
	public boolean updateILSInfo(RGILSInfo RGILSInfo){

		if (RGILSInfo.Showing) {
			setVisibility(View.VISIBLE);

			if (mLastIndex != RGILSInfo.Index) {
				setAnimation(AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in));

				// Detaches the bitmaps from the views before recycling, so no view keeps a
				// recycled bitmap.
				mILSBGImage.setImageBitmap(null);
				arrow1Image.setImageBitmap(null);
				arrow2Image.setImageBitmap(null);

				if (null != backBitmap && false == backBitmap.isRecycled()) {
					backBitmap.recycle();
					backBitmap = null;
				}
				if (null != arrow1Bitmap && false == arrow1Bitmap.isRecycled()) {
					arrow1Bitmap.recycle();
					arrow1Bitmap = null;
				}
				if (null != arrow2Bitmap && false == arrow2Bitmap.isRecycled()) {
					arrow2Bitmap.recycle();
					arrow2Bitmap = null;
				}

				// Catching Error also covers out-of-memory during decoding. Returning early leaves
				// mLastIndex unchanged, so the next call tries the same index again.
				try{
					backBitmap = BitmapFactory.decodeFile(RGILSInfo.BackImageFilePath);

					arrow1Bitmap = BitmapFactory.decodeFile(RGILSInfo.ArrowImageFilePath1);

					// The second arrow is optional. An empty path or the literal text "null"
					// leaves arrow2Bitmap null, which clears that view.
					if(!TextUtils.isEmpty(RGILSInfo.ArrowImageFilePath2) && !RGILSInfo.ArrowImageFilePath2.equalsIgnoreCase("null")){
						arrow2Bitmap = BitmapFactory.decodeFile(RGILSInfo.ArrowImageFilePath2);
					}

					mILSBGImage.setImageBitmap(backBitmap);
					arrow1Image.setImageBitmap(arrow1Bitmap);
					arrow2Image.setImageBitmap(arrow2Bitmap);
				}
				catch (Exception e){
					e.printStackTrace();
					return false;
				}
				catch (Error e){
					e.printStackTrace();
					return false;
				}
				mLastIndex = RGILSInfo.Index;
			}

			// Progress is updated on every showing call, even when the image is unchanged.
			updateProgress(RGILSInfo.RemainDistancePercent);
		}
		else{
			setVisibility(View.GONE);
			mILSBGImage.setImageBitmap(null);
			arrow1Image.setImageBitmap(null);
			arrow2Image.setImageBitmap(null);

			if (null != backBitmap && false == backBitmap.isRecycled()) {
				backBitmap.recycle();
				backBitmap = null;
			}
			if (null != arrow1Bitmap && false == arrow1Bitmap.isRecycled()) {
				arrow1Bitmap.recycle();
				arrow1Bitmap = null;
			}
			if (null != arrow2Bitmap && false == arrow2Bitmap.isRecycled()) {
				arrow2Bitmap.recycle();
				arrow2Bitmap = null;
			}

			// Resetting the index makes the next showing call reload the images, even for the same
			// Index.
			mLastIndex = -1;
		}

		return true;
	}
}
