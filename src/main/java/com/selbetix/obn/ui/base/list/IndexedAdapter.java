package com.selbetix.obn.ui.base.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps a list adapter and shows its items one after another: each row fades and slides in with a
 * delay that grows with its index on screen. Everything else is the wrapped adapter's.
 */
public class IndexedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private static final long ITEM_DELAY_MS = 60;
	private static final long ITEM_DURATION_MS = 250;

	private final RecyclerView.Adapter<VH> mAdapter;
	private final RecyclerView mRecyclerView;

	public IndexedAdapter(RecyclerView.Adapter<VH> adapter, RecyclerView recyclerView) {
		mAdapter = adapter;
		mRecyclerView = recyclerView;
		setHasStableIds(adapter.hasStableIds());
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return mAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		mAdapter.onBindViewHolder(holder, position);
		animate(holder);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
		mAdapter.onBindViewHolder(holder, position, payloads);
		animate(holder);
	}

	private void animate(VH holder) {
		int index = mRecyclerView != null && mRecyclerView.getChildCount() > 0
				? Math.max(0, holder.getLayoutPosition() - mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0)))
				: 0;
		holder.itemView.setAlpha(0f);
		holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().density * 16);
		holder.itemView.animate().alpha(1f).translationY(0f)
				.setStartDelay(index * ITEM_DELAY_MS).setDuration(ITEM_DURATION_MS).start();
	}

	@Override
	public void onViewRecycled(@NonNull VH holder) {
		holder.itemView.animate().cancel();
		holder.itemView.setAlpha(1f);
		holder.itemView.setTranslationY(0f);
		mAdapter.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mAdapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		mAdapter.registerAdapterDataObserver(observer);
	}

	@Override
	public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		mAdapter.unregisterAdapterDataObserver(observer);
	}
}
