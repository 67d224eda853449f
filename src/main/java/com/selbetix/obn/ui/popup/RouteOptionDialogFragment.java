/*
 * Shows a dialog for choosing route-search options from six buttons, each pairing a list position
 * (0 to 5) with an option mask bit (1, 64, 128, 512, 256, 8). onCreateView reads the multiSelect
 * argument and gets the settings store and route planner from EngineManager. It seeds checkedList
 * from the saved setting mask or from the planner's selected option through restoreCheckedList,
 * then inflates the layout, wires the listeners and draws the first state. Each option tap records
 * the touched position and its bit, and updateOptionViews(false) recomputes the selection through
 * ObnUiHelper. Replan saves and reports the full mask, reroute reports only the bits that differ
 * from the planner's current option, and cancel notifies the cancel listener.
 */
package com.selbetix.obn.ui.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.RoutePlanner;
import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public class RouteOptionDialogFragment extends DialogFragment {
    /**
     * Argument key read in onCreateView; true gives the replan layout, false gives the
     * single-choice reroute layout.
     */
    public static final String ARGUMENTS_MULTI_SELECT = "ARGUMENTS_MULTI_SELECT";
    /**
     * List positions of the six option buttons as held in checkedList and lastTouchedIndex; the
     * code pairs them with mask bits 0→1, 1→64, 2→128, 3→512, 4→256, 5→8.
     */
    private static final int AVOID_MOTORWAY_POSITION = 3;
    private static final int FREEWAY_POSITION = 2;
    private static final int HIWAY_POSITION = 4;
    private static final int RECOMMEND_POSITION = 0;
    private static final int SHORTESTDIST_POSITION = 5;
    private static final int SHORTESTTIME_POSITION = 1;
    private CancelListener cancelListener;
    private RelativeLayout dialogLayout;
    /**
     * Mask bit of the most recently tapped option; onCreateView sets it equal to
     * currentRouteOption, so before any tap the single-mode reroute button is disabled and checked
     * buttons are dimmed.
     */
    private int pendingRouteOption;
    private CompareListener compareListener;
    private ResearchListener researchListener;
    /**
     * The planner's selected route option, read once in onCreateView; it stays 0 when no planner
     * is available.
     */
    private int currentRouteOption;
    private TextView selectedTitleText = null;
    private ImageView textLine = null;
    private TextView selectedText = null;
    private RelativeLayout recommendButton = null;
    private RelativeLayout shortTimeButton = null;
    private RelativeLayout freeRoadButton = null;
    private RelativeLayout avoidMotorwayButton = null;
    private RelativeLayout highwayButton = null;
    private RelativeLayout shortDistanceButton = null;
    private Button replanButton = null;
    private Button directDerouteButton = null;
    private Button cancelButton = null;
    protected RoutePlanner mRPController = null;
    private SettingsStore settingController = null;
    /**
     * These six flags mirror checkedList after each updateOptionViews call; the click handlers
     * toggle them first, but updateOptionViews rebuilds them from the list.
     */
    private boolean recommendChecked = false;
    private boolean shortTimeChecked = false;
    private boolean freeRoadChecked = false;
    private boolean avoidMotorwayChecked = false;
    private boolean highwayChecked = false;
    private boolean shortDistanceChecked = false;
    /**
     * Raw list of Integer positions; restoreCheckedList and the ObnUiHelper helpers fill it, and
     * updateOptionViews casts each element back to Integer.
     */
    private ArrayList checkedList = new ArrayList();
    /**
     * Stays -1 until the first option tap and is read by the ObnUiHelper list helpers.
     */
    private int lastTouchedIndex = -1;
    /**
     * The default is replaced in onCreateView by the value in the arguments bundle.
     */
    private boolean multiSelect = true;
    private boolean singleMode = false;

    /**
     * Brings flags, option buttons and action buttons in line with checkedList. With initial true
     * (initial render) the restored list is used as is and the visible action button ends up
     * disabled. With initial false (after a tap) the list is first recomputed from lastTouchedIndex.
     */
    private void updateOptionViews(boolean initial) {
        // The recompute branch depends on mode. Multi mode with no waypoints uses the multi-select
        // helper. Any waypoints, or single mode with existing route info, uses the single-select
        // helper. Any other case keeps the list unchanged.
        if (!initial) {
            RoutePlanner routePlanner = this.mRPController;
            if (routePlanner != null) {
                if (routePlanner.getWaypointCount() == 0 && this.multiSelect) {
                    this.checkedList = ObnUiHelper.getSelectedOptionList(this.lastTouchedIndex, this.checkedList, this.multiSelect);
                } else if (this.mRPController.getWaypointCount() > 0 || (NavigationManager.getInstance().hasRouteInfo() && !this.multiSelect)) {
                    this.checkedList = ObnUiHelper.getSelectedOptionSingleList(this.lastTouchedIndex, this.checkedList);
                }
            }
            // The helper result may be null; returning here leaves the flags and buttons as they
            // were before the tap.
            if (this.checkedList == null) {
                Log.e("RPOptions", "checkedList is null");
                return;
            }
        }
        // The flags are cleared and rebuilt from the list, so a toggle made in a click handler
        // lasts only if the recomputed list still contains that position.
        this.recommendChecked = false;
        this.shortTimeChecked = false;
        this.freeRoadChecked = false;
        this.avoidMotorwayChecked = false;
        this.highwayChecked = false;
        this.shortDistanceChecked = false;
        // Each entry sets one flag and values outside 0 to 5 are ignored. For example, the list
        // [1, 5] sets shortTimeChecked and shortDistanceChecked.
        for (int index = 0; index < this.checkedList.size(); index++) {
            int position = ((Integer) this.checkedList.get(index)).intValue();
            if (position == RECOMMEND_POSITION) {
                this.recommendChecked = true;
            } else if (position != SHORTESTTIME_POSITION) {
                if (position != FREEWAY_POSITION) {
                    if (position != AVOID_MOTORWAY_POSITION) {
                        if (position != HIWAY_POSITION) {
                            if (position == SHORTESTDIST_POSITION) {
                                this.shortDistanceChecked = true;
                            }
                        } else {
                            this.highwayChecked = true;
                        }
                    } else {
                        this.avoidMotorwayChecked = true;
                    }
                } else {
                    this.freeRoadChecked = true;
                }
            } else {
                this.shortTimeChecked = true;
            }
        }
        this.recommendButton.setSelected(this.recommendChecked);
        // In single mode a checked button is drawn at half alpha while pendingRouteOption equals
        // currentRouteOption, which marks the option already in effect; every other case draws it
        // at full alpha. The same rule repeats for the five buttons below.
        if (this.currentRouteOption == this.pendingRouteOption && this.recommendChecked && !this.multiSelect) {
            this.recommendButton.setAlpha(0.5f);
        } else {
            this.recommendButton.setAlpha(1.0f);
        }
        this.shortTimeButton.setSelected(this.shortTimeChecked);
        if (this.currentRouteOption == this.pendingRouteOption && this.shortTimeChecked && !this.multiSelect) {
            this.shortTimeButton.setAlpha(0.5f);
        } else {
            this.shortTimeButton.setAlpha(1.0f);
        }
        this.freeRoadButton.setSelected(this.freeRoadChecked);
        if (this.currentRouteOption == this.pendingRouteOption && this.freeRoadChecked && !this.multiSelect) {
            this.freeRoadButton.setAlpha(0.5f);
        } else {
            this.freeRoadButton.setAlpha(1.0f);
        }
        this.avoidMotorwayButton.setSelected(this.avoidMotorwayChecked);
        if (this.currentRouteOption == this.pendingRouteOption && this.avoidMotorwayChecked && !this.multiSelect) {
            this.avoidMotorwayButton.setAlpha(0.5f);
        } else {
            this.avoidMotorwayButton.setAlpha(1.0f);
        }
        this.highwayButton.setSelected(this.highwayChecked);
        if (this.currentRouteOption == this.pendingRouteOption && this.highwayChecked && !this.multiSelect) {
            this.highwayButton.setAlpha(0.5f);
        } else {
            this.highwayButton.setAlpha(1.0f);
        }
        this.shortDistanceButton.setSelected(this.shortDistanceChecked);
        if (this.currentRouteOption == this.pendingRouteOption && this.shortDistanceChecked && !this.multiSelect) {
            this.shortDistanceButton.setAlpha(0.5f);
        } else {
            this.shortDistanceButton.setAlpha(1.0f);
        }
        // In multi mode, replan is enabled only after a tap that leaves at least one option
        // checked. The mask is then built with the same bits the replan handler uses.
        if (this.multiSelect) {
            if (this.checkedList.size() > 0 && !initial) {
                this.replanButton.setEnabled(true);
                this.replanButton.setAlpha(1.0f);
                int mask = this.recommendChecked ? 1 : 0;
                if (this.shortTimeChecked) {
                    mask |= 64;
                }
                if (this.freeRoadChecked) {
                    mask |= 128;
                }
                if (this.avoidMotorwayChecked) {
                    mask |= 512;
                }
                if (this.highwayChecked) {
                    mask |= 256;
                }
                if (this.shortDistanceChecked) {
                    mask |= 8;
                }
                SettingsStore settingsStore = this.settingController;
                // If the selection matches the stored setting, replan is disabled again, because
                // submitting would not change anything. For example, short time plus short
                // distance gives 64|8 = 72; if the setting holds 72, the button is disabled. With
                // no settings store this check is skipped.
                if (settingsStore != null && mask == settingsStore.getIntValue("SETTING_ROUTE_SEARCH_OPTION", 0)) {
                    this.replanButton.setEnabled(false);
                    this.replanButton.setAlpha(0.5f);
                }
            } else {
                this.replanButton.setEnabled(false);
                this.replanButton.setAlpha(0.5f);
            }
        } else {
            // In single mode, reroute starts disabled on the first render. After a tap it is
            // disabled whenever the pending bit equals the current option, for example when the
            // user taps the option already in use.
            if (initial) {
                this.directDerouteButton.setEnabled(false);
                this.directDerouteButton.setAlpha(0.5f);
                return;
            }
            if (this.currentRouteOption == this.pendingRouteOption) {
                this.directDerouteButton.setEnabled(false);
                this.directDerouteButton.setAlpha(0.5f);
                return;
            } else {
                this.directDerouteButton.setEnabled(true);
                this.directDerouteButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Converts a mask into list positions by testing bits in the order 1, 64, 128, 512, 256, 8 and
     * setting the matching flags. It stops once the list holds two entries. For example, 73
     * (1|64|8) yields [0, 1] and bit 8 is skipped; 8 yields [5]; 0 adds nothing.
     */
    private void restoreCheckedList(int mask) {
        if ((mask & 1) == 1) {
            this.recommendChecked = true;
            this.checkedList.add(RECOMMEND_POSITION);
            if (this.checkedList.size() >= 2) {
                return;
            }
        }
        if ((mask & 64) == 64) {
            this.shortTimeChecked = true;
            this.checkedList.add(SHORTESTTIME_POSITION);
            if (this.checkedList.size() >= 2) {
                return;
            }
        }
        if ((mask & 128) == 128) {
            this.freeRoadChecked = true;
            this.checkedList.add(FREEWAY_POSITION);
            if (this.checkedList.size() >= 2) {
                return;
            }
        }
        if ((mask & 512) == 512) {
            this.avoidMotorwayChecked = true;
            this.checkedList.add(AVOID_MOTORWAY_POSITION);
            if (this.checkedList.size() >= 2) {
                return;
            }
        }
        if ((mask & 256) == 256) {
            this.highwayChecked = true;
            this.checkedList.add(HIWAY_POSITION);
            if (this.checkedList.size() >= 2) {
                return;
            }
        }
        if ((mask & 8) == 8) {
            this.shortDistanceChecked = true;
            this.checkedList.add(SHORTESTDIST_POSITION);
            this.checkedList.size();
        }
    }

    /**
     * Every option tap flips its flag, records its position and bit, and enables both action
     * buttons at full alpha. It then calls updateOptionViews(false), which may disable the buttons
     * again. lastTouchedIndex must be set before that call because the list helpers read it.
     */
    private void setClickListeners() {
        this.recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.recommendChecked = !RouteOptionDialogFragment.this.recommendChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = RECOMMEND_POSITION;
                // Holds this option's mask bit; updateOptionViews compares it with
                // currentRouteOption to decide dimming and reroute enablement.
                RouteOptionDialogFragment.this.pendingRouteOption = 1;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.shortTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.shortTimeChecked = !RouteOptionDialogFragment.this.shortTimeChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = SHORTESTTIME_POSITION;
                // Same pattern as the recommend handler, with position 1 and bit 64.
                RouteOptionDialogFragment.this.pendingRouteOption = 64;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.freeRoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.freeRoadChecked = !RouteOptionDialogFragment.this.freeRoadChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = FREEWAY_POSITION;
                // Same pattern with position 2 and bit 128.
                RouteOptionDialogFragment.this.pendingRouteOption = 128;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.avoidMotorwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.avoidMotorwayChecked = !RouteOptionDialogFragment.this.avoidMotorwayChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = AVOID_MOTORWAY_POSITION;
                // Same pattern with position 3 and bit 512.
                RouteOptionDialogFragment.this.pendingRouteOption = 512;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.highwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.highwayChecked = !RouteOptionDialogFragment.this.highwayChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = HIWAY_POSITION;
                // Same pattern with position 4 and bit 256.
                RouteOptionDialogFragment.this.pendingRouteOption = 256;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.shortDistanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOptionDialogFragment.this.shortDistanceChecked = !RouteOptionDialogFragment.this.shortDistanceChecked;
                RouteOptionDialogFragment.this.lastTouchedIndex = SHORTESTDIST_POSITION;
                // Same pattern with position 5 and bit 8.
                RouteOptionDialogFragment.this.pendingRouteOption = 8;
                RouteOptionDialogFragment.this.directDerouteButton.setEnabled(true);
                RouteOptionDialogFragment.this.replanButton.setEnabled(true);
                RouteOptionDialogFragment.this.directDerouteButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.replanButton.setAlpha(1.0f);
                RouteOptionDialogFragment.this.updateOptionViews(false);
            }
        });
        this.directDerouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoutePlanner routePlanner = RouteOptionDialogFragment.this.mRPController;
                // With no planner the handler returns without dismissing, so the dialog stays
                // open.
                if (routePlanner == null) {
                    return;
                }
                // The selected option is read again at click time instead of using
                // currentRouteOption. For example, if the selected option is 64 and short time and
                // short distance are checked, the mask is 8. If only the already-selected option
                // is checked, the mask is 0: the listener is skipped but the dialog still closes.
                int selectedRouteOption = routePlanner.getSelectedRouteOption();
                // Only options that differ from the currently selected route are requested.
                int mask = (RouteOptionDialogFragment.this.recommendChecked && selectedRouteOption != 1) ? 1 : 0;
                if (RouteOptionDialogFragment.this.shortTimeChecked && selectedRouteOption != 64) {
                    mask |= 64;
                }
                if (RouteOptionDialogFragment.this.freeRoadChecked && selectedRouteOption != 128) {
                    mask |= 128;
                }
                if (RouteOptionDialogFragment.this.avoidMotorwayChecked && selectedRouteOption != 512) {
                    mask |= 512;
                }
                if (RouteOptionDialogFragment.this.highwayChecked && selectedRouteOption != 256) {
                    mask |= 256;
                }
                if (RouteOptionDialogFragment.this.shortDistanceChecked && selectedRouteOption != 8) {
                    mask |= 8;
                }
                if (RouteOptionDialogFragment.this.researchListener != null && mask != 0) {
                    RouteOptionDialogFragment.this.researchListener.onRouteOptionDialogRouteResearchClicked(mask);
                }
                RouteOptionDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        // Builds the full mask of every checked option, using the same bit mapping as
        // updateOptionViews.
        this.replanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mask = RouteOptionDialogFragment.this.recommendChecked ? 1 : 0;
                if (RouteOptionDialogFragment.this.shortTimeChecked) {
                    mask |= 64;
                }
                if (RouteOptionDialogFragment.this.freeRoadChecked) {
                    mask |= 128;
                }
                if (RouteOptionDialogFragment.this.avoidMotorwayChecked) {
                    mask |= 512;
                }
                if (RouteOptionDialogFragment.this.highwayChecked) {
                    mask |= 256;
                }
                if (RouteOptionDialogFragment.this.shortDistanceChecked) {
                    mask |= 8;
                }
                // The mask is written to SETTING_ROUTE_SEARCH_OPTION before the compare listener
                // is called. This stored value is what updateOptionViews compares against the next
                // time the dialog opens.
                if (RouteOptionDialogFragment.this.settingController != null) {
                    RouteOptionDialogFragment.this.settingController.setValue("SETTING_ROUTE_SEARCH_OPTION", mask);
                }
                if (RouteOptionDialogFragment.this.compareListener != null) {
                    RouteOptionDialogFragment.this.compareListener.onRouteOptionDialogRouteCompareClicked(mask);
                }
                RouteOptionDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        // The cancel button notifies the listener itself, because dismissing a dialog does not go
        // through onCancel.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RouteOptionDialogFragment.this.cancelListener != null) {
                    RouteOptionDialogFragment.this.cancelListener.onCancel();
                }
                RouteOptionDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * These private setters are called only from newInstance; the listeners are kept in fields and
     * are not placed in the arguments bundle.
     */
    private void setCompareListener(CompareListener compareListener) {
        this.compareListener = compareListener;
    }

    private void setResearchListener(ResearchListener researchListener) {
        this.researchListener = researchListener;
    }

    /**
     * Convenience overload that passes a null cancel listener.
     */
    public static RouteOptionDialogFragment newInstance(boolean multiSelect, CompareListener compareListener, ResearchListener researchListener) {
        return newInstance(multiSelect, compareListener, researchListener, null);
    }

    /**
     * Resolves a theme attribute to the resource id it references. The result is 0 when the
     * attribute does not resolve to a resource. The fragment must be attached so that getContext()
     * is non-null.
     */
    protected int resolveThemeResourceId(int attrId) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        CancelListener cancelListener = this.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int resolveThemeResourceId;
        // Clears ObnUiHelper's last-touched route option to -1, the same no-tap value this
        // fragment uses for lastTouchedIndex.
        ObnUiHelper.setLastTouchedRouteOption(-1);
        // FEATURE_NO_TITLE has to be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The arguments are dereferenced directly, so the fragment must be created through
        // newInstance.
        this.multiSelect = getArguments().getBoolean(ARGUMENTS_MULTI_SELECT);
        if (!this.multiSelect) {
            this.singleMode = true;
        }
        this.settingController = EngineManager.getInstance().getSettingController();
        this.mRPController = EngineManager.getInstance().getRPController();
        // Without a settings store, the saved option falls back to 1, the recommend bit. With a
        // store but no stored value it is 0, which restores nothing.
        int savedRouteOption = this.settingController != null ? this.settingController.getIntValue("SETTING_ROUTE_SEARCH_OPTION", 0) : 1;
        RoutePlanner routePlanner = this.mRPController;
        if (routePlanner != null) {
            this.currentRouteOption = routePlanner.getSelectedRouteOption();
        }
        this.pendingRouteOption = this.currentRouteOption;
        // In multi mode with waypoints nothing is restored, so no button starts selected. In
        // single mode the planner's current option is restored instead of the saved setting.
        if (this.multiSelect) {
            if (routePlanner != null && routePlanner.getWaypointCount() == 0) {
                restoreCheckedList(savedRouteOption);
            }
        } else if (this.mRPController != null) {
            restoreCheckedList(this.currentRouteOption);
        }
        // Uses the layout named by the theme attribute when it resolves to a non-zero id, and
        // falls back to the packaged popup_route_option_dialog_fragment layout otherwise.
        View rootView = layoutInflater.inflate(((resolveThemeResourceId = resolveThemeResourceId(ResourceIds.popup_route_option_dialog_fragment_layout)) != 0 || (resolveThemeResourceId = R.layout.popup_route_option_dialog_fragment) != 0) ? resolveThemeResourceId : resolveThemeResourceId, viewGroup, false);
        this.dialogLayout = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_dialog_layout);
        // Consumes touches on the dialog body.
        this.dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.selectedTitleText = (TextView) rootView.findViewById(R.id.id_rp_option_selected_title_text);
        this.textLine = (ImageView) rootView.findViewById(R.id.id_rp_popup_text_line);
        this.selectedText = (TextView) rootView.findViewById(R.id.id_rp_option_selected_text);
        this.recommendButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_recomment_btn);
        this.shortTimeButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_short_time_btn);
        this.freeRoadButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_free_btn);
        this.avoidMotorwayButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_avoid_motorway_btn);
        this.highwayButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_hiway_btn);
        this.shortDistanceButton = (RelativeLayout) rootView.findViewById(R.id.id_rp_option_select_short_btn);
        int radioBackground = R.drawable.drw_btn_radio_route;
        if (routePlanner != null) {
            // Radio backgrounds are applied under the same condition that makes updateOptionViews
            // use the single-select list helper: waypoints present, or single mode with existing
            // route info.
            if (routePlanner.getWaypointCount() > 0 || (NavigationManager.getInstance().hasRouteInfo() && !this.multiSelect)) {
                this.recommendButton.setBackgroundResource(radioBackground);
                this.shortTimeButton.setBackgroundResource(radioBackground);
                this.freeRoadButton.setBackgroundResource(radioBackground);
                this.avoidMotorwayButton.setBackgroundResource(radioBackground);
                this.highwayButton.setBackgroundResource(radioBackground);
                this.shortDistanceButton.setBackgroundResource(radioBackground);
            }
        }
        this.directDerouteButton = (Button) rootView.findViewById(R.id.id_rp_option_direct_deroute_btn);
        this.replanButton = (Button) rootView.findViewById(R.id.id_rp_option_select_replan_btn);
        this.cancelButton = (Button) rootView.findViewById(R.id.id_rp_option_select_cancel_btn);
        // Multi mode offers only replan; single mode shows
        // the selected-option text and, since singleMode is set exactly when multiSelect is false,
        // the reroute button in place of replan.
        if (this.multiSelect) {
            this.selectedTitleText.setText(R.string.str_rp_option_text);
            this.textLine.setVisibility(View.GONE);
            this.selectedText.setVisibility(View.GONE);
            this.directDerouteButton.setVisibility(View.GONE);
            this.replanButton.setText(R.string.str_rp_replan);
        } else {
            this.selectedTitleText.setText(R.string.str_rp_option_text_title);
            this.textLine.setVisibility(View.VISIBLE);
            this.selectedText.setVisibility(View.VISIBLE);
            if (this.singleMode) {
                this.directDerouteButton.setVisibility(View.VISIBLE);
                this.replanButton.setVisibility(View.GONE);
            } else {
                this.directDerouteButton.setVisibility(View.GONE);
                this.replanButton.setText(R.string.str_rp_replan);
            }
        }
        // Listeners are attached only after every view field is assigned. updateOptionViews(true)
        // runs last because it reads every option and action button.
        setClickListeners();
        updateOptionViews(true);
        // Applies the product typeface across the inflated view tree.
        ProductConfig.setTypeFace((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only multiSelect goes into the arguments bundle; the three listeners are set directly on the
     * new instance and any of them may be null.
     */
    public static RouteOptionDialogFragment newInstance(boolean multiSelect, CompareListener compareListener, ResearchListener researchListener, CancelListener cancelListener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENTS_MULTI_SELECT, multiSelect);
        RouteOptionDialogFragment routeOptionDialogFragment = new RouteOptionDialogFragment();
        routeOptionDialogFragment.setArguments(bundle);
        routeOptionDialogFragment.setCompareListener(compareListener);
        routeOptionDialogFragment.setResearchListener(researchListener);
        routeOptionDialogFragment.setCancelListener(cancelListener);
        return routeOptionDialogFragment;
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Receives the full mask of all checked options when replan is pressed, for example 72 for
     * short time plus short distance.
     */
    public interface CompareListener {
        void onRouteOptionDialogRouteCompareClicked(int routeOption);
    }

    /**
     * Receives only the checked bits that differ from the planner's selected option, and is not
     * called when that mask is 0.
     */
    public interface ResearchListener {
        void onRouteOptionDialogRouteResearchClicked(int routeOption);
    }
}
