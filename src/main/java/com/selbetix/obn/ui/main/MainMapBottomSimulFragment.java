/*
 * Extends the bottom bar with a simulation panel (SimulControl) and drives the engine's
 * SimulationControl from it. onCreateView inflates a layout holding both the bar and the panel,
 * registers with the guidance, planning and navigation-manager sources, and caches the simulation
 * controller. Panel events for position, speed, repeat and play state go to that controller, and
 * the chosen speed is remembered so a resume can restore it after a pause. Navigation-mode changes
 * show or hide the panel and start or stop simulation. Car-sync changes switch the quick menu and
 * address control according to the mode and whether the panel is visible.
 */
package com.selbetix.obn.ui.main;

import app.api.SimulationControl;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.simul.SimulControl;

public class MainMapBottomSimulFragment extends MainMapBottomFragment implements SimulControl.SimulControlListener {

    /**
     * The panel's visibility is read in onMapCarSync to decide whether the address control may
     * change.
     */
    protected SimulControl mSimulControl;
    /**
     * Fetched in onCreateView and cleared in onDestroyView; each panel handler checks it for null
     * first.
     */
    protected SimulationControl mSimulController;

    /**
     * Speed chosen on the panel, 100 at first and reset to 100 each time simulation mode starts;
     * it is reapplied on resume because pausing sets the controller speed to 0.
     */
    private int simulSpeed = 100;
    /**
     * Recorded only after a controller accepted the change, so without a controller it keeps its
     * previous value.
     */
    private boolean simulRepeat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View barView = inflater.inflate(R.layout.main_map_bottom_bar_simul_fragment, container, false);

        mMainMapBottomBarControl = (MainBottomBarControl) barView.findViewById(R.id.id_main_map_bottom_bar_control);
        if (mMainMapBottomBarControl != null)
            mMainMapBottomBarControl.setMainBottomBarListener(this);

        mSimulControl = (SimulControl) barView.findViewById(R.id.id_main_map_bottom_simul_control);
        if (mSimulControl != null)
            mSimulControl.setSimulControlListener(this);

        if (!ProductConfig.MainScreenSettings.ShowDrawerMenuButton) {
            mMainMapBottomBarControl.mMenuButton.setVisibility(View.INVISIBLE);
        }

		// The same registrations as the base, except that no map-centre address listener is added,
		// so map-centre address changes are not shown on this bar.
		rgController = EngineManager.getInstance().getRGController();
		if (rgController != null) {
			rgController.addListener(this);
		}
		rpController = EngineManager.getInstance().getRPController();
		if (rpController != null) {
			rpController.addListener(this);
		}

        mNavigationManager = NavigationManager.getInstance();
        if (mNavigationManager != null) {
            mNavigationManager.addNaviModeListener(this);
            mNavigationManager.addMapCarSyncListener(this);
        }

        mSimulController = EngineManager.getInstance().getSimulController();

