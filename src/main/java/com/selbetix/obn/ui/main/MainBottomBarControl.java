/*
 * Drives the main screen's bottom bar across three modes: no route, route guidance and simulation.
 * changeMode shows or hides the child buttons and sub-controls and swaps the menu and cancel
 * button art. Every button click goes through one shared click handler, which forwards it to a
 * single MainBottomBarListener. What a click does depends on the public Is* flags that changeMode
 * last set. The theme art ids are resolved in the constructor before initViews runs
 * changeMode(MAIN_BOTTOM_MODE_NO_ROUTE), because that call already applies menuOpenButtonResId.
 */
package com.selbetix.obn.ui.main;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.quickmenu.QuickMenuControl;
import com.selbetix.obn.ui.rg.RGAddressControl;
import com.selbetix.obn.ui.rg.RGRemainInfoControl;

/**
 * Implements the quick menu's click listener so that the embedded QuickMenuControl reports its
 * item clicks to onMenuClicked, which relays them to the bar listener.
 */
public class MainBottomBarControl extends BaseControl implements QuickMenuControl.OnMenuClickListener {
    /**
     * The three mode values form the range 0..2 that changeMode accepts; any other value is
     * ignored there.
     */
    public static final int MAIN_BOTTOM_MODE_NO_ROUTE = 0;
    public static final int MAIN_BOTTOM_MODE_RG = 1;
    public static final int MAIN_BOTTOM_MODE_SIMUL = 2;

    protected RGAddressControl mAddressControl;
    protected Button mCancelRouteButton;
    protected TextView mCurrentAddress;
    protected ImageButton mMenuButton;
    protected RelativeLayout mMenuLayout;
    protected RGRemainInfoControl mRemainInfoControl;
    protected Button mSearchButton;
    protected Button mRoutePopupButton;
    protected Button mModeButton;
    protected ImageView mNewIcon;
    protected TextView mMapCenterAddressText;
    protected View mQuickMenuAboveLayout;
    protected QuickMenuControl mQuickMenuControl;

    /**
     * Stays null until setMainBottomBarListener is called; while it is null, the click handler
     * drops every button click and onMenuClicked drops every quick-menu click.
     */
    MainBottomBarListener listener = null;

    /**
     * Flipped only by the menu button outside simulation, and changeMode never resets it, so it
     * pairs each open event sent to the listener with the next close event.
     */
    public boolean IsMenuOpen = false;

    /**
     * True while the simulation layout is shown. The menu button flips it when
     * MenuButtonTypeOnSimul is 1, and changeMode clears it on entering no-route or guidance mode.
     */
    public boolean IsSimulOpen = false;
    /**
     * Set true by changeMode only when the art pair needed by the configured menu type has
     * resolved. Without that art, menu clicks during simulation fall through to the plain
     * open/close branch.
     */
    public boolean IsSimulMode = false;
    /**
     * changeMode never clears this flag, so the repeat choice carries over into the next
     * simulation, where it picks the initial menu art.
     */
    public boolean IsSimulRepeatMode = false;

    /**
     * Remembered so that changeMode can re-apply the new icon's visibility after each mode switch.
     */
    public boolean IsShowNewIcon = false;

