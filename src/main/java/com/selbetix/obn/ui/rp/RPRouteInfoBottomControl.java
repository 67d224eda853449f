/*
 * A bottom bar of route-planning buttons (detail, simulation, start, route option) that passes
 * their taps to one BottomControlListener. Its layout comes from a theme attribute when one is
 * set, and from the bundled layout otherwise. initViews connects each button it finds to one
 * shared click listener and skips any button that the layout lacks. The start button is an
 * AutoStartButton whose automatic start, armed by starAutoStarRG, ends in the same
 * onStartRGButtonClicked callback as a manual tap. delayAutoStart and stopAutoStart change or end
 * that automatic start.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.AutoStartButton;

public class RPRouteInfoBottomControl extends BaseControl {
    private Button detailButton;
    private Button simulButton;
    private AutoStartButton startButton;
    private Button routeOptionButton;

    /**
     * The callback target, read at each tap. While it is null, taps and automatic starts are
     * dropped.
     */
    private BottomControlListener listener;
    public RPRouteInfoBottomControl(Context context) {
        this(context, null);
    }

    public RPRouteInfoBottomControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RPRouteInfoBottomControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        // getThemeResourceId gives 0 when the theme supplies no replacement layout, and the
        // bundled layout is used then.
        int rlc = getThemeResourceId(ResourceIds.rp_route_info_bottom_control_layout);
        if (rlc == 0) {
            rlc = R.layout.rp_route_info_bottom_control;
        }
        return rlc;
    }

    public void delayAutoStart() {
        /* 자동 시작을 10초간 지연하는 부분 */
        if(startButton != null) {
            // Pushes the automatic start back through the button's pause time by 10000 ms, which
            // is 10 seconds. Nothing happens when the layout has no start button.
            startButton.addPauseTime(10000);
        }
    }

    /**
     * Runs from the constructor once super has returned. Any lookup can give null when the layout
     * lacks that id, so each button is checked before use.
     */
    protected void initViews() {
        detailButton = findViewById(R.id.id_route_info_bottom_control_detail_button);
        simulButton = findViewById(R.id.id_route_info_bottom_control_simul_button);
        startButton = findViewById(R.id.id_route_info_bottom_control_start_button);
        routeOptionButton = findViewById(R.id.id_route_info_bottom_control_route_option_button);
        if(detailButton != null) {
            detailButton.setOnClickListener(clickListener);
        }
        if(simulButton != null) {
            simulButton.setOnClickListener(clickListener);
        }
        if(startButton != null) {
            startButton.setOnClickListener(clickListener);
            // When the button reports that it needs to start, this is handled exactly like a
            // manual tap on start. Text updates need no action here.
            startButton.setAutoStartButtonListener(new AutoStartButton.AutoStartButtonListener() {
                @Override
                public void onUpdatedText(AutoStartButton autoStartButton) {}
                @Override
                public void onNeedToStart() {
                    if(listener != null) {
                        listener.onStartRGButtonClicked();
                    }
                }
            });
        }
        if(routeOptionButton != null) {
            routeOptionButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Passes the state to each button, because enabling or disabling a parent view does not change
     * the enabled state of its children.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(detailButton != null) {
            detailButton.setEnabled(enabled);
        }
        if(simulButton != null) {
            simulButton.setEnabled(enabled);
        }
        if(startButton != null) {
            startButton.setEnabled(enabled);
        }
        if(routeOptionButton != null) {
            routeOptionButton.setEnabled(enabled);
        }

    }
    /**
     * Shared by all four buttons. The view id selects the callback, and any other id is ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            if (view.getId() == R.id.id_route_info_bottom_control_detail_button) {
                listener.onRouteDetailButtonClicked();
            } else if (view.getId() == R.id.id_route_info_bottom_control_simul_button) {
                listener.onStartSimulButtonClicked();
            } else if (view.getId() == R.id.id_route_info_bottom_control_start_button) {
                listener.onStartRGButtonClicked();
            } else if(view.getId() == R.id.id_route_info_bottom_control_route_option_button) {
                listener.onRouteOptionButtonClicked();
            }
        }
    };

    public void setRPRouteInfoButtomListener(BottomControlListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves only the detail button on screen and enables it, even after setEnabled(false). The
     * other three are set to GONE, so they take no space.
     */
    public void showRouteDetailButtonOnly() {
        if(detailButton != null) {
            detailButton.setVisibility(View.VISIBLE);
            detailButton.setEnabled(true);
        }
        if(simulButton != null) {
            simulButton.setVisibility(View.GONE);
        }
        if(startButton != null) {
            startButton.setVisibility(View.GONE);
        }
        if(routeOptionButton != null) {
            routeOptionButton.setVisibility(View.GONE);
        }

    }

    public void starAutoStarRG() {
        // Arms the automatic start through setStartTime. When it expires, the listener registered
        // in initViews calls onStartRGButtonClicked.
        startButton.setStartTime(5000L, 10000L);
    }

    /**
     * Stops the start button's automatic start. Nothing happens when the layout has no start
     * button.
     */
    public void stopAutoStart(){
        if(startButton != null) {
            startButton.stop();
        }
    }

    /**
     * onStartRGButtonClicked handles both a manual tap on start and the end of the automatic
     * start.
     */
    public interface BottomControlListener {
        public void onRouteDetailButtonClicked();
        public void onStartSimulButtonClicked();
        public void onStartRGButtonClicked();
        public void onRouteOptionButtonClicked();
    }
}