        return barView;
    }

    @Override
    public void onDestroyView() {
        // Cleared here; the base onDestroyView then removes the shared listeners.
        mSimulController = null;

        super.onDestroyView();
    }

    //----------- SimulControlListener ------------------//

	@Override
	public void onSimulPosChanged(float ratio) {
		if (mSimulController != null)
			mSimulController.changePos(ratio);
	}

	@Override
	public void onSimulRepeatChanged(boolean repeat) {
		if (mSimulController != null) {
			mSimulController.changeRepeat(repeat);
			simulRepeat = repeat;
		}
	}

	@Override
	public void onSimulSpeedChanged(int speed) {
		// Stored even without a controller so that a later resume uses it.
		simulSpeed = speed;
		if (mSimulController != null) {
			mSimulController.changeSpeed(speed);
		}
	}

    @Override
    public void onSimulStatusChanged(int status) {
        if (mSimulController == null)
            return;

        switch (status) {
        case 1000:
            // resume from the current position, or restart when at either end
            float ratio = mSimulController.getCurRatio();
            // Example: a ratio of 42.5 repositions at 42.5 and restores simulSpeed, while 0 or 100
            // stops the simulation and starts it anew with no argument.
            if (ratio > 0 && ratio < 100) {
                mSimulController.changePos(ratio);
                mSimulController.changeSpeed(simulSpeed);
            } else {
                mSimulController.stopSimul();
                mSimulController.startSimul(null);
            }
            break;
        case 1001:
            // hold the simulation by setting speed to zero
            mSimulController.changeSpeed(0);
            break;
        case 1002:
            // This status stops the simulation through the navigation manager, not through the
            // controller directly.
            mNavigationManager.stopSimul();
            break;
        }
    }

    @Override
    public void onSimulCloseButtonClicked() {
    }

    @Override
    public void onSimulLayoutCollapsed(boolean collapsed) {
    }

    @Override
    public void onSimulStopButtonClicked() {
        // The panel's stop button is reported to the host as a route cancel.
        if (mMainBottomBarListener != null) {
            mMainBottomBarListener.onCancelRouteButtonClicked();
        }
    }

    @Override
    public void onNeedChangeSimulLayoutVisibility(boolean bVisibleSimulControl) {
        // The base body is empty; here the panel is shown or removed from the layout with GONE.
        super.onNeedChangeSimulLayoutVisibility(bVisibleSimulControl);
        if (mSimulControl != null) {
            mSimulControl.setVisibility(bVisibleSimulControl ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMapCarSync(boolean isCarSync) {
        if (mMainMapBottomBarControl != null) {
			// When synced, the quick menu hides; in default mode the address control gets
			// (false,false), otherwise (true,true) only while the panel is hidden. When not
			// synced, the quick menu shows outside simulation and (true,false) applies while the
			// panel is hidden.
			if (isCarSync) {
				mMainMapBottomBarControl.setQuickMenuVisible(false);
				if (mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT) {
					mMainMapBottomBarControl.updateAddressControl(false, false);
				} else if (mSimulControl.getVisibility() != View.VISIBLE) {
					mMainMapBottomBarControl.updateAddressControl(true, true);
				}
			} else {
				if (mNavigationManager.getNaviMode() != NavigationManager.NAVI_MODE_SIMUL) {
					mMainMapBottomBarControl.setQuickMenuVisible(true);
				}
				if (mSimulControl.getVisibility() != View.VISIBLE) {
					mMainMapBottomBarControl.updateAddressControl(true, false);
				}
			}
            mMainMapBottomBarControl.updateCarSync(mNavigationManager.getNaviMode(), isCarSync);
        }
    }

	@Override
	public void onNaviModeChanged(int newMode) {
		// Unlike the base, this override does not call updateCarSync on mode changes.
		switch (newMode) {
		case NavigationManager.NAVI_MODE_DEFAULT:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_NO_ROUTE);
			}
			// Default mode hides the panel and stops only the panel's simulation, and only if the
			// engine reports one running.
			if (mSimulControl != null && mSimulController != null) {
				mSimulControl.setVisibility(View.GONE);
				if (mSimulController.isSimulRunning()) {
					mSimulControl.stopSimul();
				}
			}
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.updateAddressControl(false, false);
			}
			break;
		case NavigationManager.NAVI_MODE_SIMUL:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_SIMUL);
			}
			if (mSimulControl != null) {
				simulSpeed = 100;
				mSimulControl.startSimul();
			}
			break;
		case NavigationManager.NAVI_MODE_RG:
		case NavigationManager.NAVI_MODE_DEROUTE:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_RG);
			}
			// RG and deroute stop both the engine's and the panel's simulation, whereas default
			// mode stops only the panel.
			if (mSimulControl != null && mSimulController != null) {
				mSimulControl.setVisibility(View.GONE);
				if (mSimulController.isSimulRunning()) {
					mSimulController.stopSimul();
					mSimulControl.stopSimul();
				}
			}
			break;
		}
	}

    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {
        // The base caches and shows the remaining info; the panel's progress then follows the
        // controller's current ratio.
        super.onTotalRemainInfoChanged(remainInfo);
        if (mSimulControl != null && mSimulController != null) {
            mSimulControl.updateProgress(mSimulController.getCurRatio());
        }
    }
}
