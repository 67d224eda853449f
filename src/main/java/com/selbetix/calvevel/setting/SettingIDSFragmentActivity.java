/*
 * Shows a settings screen with a switch that turns IDS on or off and a row for choosing the
 * wake-up mode. The switch listener and onCreate both go through applyIdsState, which writes
 * "USE_IDS" to the local preferences and to the engine's settings store when one exists, syncs the
 * switch, and shows the wake-up row only while IDS is on. Tapping the row opens a tagged list
 * dialog preselected at the current mode; picking an entry asks NaviEventHub to restart with that
 * index and updates the label. The same tag lets onConfigurationChanged find and dismiss an open
 * dialog.
 */
package com.selbetix.calvevel.setting;

import app.api.SettingsStore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

import com.selbetix.ids.util.Preference;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.ListDialog;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingIDSFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Shared by onClick, which adds the dialog under this tag, and onConfigurationChanged, which
     * looks it up to dismiss it.
     */
    public static final String SETTING_IDS_WAKE_UP_MODE_DIALOG = "setting_ids_wake_up_mode_dialog";

    private SwitchCompat switchView;
    private RelativeLayout wakeUpLayout;
    private TextView wakeUpModeText;
    /**
     * Set on each row tap so the dialog opens with the current mode selected.
     */
    private int wakeUpMode;

    public SettingIDSFragmentActivity() {
        // Asks the base activity for both the main control menu and the title bar.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public SettingIDSFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Persists the IDS flag in two places (the preference helper always, the engine settings store
     * only when getSettingController returns non-null), then updates the label, the IDS button and
     * the switch so they match the new state.
     */
    private void applyIdsState(boolean isIdsOn) {
        if (isIdsOn) {
            PreferenceHelper.setValue(this, "USE_IDS", Boolean.valueOf(true));
            SettingsStore iSettingController = EngineManager.getInstance().getSettingController();
            if (iSettingController != null) {
                iSettingController.setValue("USE_IDS", Boolean.valueOf(true));
            }
            // The hub's mode wins; -1 means it has none, so the stored "set_wake_up_mode" int is
            // used. Either value indexes R.array.wake_up_mode directly and must be within that
            // array, e.g. mode 1 shows the second entry.
            int wakeUpMode = NaviEventHub.getInstance().getWakeUpMode();
            if (wakeUpMode != -1) {
                wakeUpModeText.setText(getResources().getStringArray(R.array.wake_up_mode)[wakeUpMode]);
            } else {
                int _wakeUpMode = Preference.getInt("set_wake_up_mode");
                wakeUpModeText.setText(getResources().getStringArray(R.array.wake_up_mode)[_wakeUpMode]);
            }
            // Inherited from the base activity; the IDS button is shown only while IDS is on.
            setIdsButtonVisible(true);
        } else {
            PreferenceHelper.setValue(this, "USE_IDS", Boolean.valueOf(false));
            SettingsStore settingsStore = EngineManager.getInstance().getSettingController();
            if (settingsStore != null) {
                settingsStore.setValue("USE_IDS", Boolean.valueOf(false));
            }
            setIdsButtonVisible(false);
        }
        // Keeps the switch in line when this runs from onCreate rather than from a user toggle.
        this.switchView.setChecked(isIdsOn);
        // The row is shown only while IDS is on.
        this.wakeUpLayout.setVisibility((isIdsOn) ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        // Reacts only to the wake-up row and only while "USE_IDS" is true, which is also the
        // default when nothing has been stored.
        if (v.getId() == R.id.wake_up_layout && PreferenceHelper.getBooleanValue(SettingIDSFragmentActivity.this, "USE_IDS", true)) {
            final String[] items = getResources().getStringArray(R.array.wake_up_mode);
            // Same hub-then-preference lookup as applyIdsState, so the dialog and the label start
            // at the same index.
            wakeUpMode = NaviEventHub.getInstance().getWakeUpMode();
            if (wakeUpMode == -1) {
                wakeUpMode = Preference.getInt("set_wake_up_mode");
            }

            // The dialog gets the selected index and its own list copy of the mode names.
            com.selbetix.obn.ui.popup.ListDialog oasisListDialog = com.selbetix.obn.ui.popup.ListDialog.newInstance(wakeUpMode, new ArrayList(Arrays.asList(items)));
            oasisListDialog.setTitle(getString(R.string.idsw_setting_wake_up_mode));
            oasisListDialog.setListener(new com.selbetix.obn.ui.popup.ListDialog.ListItemClickListener() {
                public void onClick(com.selbetix.obn.ui.popup.ListDialog oDlg, int which) {
                    oDlg.dismiss();
                    // which is the tapped position, sent as the new mode; the label is taken from
                    // the same array so text and index stay matched.
                    NaviEventHub.getInstance().requestRestart(which);
                    wakeUpModeText.setText(items[which]);
                }
            });
            // commitAllowingStateLoss permits adding after state is saved; any
            // IllegalStateException is only logged so a tap never crashes the screen.
            try {
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // 4097 is the value of FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
                transaction.setTransition(4097);
                transaction.add(oasisListDialog, SETTING_IDS_WAKE_UP_MODE_DIALOG).commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * On a configuration change handled by this activity, an open wake-up dialog is dismissed
     * rather than kept.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ListDialog oasisListDialog = (ListDialog) getSupportFragmentManager().findFragmentByTag(SETTING_IDS_WAKE_UP_MODE_DIALOG);
        if (oasisListDialog != null) {
            oasisListDialog.dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ids_fragment_activity);

        this.switchView = (SwitchCompat) findViewById(R.id.ids_view);
        this.wakeUpLayout = (RelativeLayout) findViewById(R.id.wake_up_layout);
        this.wakeUpModeText = (TextView) findViewById(R.id.wake_up_mode_text);
        wakeUpLayout.setOnClickListener(this);

        // Clears any previous listener before attaching the one that routes toggles into
        // applyIdsState.
        this.switchView.setOnCheckedChangeListener(null);
        this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                applyIdsState(isChecked);
            }
        });

        // An unset preference counts as on, so a fresh install starts with IDS enabled.
        if (PreferenceHelper.getBooleanValue(SettingIDSFragmentActivity.this, "USE_IDS", true)) {
            applyIdsState(true);
        } else {
            applyIdsState(false);
        }
    }

    protected void onResume() {
        super.onResume();

    }
}
