/*
 * Shows a volume control that starts from the route guidance volume and mute state, and writes
 * each new level back to the guidance engine and to preferences. The control works in steps of one
 * tenth of the engine's scale: an engine volume of 75 opens as level 7 through integer division,
 * and level 4 is stored as 40.
 */
package com.selbetix.obn.ui.setting.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.RouteGuidance;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.setting.SettingVolumeControl;
import com.selbetix.obn.ui.utils.PreferenceHelper;

public class SettingVolumeFragment extends BaseFragment
        implements SettingVolumeControl.OnVolumeChangedListener {

    private SettingVolumeControl volumeControl;
    RouteGuidance rgController;


    public static SettingVolumeFragment newInstance(int category) {
        Bundle args = new Bundle();
        SettingVolumeFragment fragment = new SettingVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_volume_fragment, container, false);

        rgController = EngineManager.getInstance().getRGController();

        volumeControl = (SettingVolumeControl) view.findViewById(
                R.id.id_setting_volume_fragment_volume_control);
        volumeControl.setSettingVolumeControlListener(this);
        volumeControl.updateControls(rgController.getVolume() / 10, rgController.isVolumeMute());

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rgController = null;
    }

    @Override
    public void onVolumeChanged(int level) {
        // The engine reference is null after onDestroyView, so a late change skips the engine and
        // its effect sound but is still saved to preferences.
        if (rgController != null) {
            rgController.setVolume(level * 10);
            rgController.playEffectSound("GE000003");
        }

        PreferenceHelper.setValue(getContext(), PreferenceHelper.VOLUME, level * 10);
    }


}
