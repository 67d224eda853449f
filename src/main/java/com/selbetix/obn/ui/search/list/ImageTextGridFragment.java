/*
 * Shows a grid of text cells inside a GridRecyclerFragment, or of image-and-text cells when an
 * image list is given. newInstance packs the image resource list, text list and column count into
 * the fragment arguments. onActivityCreated reads them back to build the GridAdapter. The click
 * listener must be set before onActivityCreated, because it is copied to the adapter only there.
 */
package com.selbetix.obn.ui.search.list;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

import java.util.ArrayList;

public class ImageTextGridFragment extends GridRecyclerFragment {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    public static final String ARGUMENTS_IMAGE_LIST = "ARGUMENTS_IMAGE_LIST";
    public static final String ARGUMENTS_TEXT_LIST = "ARGUMENTS_TEXT_LIST";
    public static final String ARGUMENTS_GRID_COLUME_COUNT = "ARGUMENTS_GRID_COLUME_COUNT";

    private GridAdapter adapter;
    private GridAdapter.OnItemClickListener itemClickListener;
    private int columnCount;


    public ImageTextGridFragment() {
    }

    public static ImageTextGridFragment newInstance(ArrayList<Integer> imageList, ArrayList<String> textList, int columnCount) {

        Bundle args = new Bundle();
        args.putIntegerArrayList(ARGUMENTS_IMAGE_LIST, imageList);
        args.putStringArrayList(ARGUMENTS_TEXT_LIST, textList);
        args.putInt(ARGUMENTS_GRID_COLUME_COUNT, columnCount);

        ImageTextGridFragment fragment = new ImageTextGridFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is used without a null check, so the fragment needs arguments, as
        // newInstance provides.
        ArrayList<Integer> imageList = getArguments().getIntegerArrayList(ARGUMENTS_IMAGE_LIST);
        ArrayList<String> textList = getArguments().getStringArrayList(ARGUMENTS_TEXT_LIST);
        // A missing column count falls back to 2.
        columnCount = getArguments().getInt(ARGUMENTS_GRID_COLUME_COUNT, 2);


        adapter = new GridAdapter(getActivity(), columnCount);
        // A non-null image list selects the icon layout with its image view. Otherwise the
        // text-only layout is used, with 0 as the image view id.
        if (imageList != null) {
            adapter.setLayoutInfo(R.layout.list_item_category_grid_icon, R.id.id_list_item_category_grid_icon_text, R.id.id_list_item_category_grid_icon_image, true);
        } else {
            adapter.setLayoutInfo(R.layout.list_item_category_grid_text, R.id.id_list_item_category_grid_text_text, 0, false);
        }

        adapter.setImageTextArray(imageList, textList);
        adapter.setOnItemClickListener(itemClickListener);

        this.setAdapter(adapter);
    }

    public void setOnItemClickListener(GridAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
