/*
 * Draws a lane guidance strip: a row of lane tiles on a stretched background, with the remaining
 * distance at its right end, all painted in onDraw from the RGLaneInfo passed to updateLaneInfo.
 * When any lane is flagged hi-pass, only those lanes are drawn, packed together after a logo.
 * Otherwise every lane is drawn, with pocket, plan, recommendation, bus and facility icons stacked
 * on its tile. Bitmaps are decoded from resources on first use and cached in fields and per-lane
 * arrays until recycleBitmaps drops them. updateLaneInfo, onDraw and recycleBitmaps all
 * synchronize on the control, so lane data and caches are never swapped in the middle of a frame.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGLaneItemInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import app.calvevel.ProductConfig;

public class RGLaneControl extends BaseControl {
    private RGLaneInfo mLaneInfo;
    private boolean mIsHighway = false;
    /**
     * Copied from remainDistMeter, or set to 0 when the info is null; onDraw formats it with
     * ObnUiHelper.getDistanceString.
     */
    private int mRemainDistance;
    /**
     * Decoded on the first draw after a recycle. While it is null, onDraw also rebuilds the
     * nine-patch and mLineBitmap, because recycleBitmaps clears all three together.
     */
    private Bitmap mBgBitmap;
    private NinePatch mBgNinePatch;
    private Bitmap mLineBitmap;
    private Bitmap mHipassLogoBitmap;
    private Bitmap mBusBitmap;
    private Bitmap mBus2Bitmap;
    private Bitmap mOverpassBitmap;
    private Bitmap mUndergroundBitmap;
    private Bitmap mMidPocketBitmap;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Each of these six sizes starts from a DIP default, but the three-argument constructor, which
     * both shorter constructors reach, overwrites every one from a theme attribute. Field
     * initializers run after the superclass constructor, so getContext() is already available
     * here.
     */
    protected int mItemHeight = ObnUiHelper.getPixelFromDIP(getContext(), 34);
    protected int mLineWidth = ObnUiHelper.getPixelFromDIP(getContext(), 1);
    protected int mItemWidth = ObnUiHelper.getPixelFromDIP(getContext(), 30) + ObnUiHelper.getPixelFromDIP(getContext(), 1);
    protected int mHipassLogoWidth = ObnUiHelper.getPixelFromDIP(getContext(), 60) + ObnUiHelper.getPixelFromDIP(getContext(), 1);
    protected int mTextPadding = ObnUiHelper.getPixelFromDIP(getContext(), 3);
    protected int mTextSize = ObnUiHelper.getPTFromSP(getContext(), 20);
    /**
     * Per-lane caches indexed by the lane position c used in onDraw, so they cover lanes 0 to 19.
     * A slot keeps its bitmap until recycleBitmaps runs, whatever the lane's codes become.
     */
    private Bitmap[] mPlanBitmaps = new Bitmap[20];
    private Bitmap[] mRecommendLane0Bitmaps = new Bitmap[20];
    private Bitmap[] mRecommendLane1Bitmaps = new Bitmap[20];
    /**
     * For left pockets, [0] has no pocket neighbour, [1] has only a next one, and [2] has a
     * previous one without a next. For right pockets, [1] has only a previous one and [2] has a
     * next one without a previous. When both neighbours are pockets, mMidPocketBitmap is used
     * instead.
     */
    private Bitmap[] mPocketLeftBitmaps = new Bitmap[3];
    private Bitmap[] mPocketRightBitmaps = new Bitmap[3];
    private Bitmap[] mHighpassBitmaps = new Bitmap[20];

    /**
     * Stops at the first item with mHighPass == 1 and returns false when there is no info or no
     * item array.
     */
    private boolean hasHighPassLane() {
        boolean value = false;
        if(mLaneInfo != null && mLaneInfo.mLaneItem != null) {
            // Relies on mLaneItem holding at least laneCount entries; the array length itself is
            // not checked.
            for(int i = 0; i < mLaneInfo.laneCount; ++i) {
                if(mLaneInfo.mLaneItem[i].mHighPass == 1) {
                    value = true;
                    break;
                }
            }
        }
        return value;
    }

    public RGLaneControl(Context context) {
        this(context, null);
    }

    public RGLaneControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGLaneControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        // The int casts truncate each theme dimension to whole pixels.
        mItemHeight = (int) getThemeDimension(R.attr.rg_lane_control_item_height);
        mLineWidth = (int) getThemeDimension(R.attr.rg_lane_control_line_width);
        mItemWidth = (int) getThemeDimension(R.attr.rg_lane_control_item_width);
        mHipassLogoWidth = (int) getThemeDimension(R.attr.rg_lane_control_highpass_logo_width);
        mTextPadding = (int) getThemeDimension(R.attr.rg_lane_control_text_padding);
        mTextSize = (int) getThemeDimension(R.attr.rg_lane_control_text_size);
    }

    /**
     * Recycles every cached bitmap and nulls its reference, so the next onDraw decodes it again.
     * It holds the same monitor as onDraw, so no frame can be using a bitmap while it is recycled.
     */
    private synchronized void recycleBitmaps() {
        if(mBgBitmap != null) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
        // The nine-patch wraps mBgBitmap, which is recycled just above, so the nine-patch must not
        // outlive it.
        mBgNinePatch = null;
        if(mLineBitmap != null) {
            mLineBitmap.recycle();
            mLineBitmap = null;
        }
        if(mHipassLogoBitmap != null) {
            mHipassLogoBitmap.recycle();
            mHipassLogoBitmap = null;
        }
        if(mBusBitmap != null) {
            mBusBitmap.recycle();
            mBusBitmap = null;
        }
        if(mBus2Bitmap != null) {
            mBus2Bitmap.recycle();
            mBus2Bitmap = null;
        }

        for(int i = 0; i < mPlanBitmaps.length; i++){
            if(mPlanBitmaps[i] != null) {
                mPlanBitmaps[i].recycle();
                mPlanBitmaps[i] = null;
            }
        }
        for(int i = 0; i < mRecommendLane0Bitmaps.length; i++){
            if(mRecommendLane0Bitmaps[i] != null) {
                mRecommendLane0Bitmaps[i].recycle();
                mRecommendLane0Bitmaps[i] = null;
            }
        }
        for(int i = 0; i < mRecommendLane1Bitmaps.length; i++){
            if(mRecommendLane1Bitmaps[i] != null) {
                mRecommendLane1Bitmaps[i].recycle();
                mRecommendLane1Bitmaps[i] = null;
            }
        }
        if(mOverpassBitmap != null) {
            mOverpassBitmap.recycle();
            mOverpassBitmap = null;
        }
        if(mUndergroundBitmap != null) {
            mUndergroundBitmap.recycle();
            mUndergroundBitmap = null;
        }
        for(int i = 0; i < mPocketLeftBitmaps.length; i++){
            if(mPocketLeftBitmaps[i] != null) {
                mPocketLeftBitmaps[i].recycle();
                mPocketLeftBitmaps[i] = null;
            }
        }
        for(int i = 0; i < mPocketRightBitmaps.length; i++){
            if(mPocketRightBitmaps[i] != null) {
                mPocketRightBitmaps[i].recycle();
                mPocketRightBitmaps[i] = null;
            }
        }
        if(mMidPocketBitmap != null) {
            mMidPocketBitmap.recycle();
            mMidPocketBitmap = null;
        }
        for(int i = 0; i < mHighpassBitmaps.length; i++){
            if(mHighpassBitmaps[i] != null) {
                mHighpassBitmaps[i].recycle();
                mHighpassBitmaps[i] = null;
            }
        }
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.rg_lane_control;
    }

    protected void initView() {
        // Clears the will-not-draw flag so that Android calls onDraw for this control.
        setWillNotDraw(false);
        recycleBitmaps();
    }

    /**
     * Lays out the strip from the current lane info, then paints the background, the logo, the
     * lane tiles and the distance text in that order, so later bitmaps sit on top of earlier ones.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With no lane info, only a transparent fill is drawn, and the method returns before
        // super.onDraw.
        if(mLaneInfo == null) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        // Reapplies ProductConfig.Typeface only when it differs from the paint's typeface, so a
        // typeface change takes effect on the next draw.
        if(ProductConfig.Typeface != mPaint.getTypeface()) {
            mPaint.setTypeface(ProductConfig.Typeface);
        }

        try {
            // The background and separator bitmaps are loaded together. The nine-patch chunk read
            // from the decoded resource lets the background stretch to any strip width.
            if (mBgBitmap == null) {
                mBgBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.bg_lane);
                mBgNinePatch = new NinePatch(mBgBitmap, mBgBitmap.getNinePatchChunk(), null);
                mLineBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.line_v_lane);
            }

            int width = 0;
            boolean isHighpass = hasHighPassLane();
            int hipassWidth = 0;
            int normalLaneCount = 0;
            if(isHighpass) {
                int hipassCount = 0;
                for(int i = 0; i < mLaneInfo.laneCount; ++i) {
                    if(mLaneInfo.mLaneItem[i].mHighPass == 1) {
                        ++hipassCount;
                    }
                }

                hipassWidth = mHipassLogoWidth;
                // This reduces to hipassCount * mItemWidth + hipassWidth, because normal lanes are
                // not drawn in this mode. For example, 4 lanes with 2 hi-pass, item width 31 and
                // logo width 61 give 124 - 62 + 61 = 123.
                width = mLaneInfo.laneCount * mItemWidth - mItemWidth * (mLaneInfo.laneCount - hipassCount) + hipassWidth;
                normalLaneCount = mLaneInfo.laneCount - hipassCount;
            } else {
                width = mLaneInfo.laneCount * mItemWidth;
            }

            boolean distanceOutside = false;
            Rect bounds = new Rect();
            String text = ObnUiHelper.getDistanceString(mRemainDistance);
            mPaint.setTextSize(mTextSize);
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // Adds a text box (text width plus padding on both sides) and subtracts one separator
            // width. For example, 3 normal lanes of 31 with a 1-pixel line, 40-pixel text and
            // 3-pixel padding give 93 - 1 + 40 + 6 = 138.
            width = width - mLineWidth + bounds.width() + mTextPadding * 2;

            // Centres the strip horizontally and aligns it to the view's bottom; an x below zero
            // means the strip is wider than the view.
            int x = (this.getWidth() - width) / 2;
            int y = this.getHeight() - mItemHeight;
            boolean showHiPassLogo = false;
            // Shrinks the strip in up to two steps: first it drops the logo width (hi-pass only),
            // then it moves the distance out of the strip. For example, a 138-pixel strip in a
            // 120-pixel view gives x = -9, so the text box comes off, width becomes 92 and x
            // becomes 14.
            if(x < 0) {
                // When true, the hi-pass logo is not drawn and its width is dropped from the lane
                // offsets.
                showHiPassLogo = true;
                if(isHighpass) {
                    width -= hipassWidth;
                    x = (this.getWidth() - width) / 2;
                }

                if(x < 0) {
                    distanceOutside = true;
                    width -= (bounds.width() + mTextPadding * 2);
                    x = (this.getWidth() - width) / 2;
                }
            }

            if(mBgNinePatch != null) {
                RectF bounds2 = new RectF(x, y, x + width, y + mItemHeight);
                mBgNinePatch.draw(canvas, bounds2);
            }
            if(isHighpass) {
                // The logo bitmap is decoded whenever hi-pass lanes exist, even in a frame that
                // hides the logo.
                if(mHipassLogoBitmap == null) {
                    mHipassLogoBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.img_hipasslogo);
                }
                if (!showHiPassLogo) {
                    canvas.drawBitmap(mHipassLogoBitmap, x, y, mPaint);
                    // Draws a separator at the logo's right edge, one line width inside it.
                    canvas.drawBitmap(mLineBitmap, (x + hipassWidth) - mLineWidth, y, mPaint);
                } else {
                    // With the logo hidden, hi-pass tiles start directly at x.
                    hipassWidth = 0;
                }
            }

            int c = 0;
            // hi-pass lanes are drawn next to each other, so normal lanes passed so far are skipped
            int passedNormalLanes = 0;
            // In normal mode, each lane's left edge is x + hipassWidth + mItemWidth * c. In
            // hi-pass mode, the count of skipped normal lanes is subtracted so hi-pass tiles sit
            // side by side.
            while (c < mLaneInfo.laneCount) {
                if(isHighpass) {
                    if(mLaneInfo.mLaneItem[c].mHighPass == 1) {
                        if (c != mLaneInfo.laneCount) {
                            // For lanes [normal, hi-pass, normal, hi-pass], the tiles land at
                            // offsets 0 and 31 after the logo (c=1 with one lane skipped, c=3 with
                            // two). Their separators land at 31 and 62, the right edge of each
                            // tile.
                            canvas.drawBitmap(mLineBitmap, (x + hipassWidth) + mItemWidth * (c + 1) - mItemWidth * passedNormalLanes, y, mPaint);
                        }
                        int id = NavImageResources.getImageHighpass(c);
                        // A zero or negative id means there is no image for this position, so the
                        // tile gets only its separator.
                        if (id > 0) {
                            if(mHighpassBitmaps[c] == null) {
                                mHighpassBitmaps[c] = BitmapFactory.decodeResource(this.getContext().getResources(), id);
                            }
                            canvas.drawBitmap(mHighpassBitmaps[c], (x + hipassWidth) + mItemWidth * c - mItemWidth * passedNormalLanes, y, mPaint);
                        }
                    } else {
                        ++passedNormalLanes;
                    }
                } else {
                    int id;
                    if(c != mLaneInfo.laneCount) {
                        // Draws the separator at the lane's right edge first, under the lane's
                        // icons.
                        canvas.drawBitmap(mLineBitmap, (x + hipassWidth) + mItemWidth * (c + 1), y, mPaint);
                    }

                    // A pocket value of 1 picks a left-side pocket icon and 2 a right-side one.
                    // The neighbour checks treat any non-zero pocket value as a pocket, and the
                    // index checks keep c - 1 and c + 1 inside the lane range.
                    if (mLaneInfo.mLaneItem[c].mPocketLane == 1) {
                        if (c > 0 && mLaneInfo.mLaneItem[c - 1].mPocketLane != 0) {
                            if (c + 1 < mLaneInfo.laneCount && mLaneInfo.mLaneItem[c + 1].mPocketLane != 0) {
                                if(mMidPocketBitmap == null) {
                                    mMidPocketBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_mid);
                                }
                                canvas.drawBitmap(mMidPocketBitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            } else {
                                if(mPocketLeftBitmaps[2] == null) {
                                    mPocketLeftBitmaps[2] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_left_03);
                                }
                                canvas.drawBitmap(mPocketLeftBitmaps[2], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            }
                        } else {
                            if (c + 1 < mLaneInfo.laneCount && mLaneInfo.mLaneItem[c + 1].mPocketLane != 0) {
                                if(mPocketLeftBitmaps[1] == null) {
                                    mPocketLeftBitmaps[1] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_left_02);
                                }
                                canvas.drawBitmap(mPocketLeftBitmaps[1], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            } else {
                                if(mPocketLeftBitmaps[0] == null) {
                                    mPocketLeftBitmaps[0] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_left_01);
                                }
                                canvas.drawBitmap(mPocketLeftBitmaps[0], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            }
                        }
                    } else if (mLaneInfo.mLaneItem[c].mPocketLane == 2) {
                        if (c + 1 < mLaneInfo.laneCount && mLaneInfo.mLaneItem[c + 1].mPocketLane != 0) {
                            if (c > 0 && mLaneInfo.mLaneItem[c - 1].mPocketLane != 0) {
                                if(mMidPocketBitmap == null) {
                                    mMidPocketBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_mid);
                                }
                                canvas.drawBitmap(mMidPocketBitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            } else {
                                if(mPocketRightBitmaps[2] == null) {
                                    mPocketRightBitmaps[2] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_right_03);
                                }
                                canvas.drawBitmap(mPocketRightBitmaps[2], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            }
                        } else if (c > 0 && mLaneInfo.mLaneItem[c - 1].mPocketLane != 0) {
                            if(mPocketRightBitmaps[1] == null) {
                                mPocketRightBitmaps[1] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_right_02);
                            }
                            canvas.drawBitmap(mPocketRightBitmaps[1], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                        } else {
                            if(mPocketRightBitmaps[0] == null) {
                                mPocketRightBitmaps[0] = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_right_01);
                            }
                            canvas.drawBitmap(mPocketRightBitmaps[0], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                        }
                    }
                    // Combines the four plan flags into one code with checkLaneCode, then
                    // getPlanCode(1, ...) maps that code to a drawable id.
                    int planCode = NavImageResources.checkLaneCode(0,
                            mLaneInfo.mLaneItem[c].mPlanCode_u,
                            mLaneInfo.mLaneItem[c].mPlanCode_l,
                            mLaneInfo.mLaneItem[c].mPlanCode_s,
                            mLaneInfo.mLaneItem[c].mPlanCode_r);
                    id = NavImageResources.getPlanCode(1, planCode);
                    if (id > 0) {
                        // Cached per lane index, so a changed plan code keeps showing the old
                        // image until updateLaneInfo receives null or an info with isLaneChanged
                        // set.
                        if(mPlanBitmaps[c] == null) {
                            mPlanBitmaps[c] = BitmapFactory.decodeResource(this.getContext().getResources(), id);
                        }
                        // BitmapFactory.decodeResource returns null when a resource cannot be
                        // decoded, so the draw is skipped in that case.
                        if(mPlanBitmaps[c] != null) {
                            canvas.drawBitmap(mPlanBitmaps[c], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                        }
                    }
                    // Valid lanes get an overlay whose code starts from the plan code and adds the
                    // encourage flags. mRecommendLane 0 uses image set 0, 1 uses set 2, and any
                    // other value draws no overlay.
                    if (mLaneInfo.mLaneItem[c].mValidLane == 1) {
                        int planCode2 = NavImageResources.checkLaneCode(planCode,
                                mLaneInfo.mLaneItem[c].mEncourgeCode_u,
                                mLaneInfo.mLaneItem[c].mEncourgeCode_l,
                                mLaneInfo.mLaneItem[c].mEncourgeCode_s,
                                mLaneInfo.mLaneItem[c].mEncourgeCode_r);
                        if (mLaneInfo.mLaneItem[c].mRecommendLane == 0) {
                            id = NavImageResources.getPlanCode(0, planCode2);
                            if (id > 0) {
                                if(mRecommendLane0Bitmaps[c] == null) {
                                    mRecommendLane0Bitmaps[c] = BitmapFactory.decodeResource(this.getContext().getResources(), id);
                                }
                                canvas.drawBitmap(mRecommendLane0Bitmaps[c], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            }
                        } else if (mLaneInfo.mLaneItem[c].mRecommendLane == 1) {
                            id = NavImageResources.getPlanCode(2, planCode2);
                            if (id > 0) {
                                if(mRecommendLane1Bitmaps[c] == null) {
                                    mRecommendLane1Bitmaps[c] = BitmapFactory.decodeResource(this.getContext().getResources(), id);
                                }
                                canvas.drawBitmap(mRecommendLane1Bitmaps[c], (x + hipassWidth) + mItemWidth * c, y, mPaint);
                            }
                        }
                    }
                    // A bus value of 1 draws ico_lane_bus2 and 2 draws ico_lane_bus. Below,
                    // facility values 3 and 4 pick the overpass and underground icons; other
                    // values draw nothing.
                    if (mLaneInfo.mLaneItem[c].mBusLane == 1) {
                        if(mBus2Bitmap == null) {
                            mBus2Bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ico_lane_bus2);
                        }
                        canvas.drawBitmap(mBus2Bitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                    } else if (mLaneInfo.mLaneItem[c].mBusLane == 2) {
                        if(mBusBitmap == null) {
                            mBusBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ico_lane_bus);
                        }
                        canvas.drawBitmap(mBusBitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                    }
                    if (mLaneInfo.mLaneItem[c].mFacil == 3) {
                        if(mOverpassBitmap == null) {
                            mOverpassBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_overpass);
                        }
                        canvas.drawBitmap(mOverpassBitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                    } else if (mLaneInfo.mLaneItem[c].mFacil == 4) {
                        if(mUndergroundBitmap == null) {
                            mUndergroundBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.ico_lane_underground);
                        }
                        canvas.drawBitmap(mUndergroundBitmap, (x + hipassWidth) + mItemWidth * c, y, mPaint);
                    }
                }
                ++c;
            }

            mPaint.setColor(Color.WHITE);
            // Once the distance is moved out, it gets its own background box of the same height,
            // right-aligned with the strip and 2dp above it.
            if(distanceOutside) {
                float margin = ObnUiHelper.getPixelFromDIP(getContext(), 2);
                if(mBgNinePatch != null) {
                    RectF bounds2 = new RectF(x + width - bounds.width() - mTextPadding * 2, y - mItemHeight - margin,
                            x + width, y - margin);
                    mBgNinePatch.draw(canvas, bounds2);
                }
                // The baseline sits 10dp above the view's bottom, lifted by the box height and
                // margin when the text is drawn outside the strip.
                canvas.drawText(text, x + width - bounds.width() - mTextPadding,
                        this.getHeight() - ObnUiHelper.getPixelFromDIP(getContext(), 10) - mItemHeight - margin, mPaint);
            } else {
                canvas.drawText(text, x + width - bounds.width() - mTextPadding,
                        this.getHeight() - ObnUiHelper.getPixelFromDIP(getContext(), 10), mPaint);
            }
        } catch( Exception e) {
            e.printStackTrace();
        } catch( Error e) {
            e.printStackTrace();
        }
        // Reached on every path except the null-info return, after the strip has been painted.
        super.onDraw(canvas);
    }

    /**
     * Stores new lane info and requests a redraw. Because it is synchronized with onDraw, the info
     * and caches never change in the middle of a frame.
     */
    public synchronized void updateLaneInfo(RGLaneInfo laneInfo) {
        mLaneInfo = laneInfo;
        if(laneInfo != null) {
            mRemainDistance = laneInfo.remainDistMeter;
            mIsHighway = laneInfo.isHighway;
        } else {
            mRemainDistance = 0;
            mIsHighway = false;
        }
        // Cached images are keyed only by lane position, so they are dropped when the info is
        // cleared or reports isLaneChanged; otherwise the next frame reuses them.
        if (laneInfo == null || laneInfo.isLaneChanged ) {
            recycleBitmaps();
        }
        // Only schedules onDraw; nothing is drawn synchronously here.
        invalidate();
    }
}
