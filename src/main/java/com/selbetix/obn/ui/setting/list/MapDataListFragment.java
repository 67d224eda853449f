/*
 * Lists six regional map data entries, each showing a region title and the installed data version,
 * in a one-column ProductInfoAdapter assigned to the inherited mTestAdapter. Each version comes
 * from the download controller and is formatted by ObnUiHelper.convertEpochTime. A missing
 * controller or a zero version shows the not-installed label instead. Clicks on items only write a
 * debug log.
 */
package com.selbetix.obn.ui.setting.list;

import android.os.Bundle;
import android.view.View;

import app.api.DownloadController2;
import app.device.DebugLog;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.grid.GridRecyclerAdapter;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public class MapDataListFragment extends ProductInfoFragment {

	public static MapDataListFragment newInstance() {
		Bundle arguments = new Bundle();
		MapDataListFragment fragment = new MapDataListFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTestAdapter = new ProductInfoAdapter(getActivity(), 1, new GridRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onClick(View v, int position) {
				DebugLog.debug("ViewHolder", "OnViewHolderClick " + position);
			}
		});

		DownloadController2 downloader = EngineManager.getInstance().getDownloadController();

		ArrayList<Object> items = new ArrayList<>();
		final String[] mapTitles = {getString(R.string.str_product_info_map_seoul_title),
				getString(R.string.str_product_info_map_kwangwon_title),
				getString(R.string.str_product_info_map_chungcheong_title),
				getString(R.string.str_product_info_map_gyeongbuk_title),
				getString(R.string.str_product_info_map_jeolla_title),
				getString(R.string.str_product_info_map_gyeongnam_title),};

		// The loop index selects both the mapTitles entry and the item passed to
		// getDownloadItemVersion, so the count of 6 must match the six titles.
		for (int itr = 0; itr < 6; ++itr) {
			String docTitle = getString(R.string.str_product_info_data_not_install);
			// If there is no download controller, every region keeps the not-installed label.
			if (downloader != null) {
				int dateTime = downloader.getDownloadItemVersion(1, itr);
				// A zero version means nothing is installed, so the default label stays.
				if (dateTime != 0) {
					docTitle = ObnUiHelper.convertEpochTime(dateTime);
				}
			}
			items.add(new ProductInfoItem(13, docTitle, mapTitles[itr]));
		}
		
		mTestAdapter.setList(items);
		setAdapter(mTestAdapter);
	}

}
