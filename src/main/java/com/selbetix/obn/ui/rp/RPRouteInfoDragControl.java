/*
 * A draggable header for route information. It shows either the selected route's text and icon or
 * a two-tab route picker, and it reports tab and option taps to a DragControlListener.
 * changeLayout switches between those two panels. The selected tab is kept disabled, so the
 * enabled state also marks the selection. Tab titles come from a Bundle of preferred options or
 * from an array of RouteInfo, and both sources are turned into text through NavImageResources. The
 * second tab is hidden when there is no second option or route.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;

public class RPRouteInfoDragControl extends BaseControl implements View.OnClickListener {


    private ImageView routeInfoIcon;
    private TextView routeInfoText;
    private Button tabButton1;
    private Button tabButton2;
    /**
     * Null until it is set. While it is null, onClick ignores every tap, and the tab states do not
     * change either.
     */
    private DragControlListener listener;

    private View routeInfoLayout;
    private View routeSelectTabLayout;
    private View optionLayout;

    private ImageView optionArrow;
    private TextView optionText;

    public RPRouteInfoDragControl(Context context) {
        this(context, null);
    }

    public RPRouteInfoDragControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RPRouteInfoDragControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        // No theme attribute can replace this layout, unlike in the bottom and select controls.
        return R.layout.rp_route_info_drag_control;
    }

    protected void initViews() {
        routeInfoText = (TextView)findViewById(R.id.id_rp_route_info_drag_control_route_info_text);
        routeInfoIcon = (ImageView)findViewById(R.id.id_rp_route_info_drag_control_route_info_icon);
        tabButton1 = (Button)findViewById(R.id.id_rp_route_info_drag_control_tab_button1);
        tabButton2 = (Button)findViewById(R.id.id_rp_route_info_drag_control_tab_button2);
        routeInfoLayout = findViewById(R.id.id_rp_route_info_drag_control_route_info_layout);
        routeSelectTabLayout = findViewById(R.id.id_rp_route_info_drag_control_route_select_tab_layout);
        optionLayout = findViewById(R.id.id_rp_route_info_drag_control_option_layout);

        // The tabs and each option view all use this class as their click handler, and onClick
        // tells them apart by reference.
        if (tabButton1 != null) {
            tabButton1.setOnClickListener(this);
        }
        if (tabButton2 != null) {
            tabButton2.setOnClickListener(this);
        }

        optionArrow = (ImageView)findViewById(R.id.id_rp_route_info_drag_control_option_arrow);
        optionText = (TextView)findViewById(R.id.id_rp_route_info_drag_control_option_text);

        if(optionArrow != null){
            optionArrow.setOnClickListener(this);
        }
        if(optionText != null){
            optionText.setOnClickListener(this);
        }
        if(optionLayout != null){
            optionLayout.setOnClickListener(this);
        }
    }

    /**
     * Views are compared by identity, not by id. Selecting a tab disables it and enables the other
     * one before the callback runs. For example, tapping tabButton2 leaves tab 1 enabled and tab 2
     * disabled, then calls onRoutSelectChange(1). The option panel, its arrow and its text all
     * lead to onRouteOptionButtonClicked.
     */
    public void onClick(View v){
        if(listener == null) {
            return;
        }
        if(v == tabButton1) {
            tabButton1.setEnabled(false);
            tabButton2.setEnabled(true);
            listener.onRoutSelectChange(0);
        } else if(v == tabButton2) {
            tabButton1.setEnabled(true);
            tabButton2.setEnabled(false);
            listener.onRoutSelectChange(1);
        } else if(v == optionLayout) {
            listener.onRouteOptionButtonClicked();
        } else if(v == optionArrow || v == optionText) {
            listener.onRouteOptionButtonClicked();
        }
    }

    /**
     * Only the option panel itself is toggled. The arrow and text views are not changed here and
     * keep their own click handlers.
     */
    public void setRouteOptionLayoutEnabled(boolean enabled) {
        if(optionLayout != null) {
            optionLayout.setEnabled(enabled);
        }
    }

    public void setRPRouteInfoDragControlListener(DragControlListener listener){
        this.listener = listener;
    }

    /**
     * Sets the tab state without calling the listener, and the tab at the given index becomes
     * disabled. For index 0, tab 1 is disabled and tab 2 enabled. Any index other than 0 or 1
     * leaves both tabs enabled.
     */
    public void selectTab(int index){
        tabButton1.setEnabled(index != 0);
        tabButton2.setEnabled(index != 1);
    }

    /**
     * The two panels are shown one at a time. true shows the tab picker and hides the route info,
     * and false does the reverse. GONE removes the hidden panel from the layout.
     */
    public void changeLayout(boolean routeSelectMode) {
        if(routeInfoLayout != null) {
            routeInfoLayout.setVisibility(routeSelectMode ? View.GONE : View.VISIBLE);
        }
        if(routeSelectTabLayout != null) {
            routeSelectTabLayout.setVisibility(routeSelectMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text argument is a string resource id. The plan type must equal one of the six listed
     * values to get a themed icon. Any other value leaves imageSid at 0, and setImageResource(0)
     * shows no drawable.
     */
    public void setRouteInfo(int routeInfoTextSid, int routePlanType) {
        if(routeInfoText != null) {
            routeInfoText.setText(routeInfoTextSid);
        }

        if(routeInfoIcon != null) {
            int imageSid = 0;

            switch(routePlanType){
                case 1:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon1);
                    break;
                case 64:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon2);
                    break;
                case 128:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon3);
                    break;
                case 8:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon4);
                    break;
                case 512:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon5);
                    break;
                case 256:
                    imageSid = getThemeResourceId(ResourceIds.rp_route_info_drag_control_route_option_icon6);
                    break;
            }

            routeInfoIcon.setImageResource(imageSid);
        }
    }

    /**
     * The bundle must not be null. A key that is present with value 0 keeps the tab's current
     * text. A missing rp_prefer_option2 key hides tab 2, but a present key does not make it
     * visible. mResourceMan is created on first use.
     */
    public void setArguments(Bundle bundle){
        if(mResourceMan == null) {
            mResourceMan = new NavImageResources();
        }
        if(bundle.containsKey("rp_prefer_option1")) {
            int routeOpt = bundle.getInt("rp_prefer_option1");
            if(routeOpt != 0) {
                tabButton1.setText(mResourceMan.getRPOptionTitleText(getContext(), routeOpt));
            }
        }

        if(bundle.containsKey("rp_prefer_option2")) {
            int routeOpt = bundle.getInt("rp_prefer_option2");
            if(routeOpt != 0) {
                tabButton2.setText(mResourceMan.getRPOptionTitleText(getContext(), routeOpt));
            }
        } else {
            tabButton2.setVisibility(View.GONE);
        }
    }

    /**
     * A null array changes nothing, and an empty array only hides tab 2. Element 0 titles tab 1
     * and element 1 titles tab 2, which also makes tab 2 visible. Elements after index 1 are
     * ignored.
     */
    public void setRouteInfo(RouteInfo[] infos){
        if(infos == null) {
            return;
        }
        if(mResourceMan == null) {
            mResourceMan = new NavImageResources();
        }
        if(infos.length > 0) {
            int ropt = infos[0].getRoutePlanType();
            tabButton1.setText(mResourceMan.getRPOptionTitleText(getContext(), ropt));
        }
        if(infos.length > 1) {
            int ropt = infos[1].getRoutePlanType();
            tabButton2.setText(mResourceMan.getRPOptionTitleText(getContext(), ropt));
            tabButton2.setVisibility(VISIBLE);
        } else {
            tabButton2.setVisibility(View.GONE);
        }
    }

    /**
     * selectedIndex is 0 for the first tab and 1 for the second.
     */
    public interface DragControlListener{
        public void onRoutSelectChange(int selectedIndex);
        public void onRouteOptionButtonClicked();
    }
}
