package com.selbetix.obn.ui.base.grid;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a GridRecyclerFragment over a list of any items: subclasses make the row view for a
 * view type and bind an item to it; a tap on a row goes to the OnItemClickListener.
 */
public abstract class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * A row with its views looked up once by id.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public View getView() {
            return itemView;
        }

        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }

    private final Context mContext;
    private final int mColumnCount;
    private final OnItemClickListener mListener;
    private List<Object> mList = new ArrayList<>();

    public GridRecyclerAdapter(Context context, int columnCount, OnItemClickListener listener) {
        mContext = context;
        // At least one column, as the grid's span count.
        mColumnCount = columnCount < 1 ? 1 : columnCount;
        mListener = listener;
    }

    protected abstract View createItemView(Context context, ViewGroup parent, int viewType);

    protected abstract void bindItemView(Object item, ItemHolder viewHolder);

    public void setList(List<Object> list) {
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public int getColumeCount() {
        return mColumnCount;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(createItemView(mContext, parent, viewType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItemView(getItem(position), holder);
    }
}
