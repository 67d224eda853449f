/*
 * Fragment that inflates a layout holding the base.list RecyclerView and attaches grid adapters to
 * it, using a GridLayoutManager whose span count is the adapter's column count.
 */
package com.selbetix.obn.ui.base.grid;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.base.list.RecyclerView;

public class GridRecyclerFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grid_recycler_view, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);


        return v;
    }

    /**
     * mRecyclerView is assigned in onCreateView, so this must be called after the view is created.
     */
    public void setAdapter(GridAdapter adapter) {
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),  adapter.getColumeCount()));
        mRecyclerView.setAdapter(adapter);
    }

    public void setIndexerEnable(boolean enable){
        mRecyclerView.setIndexerEnabled(enable);
    }

    /**
     * Unlike the GridAdapter overload, this one leaves the over-scroll mode unchanged.
     */
    public void setAdapter(GridRecyclerAdapter adapter){
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),  adapter.getColumeCount()));
        mRecyclerView.setAdapter(adapter);
    }
}
