/*
 * Abstract base for custom views that inflate a subclass-chosen layout into themselves and read
 * values from the current theme. Before inflating, the constructor fills in a shared default
 * list-row height, once per process value of the sentinel, from the themed items-per-page count
 * and title height. It then calls initLayout, which asks the subclass for its layout id and
 * applies the product typeface. The getTheme helpers resolve a theme attribute into a TypedValue
 * and pick out one kind of value.
 */
package com.selbetix.obn.ui.base;

import app.calvevel.ProductConfig;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.utils.NavImageResources;

public abstract class BaseControl extends RelativeLayout {

    protected NavImageResources mResourceMan = null;

    public BaseControl(Context context) {
        this(context, null);
    }

    public BaseControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The static height is only computed while it is still -1, so the first control
        // constructed sets it and every later one skips this block.
        if(ProductConfig.RouteListSettings.DefaultListHeight==-1){
            int nCountPerPage = getThemeInt(ResourceIds.list_item_count_per_page, 0);
            // A zero count (also what getThemeInt returns when the attribute is missing or not a
            // decimal int) sets height 0 and avoids dividing by zero.
            if (0 == nCountPerPage) {
                ProductConfig.RouteListSettings.DefaultListHeight = 0;
            } else {
                float nHeight = getThemeDimension(ResourceIds.base_activity_title_height);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Example: heightPixels 1920, title height 120 px, 6 items per page gives (1920 -
                // 120) / 6 = 300; the cast truncates any fraction.
                ProductConfig.RouteListSettings.DefaultListHeight = (int) ((metrics.heightPixels - nHeight) / nCountPerPage);
            }
        }

        // Runs inside the constructor, so a subclass's getLayoutResId executes before that
        // subclass's own field initializers have run.
        initLayout(context, attrs, defStyle);
    }

    protected abstract int getLayoutResId(Context context, AttributeSet attrs, int defStyle);

    protected boolean getThemeBoolean(int resourceId) {

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resourceId, value, true);
        // An unresolved attribute leaves the type as TYPE_NULL, so missing values read as false.
        if (TypedValue.TYPE_INT_BOOLEAN == value.type && "true".equalsIgnoreCase((String) value.coerceToString()))
            return true;
        else
            return false;
    }

    /**
     * @param resourceId : 테마에 정의된 dimen 리소스 id. 예:id.activity_horizontal_margin
     * @return : 리소스의 값 (픽셀 단위)
     */
    protected float getThemeDimension(int resourceId) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resourceId, value, true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // getDimension scales dp or sp units by the display metrics, so callers get pixels.
        return value.getDimension(dm);
    }

    protected int getThemeInt(int resourceId, int defaultValue) {

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resourceId, value, true);
        // Only decimal integers are accepted; a hex integer or any other type falls back to
        // defaultValue.
        if (TypedValue.TYPE_INT_DEC == value.type) {
            return value.data;
        } else {
            return defaultValue;
        }
    }

    protected int getThemeResourceId(int resourceId) {

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resourceId, value, true);
        // With references resolved this is the final resource id; it stays 0 when the attribute
        // does not resolve.
        return value.resourceId;
    }

    protected void initLayout(Context context, AttributeSet attrs, int defStyle) {

        int resourceId = getLayoutResId(context, attrs, defStyle);
        // Attaches the inflated views directly under this RelativeLayout.
        View.inflate(getContext(), resourceId, this);
        ProductConfig.setTypeFace(this);
    }

    public void setResourceManager(NavImageResources navImageResources) {
        // Stays null until this is called, so subclasses must not rely on it during construction.
        mResourceMan = navImageResources;
    }
}