    /**
     * Shared by the menu, search, cancel, mode and route popup buttons; it tells them apart by
     * view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (listener == null) {
                return;
            }

            if (v.getId() == R.id.id_main_bottom_control_menu_button) {

                // 시뮬레이션 모드라면 리피트 모드와 숨김 모드 분기
                if (IsSimulMode) {
                    // Show/hide type: the art is chosen from the state before the flip. For
                    // example, when IsSimulOpen is false, a click sets the hide art, flips the
                    // flag to true, tells the listener true, hides the address and remaining-info
                    // controls and shows the cancel button.
                    if (ProductConfig.MainScreenSettings.MenuButtonTypeOnSimul == 1) {

                        if (IsSimulOpen) {
                            mMenuButton.setBackgroundResource(showSimulButtonResId);
                        } else {
                            mMenuButton.setBackgroundResource(hideSimulButtonResId);
                        }


                        // The flip must happen before the listener call and the visibility lines
                        // below, because they all read the new state.
                        IsSimulOpen = !IsSimulOpen;

                        listener.onNeedChangeSimulLayoutVisibility(IsSimulOpen);

                        mAddressControl.setVisibility(IsSimulOpen ? View.GONE : View.VISIBLE);
                        mRemainInfoControl.setVisibility(IsSimulOpen ? View.GONE : View.VISIBLE);
                        mCancelRouteButton.setVisibility(IsSimulOpen ? View.VISIBLE : View.GONE);


                    } else if (ProductConfig.MainScreenSettings.MenuButtonTypeOnSimul == 0){

                        // Repeat type: the art and the flag change only when both repeat art ids
                        // resolved. The listener is still called on every click, so without that
                        // art it keeps receiving the same unchanged value.
                        if (simulRepeatButtonResId != 0 && simulNoRepeatButtonResId != 0) {
                            if (IsSimulRepeatMode) {
                                mMenuButton.setBackgroundResource(simulNoRepeatButtonResId);

                            } else {
                                mMenuButton.setBackgroundResource(simulRepeatButtonResId);
                            }

                            IsSimulRepeatMode = !IsSimulRepeatMode;

                        }


                        listener.onSimulRepeatModeChanged(IsSimulRepeatMode);

                    }

                    // The mode button is hidden while the simulation layout is open. Under the
                    // repeat type IsSimulOpen is not touched here, so the button keeps the state
                    // set on entering simulation.
                    if(ProductConfig.MainScreenSettings.ShowRGModeButton) {
                        mModeButton.setVisibility(IsSimulOpen ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // Outside simulation the menu button works as a plain open/close toggle, with
                    // each event sent according to IsMenuOpen.
                    if (IsMenuOpen) {
                        listener.onMenuButtonCloseClicked();
                    } else {
                        listener.onMenuButtonOpenClicked();
                    }
                    IsMenuOpen = !IsMenuOpen;
                }
            } else if (v.getId() == R.id.id_main_bottom_control_cancel_route_button) {
                // One cancel button serves two purposes: mCurrentMode, not IsSimulMode, decides
                // whether it cancels the simulation or the route.
                if (mCurrentMode == MAIN_BOTTOM_MODE_SIMUL) {
                    listener.onCancelSimulButtonClicked();
                } else {
                    listener.onCancelRouteButtonClicked();
                }
            } else if (v.getId() == R.id.id_main_bottom_control_search_button) {
                listener.onSearchButtonClicked();
            } else if (v.getId() == R.id.id_main_bottom_control_mode_button) {
                listener.onModeButtonClicked();
            } else if (v.getId() == R.id.id_main_bottom_control_route_popup_button) {
                listener.onRoutePopupButtonClicked();
            }
        }
    };

    /**
     * Background art ids resolved from the current theme; the code treats 0 as absent art and then
     * skips the related background change.
     */
    int cancelRouteButtonResId;
    int cancelSimulButtonResId;
    int showSimulButtonResId;
    int hideSimulButtonResId;
    int menuOpenButtonResId;
    int simulRepeatButtonResId;
    int simulNoRepeatButtonResId;

    /**
     * Changes only through changeMode and only to 0..2; the cancel button click reads it to pick
     * the listener call.
     */
    private int mCurrentMode = MAIN_BOTTOM_MODE_NO_ROUTE;

    public MainBottomBarControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomBarControl(Context context) {
        this(context, null);
    }

