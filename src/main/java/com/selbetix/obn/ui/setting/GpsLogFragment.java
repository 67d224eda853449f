/*
 * Lists the larger files in the app's trace directory, lets the user start or stop GPS log
 * recording, and replays a chosen file through the simulation service. createContentView wires the
 * switch and the RecyclerView, syncs the switch with the engine's location controller, and then
 * calls loadLogFiles, which fills logFiles and notifies the adapter. The adapter reads logFiles on
 * every count and bind, so that array is the state the list and its rows share. Tapping a row
 * hands that row's file to startGpsSimulation.
 */
package com.selbetix.obn.ui.setting;

import app.api.LocationController2;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.ui.aot.GPSSimulService;
import com.selbetix.obn.ui.base.SizeAwareFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.io.File;
import java.util.ArrayList;

public class GpsLogFragment extends SizeAwareFragment implements
		CompoundButton.OnCheckedChangeListener {
	private SwitchCompat logSwitch;
	private RecyclerView fileRecycler;

	/**
	 * Null until loadLogFiles finds the trace directory; while it stays null the adapter reports
	 * zero items.
	 */
	private File[] logFiles;

	Handler handler = new Handler();

	/**
	 * Read from the EngineManager singleton in createContentView; while it is null the switch
	 * changes nothing.
	 */
	private LocationController2 locationController;

	private void loadLogFiles() {
		String path;

		path = ObnUiHelper.getTraceDir(getContext());
		File dir = new File(path);

		// If the directory is missing, logFiles keeps its earlier value, yet the adapter is still
		// notified below.
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			ArrayList<File> filelist = new ArrayList<File>();

			for (File file : files) {
				if (file.length() > (50 * 1024)) { // only list logs larger than 50 KB
					filelist.add(file);
				}
			}

			// Files keep the order listFiles returned them in; no sorting is applied.
			logFiles = filelist.toArray(new File[filelist.size()]);
		}

		// Sits outside the if, so the list redraws even when no directory was found.
		adapter.notifyDataSetChanged();
	}

	private void startGpsSimulation(File file) {
		Intent intent = new Intent(getActivity(), GPSSimulService.class);
		// The service gets the file's absolute path under the key INTENT_NMEA_FILE.
		intent.putExtra(GPSSimulService.INTENT_NMEA_FILE, file.getAbsolutePath());
		getActivity().startService(intent);
		Toast.makeText(getContext(), "Stat GPS Simul " + file.getName(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Covers toggles made when the engine has no controller, so nothing is recorded or
		// stopped.
		if (locationController == null)
			return;

		if (isChecked) {
			// Each start takes a new name from the helper and passes it to saveLog.
			String filename = ObnUiHelper.getNewGpsFileName(getContext());

			if (locationController != null) {
				locationController.saveLog(filename);
				Toast.makeText(getContext(), "Save GPS Log Start",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (locationController != null) {
				locationController.stopLog();
				Toast.makeText(getContext(), "Stop GPS Log", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Keeps the bound File, so a click on the row starts simulation of that same file.
	 */
	class GpsFileViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView filenameText;
		TextView filesizeText;
		File file;

		public GpsFileViewHolder(View itemView) {
			super(itemView);
			filenameText = (TextView) itemView
					.findViewById(R.id.id_list_item_gps_filename_text);
			filesizeText = (TextView) itemView
					.findViewById(R.id.id_list_item_gps_filesize_text);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			startGpsSimulation(file);
		}

		/**
		 * The index is not used. The size is truncated to whole kilobytes, e.g. 53,248 bytes shows
		 * as "52 kb".
		 */
		public void setFile(File currentFile, int index) {
			file = currentFile;
			filenameText.setText(currentFile.getName());
			long len = currentFile.length();
			filesizeText.setText(String.format("%d kb", (int) (len / 1024f)));
		}
	}

	private RecyclerView.Adapter<GpsFileViewHolder> adapter = new RecyclerView.Adapter<GpsFileViewHolder>() {

		@Override
		public int getItemCount() {
			if (logFiles == null)
				return 0;
			return logFiles.length;
		}

		@Override
		public GpsFileViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(R.layout.list_item_gps, parent,
					false);
			return new GpsFileViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(GpsFileViewHolder holder, int position) {
			// If binding throws, the trace is printed and the row keeps whatever text it showed
			// before.
			try {
				holder.setFile(logFiles[position], position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected View createContentView(LayoutInflater inflater) {

		View v = inflater.inflate(R.layout.setting_gps_log_fragment, null,
				false);

		logSwitch = (SwitchCompat) v
				.findViewById(R.id.id_setting_gps_log_fragment_switch);
		logSwitch.setOnCheckedChangeListener(this);

		fileRecycler = (RecyclerView) v
				.findViewById(R.id.id_setting_gps_log_fragment_recycler);
		fileRecycler.setAdapter(adapter);
		fileRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		fileRecycler.setItemAnimator(new DefaultItemAnimator());

		EngineManager engman = EngineManager.getInstance();
		locationController = engman.getLocationController();
		if (locationController != null) {
			// The listener is detached while the switch state is restored, so onCheckedChanged
			// does not run for it.
			logSwitch.setOnCheckedChangeListener(null);
			logSwitch.setChecked(locationController.isSavingLog());
			logSwitch.setOnCheckedChangeListener(this);
		}

		// Files are listed once, when the view is built.
		loadLogFiles();

		return v;
	}
}