    /**
     * Resolves each art attribute in turn into one reused TypedValue, then binds the views. This
     * order matters because initViews calls changeMode, which immediately sets the menu button to
     * menuOpenButtonResId.
     */
    public MainBottomBarControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_cancel_route_button, typedValue, true);
        cancelRouteButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_cancel_simul_button, typedValue, true);
        cancelSimulButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_show_simul_button, typedValue, true);
        showSimulButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_hide_simul_button, typedValue, true);
        hideSimulButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_menu_open_button, typedValue, true);
        menuOpenButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_simul_repeat_button, typedValue, true);
        simulRepeatButtonResId = typedValue.resourceId;

        context.getTheme().resolveAttribute(ResourceIds.main_bottom_control_simul_no_repeat_button, typedValue, true);
        simulNoRepeatButtonResId = typedValue.resourceId;

        initViews();
    }

    /**
     * Uses the layout that the theme names for the bar and falls back to the built-in
     * main_bottom_control layout when the theme lookup returns 0.
     */
    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        int layoutRes = getThemeResourceId(ResourceIds.main_bottom_control_layout);

        if (layoutRes == 0) {
            layoutRes = R.layout.main_bottom_control;
        }

        return layoutRes;
    }

    /**
     * A value outside 0..2 leaves mCurrentMode unchanged and matches none of the branches below,
     * so the call does nothing.
     */
    public void changeMode(int modeNum) {
        if (modeNum >= MAIN_BOTTOM_MODE_NO_ROUTE && modeNum <= MAIN_BOTTOM_MODE_SIMUL) {
            mCurrentMode = modeNum;
        }
        if (modeNum == MAIN_BOTTOM_MODE_NO_ROUTE) {

            // INVISIBLE rather than GONE, so the cancel button keeps its space in the layout when
            // no route is active.
            mCancelRouteButton.setVisibility(View.INVISIBLE);

            // The address control stops toggling here; both route modes start it again.
            mAddressControl.stopToggle();
            mRemainInfoControl.setVisibility(View.GONE);

            // With this setting, the plain current-address text replaces the address control while
            // no route is active.
            if (ProductConfig.MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing) {
                if (mCurrentAddress != null) {
                    mCurrentAddress.setVisibility(View.VISIBLE);
                }
                mAddressControl.setVisibility(View.GONE);
            } else {
                mAddressControl.setVisibility(View.VISIBLE);
            }

            if (ProductConfig.MainScreenSettings.ShowBottomBarSearchButton) {
                mSearchButton.setVisibility(View.VISIBLE);
            }
            mMenuButton.setBackgroundResource(menuOpenButtonResId);

            if(mModeButton != null)
                mModeButton.setVisibility(View.GONE);

            if (mRoutePopupButton != null)
                mRoutePopupButton.setVisibility(View.GONE);

            // Clearing both simulation flags sends the next menu click to the open/close branch
            // instead of the simulation branch.
            IsSimulMode = false;
            IsSimulOpen = false;

            if (IsShowNewIcon) {
                mNewIcon.setVisibility(View.VISIBLE);
            } else {
                mNewIcon.setVisibility(View.INVISIBLE);
            }

        } else if(modeNum == MAIN_BOTTOM_MODE_RG) {

            // The cancel button is shown only when its route art resolved; otherwise it keeps its
            // earlier background and visibility.
            if (cancelRouteButtonResId != 0) {
                mCancelRouteButton.setBackgroundResource(cancelRouteButtonResId);
                mCancelRouteButton.setVisibility(View.VISIBLE);
            }

            mAddressControl.setVisibility(View.VISIBLE);
            mAddressControl.startToggle();

            mRemainInfoControl.setVisibility(View.VISIBLE);

            if (ProductConfig.MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing) {
                if (mCurrentAddress != null) {
                    mCurrentAddress.setVisibility(View.GONE);
                }
            }

            if(ProductConfig.MainScreenSettings.ShowBottomBarSearchButton) {
                mSearchButton.setVisibility(View.VISIBLE);
            }

            // When the mode button is enabled, the cancel button shown just above is hidden again,
            // and the mode and route popup buttons take its place.
            if(ProductConfig.MainScreenSettings.ShowRGModeButton) {
                mModeButton.setVisibility(View.VISIBLE);
                if (mRoutePopupButton != null) {
                    mRoutePopupButton.setVisibility(View.VISIBLE);
                }
                if(mCancelRouteButton != null) {
                    mCancelRouteButton.setVisibility(View.GONE);
                }
            }

            mMenuButton.setBackgroundResource(menuOpenButtonResId);

            IsSimulMode = false;
            IsSimulOpen = false;

            if (IsShowNewIcon) {
                mNewIcon.setVisibility(View.VISIBLE);
            } else {
                mNewIcon.setVisibility(View.INVISIBLE);
            }

        } else if(modeNum == MAIN_BOTTOM_MODE_SIMUL) {

            // The cancel button takes the simulation art, so the same button now cancels the
            // simulation through the click handler.
            if(cancelSimulButtonResId != 0) {
                mCancelRouteButton.setBackgroundResource(cancelSimulButtonResId);
                mCancelRouteButton.setVisibility(View.VISIBLE);
            }

            mAddressControl.setVisibility(View.VISIBLE);
            mAddressControl.startToggle();

            if (ProductConfig.MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing) {
                if (mCurrentAddress != null) {
                    mCurrentAddress.setVisibility(View.GONE);
                }
            }

            mRemainInfoControl.setVisibility(View.VISIBLE);

            if(ProductConfig.MainScreenSettings.ShowRGModeButton) {
                mModeButton.setVisibility(View.VISIBLE);
                if (mRoutePopupButton != null) {
                    mRoutePopupButton.setVisibility(View.GONE);
                }

            }

            // The search button becomes INVISIBLE, keeping its space, when it is enabled, and GONE
            // when it is not.
            if (ProductConfig.MainScreenSettings.ShowBottomBarSearchButton) {
                mSearchButton.setVisibility(View.INVISIBLE);
            } else {
                mSearchButton.setVisibility(View.GONE);
            }

            // 시뮬레이션 모드의 메뉴 버튼 속성에 따라 리피트 또는 시뮬 버튼의 보이기, 숨기기 설정
            if (ProductConfig.MainScreenSettings.MenuButtonTypeOnSimul == 1) {
                // The art follows the current open state. The search and cancel buttons are
                // hidden, so in simulation the cancel button appears only after a menu click opens
                // the simulation layout.
                if (showSimulButtonResId != 0 && hideSimulButtonResId != 0) {
                    if (IsSimulOpen) {
                        mMenuButton.setBackgroundResource(hideSimulButtonResId);
                    } else {
                        mMenuButton.setBackgroundResource(showSimulButtonResId);
                    }
                    IsSimulMode = true;
                    mSearchButton.setVisibility(View.GONE);
                    mCancelRouteButton.setVisibility(View.GONE);
                }
            } else if (ProductConfig.MainScreenSettings.MenuButtonTypeOnSimul == 0) {
                // The art shows the current repeat state, for example repeat art when
                // IsSimulRepeatMode is true. This matches the click handler, which sets art for
                // the flipped state.
                if (simulRepeatButtonResId != 0 && simulNoRepeatButtonResId != 0 ) {
                    if (IsSimulRepeatMode) {
                        mMenuButton.setBackgroundResource(simulRepeatButtonResId);
                    } else {
                        mMenuButton.setBackgroundResource(simulNoRepeatButtonResId);
                    }
                    IsSimulMode = true;
                }
            }

            // The new icon stays hidden during simulation whatever IsShowNewIcon holds.
            mNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the child views by id. changeMode uses mMenuButton, mAddressControl,
     * mRemainInfoControl, mSearchButton and mNewIcon without null checks, so the layout must
     * contain them. The other views are optional and are checked before use.
     */
    protected void initViews() {

        mMenuLayout = (RelativeLayout) this.findViewById(R.id.id_main_bottom_control_menu_button_layout);

        mMenuButton = (ImageButton) this.findViewById(R.id.id_main_bottom_control_menu_button);

        mSearchButton = (Button) this.findViewById(R.id.id_main_bottom_control_search_button);

        mCancelRouteButton = (Button) this.findViewById(R.id.id_main_bottom_control_cancel_route_button);

        mRoutePopupButton = (Button)this.findViewById(R.id.id_main_bottom_control_route_popup_button);

        mModeButton = (Button)this.findViewById(R.id.id_main_bottom_control_mode_button);

        mQuickMenuControl = (QuickMenuControl) this.findViewById(R.id.id_main_bottom_control_quick_menu_control);

        mNewIcon = (ImageView) this.findViewById(R.id.id_main_new_icon);

        mRemainInfoControl = (RGRemainInfoControl) this
                .findViewById(R.id.id_main_bottom_control_remain_info_control);

        mCurrentAddress = (TextView) this.findViewById(R.id.id_main_bottom_control_current_address_text);

        mMapCenterAddressText = (TextView) this.findViewById(R.id.id_main_bottom_control_map_center_address_text);

        mAddressControl = (RGAddressControl) this.findViewById(R.id.id_main_bottom_address_control);

        mQuickMenuAboveLayout = findViewById(R.id.id_main_bottom_control_quick_menu_above_layout);

        if (mMenuButton != null)
            mMenuButton.setOnClickListener(buttonClickListener);
        if (mSearchButton != null)
            mSearchButton.setOnClickListener(buttonClickListener);
        if (mCancelRouteButton != null)
            mCancelRouteButton.setOnClickListener(buttonClickListener);
        if (mModeButton != null)
            mModeButton.setOnClickListener(buttonClickListener);
        if (mRoutePopupButton != null)
            mRoutePopupButton.setOnClickListener(buttonClickListener);
        // The quick menu starts hidden and reports its item clicks to this control.
        if (mQuickMenuControl != null) {
            mQuickMenuControl.setQuickMenuListener(this);
            mQuickMenuControl.setVisibility(View.GONE);
        }

        // Puts the bar into the no-route state so that visibility and art are consistent before
        // any route arrives.
        changeMode(MAIN_BOTTOM_MODE_NO_ROUTE);
    }

    boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * When gpsLock is true, the quick menu is hidden; a non-zero carSync then shows the above
     * layout only in portrait and forces the address control visible. When gpsLock is false, the
     * quick menu is shown unless carSync is 1. For example, gpsLock false with carSync 2 shows the
     * quick menu.
     */
    protected void updateQuickMenuLayout(boolean gpsLock, int carSync) {
        if(gpsLock) {

            // This runs first because setQuickMenuVisible(false) hides the above layout, and the
            // branches below then override that per orientation.
            setQuickMenuVisible(false);

            if(carSync != 0) {

                if(isPortrait()) {
                    if(mQuickMenuAboveLayout != null) {
                        mQuickMenuAboveLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mQuickMenuAboveLayout != null) {
                        mQuickMenuAboveLayout.setVisibility(View.GONE);
                    }
                }

                if(mAddressControl != null) {
                    mAddressControl.setVisibility(View.VISIBLE);
                }

            } else {

                if(mQuickMenuAboveLayout != null) {
                    mQuickMenuAboveLayout.setVisibility(View.GONE);
                }

            }
        } else {
            if(carSync != 1) {
                setQuickMenuVisible(true);
            }
        }
    }

    /**
     * Swaps the address control with the above layout and the map-center text only when the
     * setting is on or needQuickMenu is true. With needQuickMenu false and the setting off,
     * visibility is left alone, but the toggling is still started or stopped.
     */
    protected void updateAddressControl(boolean needQuickMenu, boolean needToggle) {
        if(mAddressControl != null) {
            if(ProductConfig.MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing || needQuickMenu) {
                mAddressControl.setVisibility(needQuickMenu ? View.GONE : View.VISIBLE);
                if(mQuickMenuAboveLayout != null) {
                    mQuickMenuAboveLayout.setVisibility(needQuickMenu ? View.VISIBLE : View.GONE);
                }
                if(mMapCenterAddressText != null) {
                    mMapCenterAddressText.setVisibility(needQuickMenu ? View.GONE : View.VISIBLE);
                }
            }
            if(needToggle) {
                mAddressControl.startToggle();
            } else {
                mAddressControl.stopToggle();
            }
        }
    }

    /**
     * Shows or hides the quick menu, its above layout and the map-center text together, and gives
     * the menu layout the opposite state. The address control is swapped only in portrait, and
     * mAddressControl must be non-null here.
     */
    protected void setQuickMenuVisible(boolean visible) {
        if(mQuickMenuControl != null) {
            mQuickMenuControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if(mQuickMenuAboveLayout != null) {
            mQuickMenuAboveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if(mMapCenterAddressText != null) {
            mMapCenterAddressText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if(isPortrait()) {
            mAddressControl.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if(mMenuLayout != null) {
            mMenuLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onMenuClicked(int menuType) {
        if(listener != null) {
            listener.onQuickMenuClicked(menuType);
        }
    }

    public void setMainBottomBarListener(MainBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag for later changeMode calls. The icon becomes visible only outside simulation
     * and is otherwise kept INVISIBLE.
     */
    public void showNewIcon(boolean isShow) {
        IsShowNewIcon = isShow;

        if (mNewIcon != null) {
            if (!IsSimulMode) {
                mNewIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            } else {
                mNewIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The mode button's visibility is tied to gpsLock only when carSync is 1; other carSync values
     * leave it as it is before the quick-menu layout is updated.
     */
    public void updateCarSync(int carSync, boolean gpsLock) {
        if(mModeButton != null) {
            if(carSync == 1) {
                mModeButton.setVisibility(gpsLock ? View.VISIBLE : View.GONE);
            }
        }
        updateQuickMenuLayout(gpsLock, carSync);
    }

    public void updateCurrentAddress(String address) {
        if(mAddressControl != null) {
            mAddressControl.setCurrentAddress(address);
        }
        if(mCurrentAddress != null) {
            mCurrentAddress.setText(address);
        }
    }

    public void updateGoalName(String goalName) {
        if(mAddressControl != null) {
            mAddressControl.setGoalName(goalName);
        }
    }

    public void updateMapCenterAddress(String address) {
        if(mMapCenterAddressText != null) {
            mMapCenterAddressText.setText(address);
        }
    }

    /**
     * Also pushes the remaining info's current address into both address views, so guidance
     * updates keep the address current.
     */
    public void updateRemainInfo(RGRemainInfo remainInfo) {
        if(mRemainInfoControl != null) {
            mRemainInfoControl.updateRemainInfo(remainInfo);
        }
        if(remainInfo != null) {
            updateCurrentAddress(remainInfo.currentAddress);
        }
    }

    /**
     * Callbacks that the bar raises for button and quick-menu actions. All decisions about routes
     * and simulation are left to the implementer.
     */
    public interface MainBottomBarListener {

        public void onMenuButtonOpenClicked();

        public void onMenuButtonCloseClicked();

        public void onCancelRouteButtonClicked();

        public void onCancelSimulButtonClicked();

        public void onNeedChangeSimulLayoutVisibility(boolean simulOpen);

        public void onSimulRepeatModeChanged(boolean isRepeat);

        public void onSearchButtonClicked();

        public void onModeButtonClicked();

        public void onRoutePopupButtonClicked();

        public void onQuickMenuClicked(int menuType);
    }
}
