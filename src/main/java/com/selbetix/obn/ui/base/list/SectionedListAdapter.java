package com.selbetix.obn.ui.base.list;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flattens sections into list positions. Each section gives an optional header position followed
 * by its rows.
 */
public class SectionedListAdapter extends QuickMenuAdapter {

	/**
	 * A header exists only after setSectionHeaderTitle; title alone is never read otherwise.
	 */
	public static class Section {
		boolean hasHeader;
		String title;
		ArrayList rowItems;
		int headerViewType;
		int rowViewType;

		/**
		 * Uses the default header layout list_item_header.
		 */
		public Section(int rowViewType) {
			this.headerViewType = R.layout.list_item_header;
			this.rowViewType = rowViewType;
			rowItems = new ArrayList();
		}

		public Section(int headerViewType, int rowViewType) {
			this.headerViewType = headerViewType;
			this.rowViewType = rowViewType;
			rowItems = new ArrayList();
		}

		/**
		 * 로우아이템 추가 
		 * @param item
		 */
		public void addRowItem(Object item) {
			rowItems.add(item);
		}

		/**
		 * 로우아이템 추가 
		 * @param objs
		 */
		public void addRowItems(List<Object> objs) {
			rowItems.addAll(objs);
		}

		/**
		 * 로우아이템 클리어 
		 */
		public void clearRowItems() {
			rowItems.clear();
		}

		/**
		 * 아이템 반환 
		 * @param position
		 * @return
		 */
		public Object getItem(int position) {
			return rowItems != null && rowItems.size() > position ? rowItems.get(position) : null;
		}

		/**
		 * 로우 아이템 개수 반환 
		 * @return
		 */
		public int getRowItemCount() {
			return rowItems.size();
		}

		/**
		 * 섹션 헤더 설정 
		 * @param title
		 */
		public void setSectionHeaderTitle(String title) {
			this.title = title;
			this.hasHeader = true;
		}
	}

	private SectionDataSource sectionSource;

	public SectionedListAdapter(Context context) {
		super(context, 0, 0);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		// View types are layout resource ids taken from the section, not small integers.
		if (sectionSource != null) {
			return sectionSource.getItemViewType(position);
		}

		return super.getItemViewType(position);
	}


	/**
	 * 데이터 소스 설정 
	 * @param sectionSource
	 */
	public void setSectionDataSource(SectionDataSource sectionSource) {
		// Must be set before the list binds, since create and bind read sectionSource without a
		// null check.
		super.setDataSource(sectionSource);
		this.sectionSource = sectionSource;
	}

	@Override
	public void onBindViewHolder(QuickMenuViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		// The parent type is known only for ids that getItemViewType has already returned.
		// RecyclerView asks for the type before creating or binding, which fills the map.
		int parentViewType = sectionSource.getParentViewType(viewType);

		// SectionDataSource's own map yields only VIEW_TYPE_NORMAL (row) and VIEW_TYPE_SECTION (header).
		switch (parentViewType) {
		case VIEW_TYPE_NORMAL:
		case VIEW_TYPE_GROUP:
			if (holder != null) {
				// 현재 아이템의 상태를 내부 변수에 저장
				bindItemState(position, holder);

				if (mDataSource != null) {
					mDataSource.bindView(holder.itemView, position);
				}

				// 현재 아이템이 선택 상태인 경우 배경을 표시함
				if (position == mSelectedIndex) {
					holder.expandContainer.setSelected(true);
				} else {
					holder.expandContainer.setSelected(false);
				}

				// 퀵메뉴가 존재하는 경우 바인드
				if (mCalledFromWidget || mShowCheckBoxes || parentViewType == VIEW_TYPE_GROUP) {
					holder.expandButton.setVisibility(View.GONE);
				} else {
					bindExpandArrow(position, holder);	// 퀵메뉴 버튼 종류 설정
					bindSwipeMenu(position, holder);	// 스와이프 메뉴 설정
					bindSwipeButtons(position, holder);	// 스와이프 버튼 설정
				}
			}
			break;
		case VIEW_TYPE_MORE:
			// The next page loads at once only when this position directly follows the last
			// visible one. Otherwise the load is marked pending.
			if (mLastVisiblePosition == position - 1) {
				if (mDataSource != null) {
					mDataSource.loadNextPage();
				}
			} else {
				mLoadNextPagePending = true;
			}
			break;
		case VIEW_TYPE_SECTION:
		case VIEW_TYPE_FOOTER:
			if (mDataSource != null) {
				holder.titleView.setText(mDataSource.getString(position));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public QuickMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;

		int parentViewType = sectionSource.getParentViewType(viewType);
		// A header inflates its own layout id. A row inflates list_item_expand and passes viewType
		// on as the content layout. Any other type yields null.
		if(parentViewType == VIEW_TYPE_SECTION) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(viewType, parent, false);
			return new QuickMenuViewHolder(v, parentViewType, 0, 0);
		} else if (parentViewType == VIEW_TYPE_NORMAL) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.list_item_expand, parent, false);
			return new QuickMenuViewHolder(v, parentViewType, viewType, R.layout.quick_menu_control);
		}
		return null;
	}


	/**
	 * Two sections, A with a header and 2 rows and B without a header and 3 rows, give: 0 header
	 * A, 1 to 2 rows of A, 3 to 5 rows of B, 6 positions in all.
	 */
	public static abstract class SectionDataSource implements QuickMenuDataSource {
		/**
		 * Filled as a side effect of getItemViewType: layout id to VIEW_TYPE_NORMAL for rows and
		 * VIEW_TYPE_SECTION for headers.
		 * One id used for both keeps whichever was stored last.
		 */
		HashMap viewTypes = new HashMap();

		@Override
		public boolean quickMenuShow(int position) {
			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				// After the header is counted, currentIndex is one past it, so the header sits at
				// currentIndex-1. Without a header this test could only hit a position the
				// previous section already returned.
				currentIndex += section.hasHeader ? 1 : 0;
				// position 같다면
				if (position == currentIndex-1) { 
					return false;
				}

				int rowCount = section.getRowItemCount();
				for (int j = 0; j < rowCount; j++) {
					// 다음 인덱스 값 
					int nextIndex = currentIndex+1;
					// 포지션 값과 현재 인덱스 값이 같다면 
					if (position == currentIndex) { 
						return this.quickMenuShow(i, j);
					}
					// 다음 인덱스 값을 저장해 놓음 						
					currentIndex = nextIndex;
				}
			}
			return false;
		}

		@Override
		public void bindQuickView(QuickMenuViewHolder holder, int position) {

			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				currentIndex += section.hasHeader ? 1 : 0;
				// position 같다면
				if (position == currentIndex-1) { 
					return;
				}

				int rowCount = section.getRowItemCount();
				for (int j = 0; j < rowCount; j++) {
					// 다음 인덱스 값 
					int nextIndex = currentIndex+1;
					// 포지션 값과 현재 인덱스 값이 같다면 
					if (position == currentIndex) { 
						// 바인딩
						this.bindQuickMenu(holder, i, j);
						currentIndex = nextIndex;
						break;
					}
					// 다음 인덱스 값을 저장해 놓음 						
					currentIndex = nextIndex;
				}
			}


		}

		@Override
		public String getString(int position) {
			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				currentIndex += section.hasHeader ? 1 : 0;

				// position 같다면
				if (position == currentIndex-1) { 
					return section.title;
				} else {
					int rowCount = section.getRowItemCount();
					// Rows are skipped in bulk. Only header positions return a title, and rows
					// give null.
					currentIndex += rowCount;
				}
			}
			return null;
		}

		@Override
		public void bindView(View view, int position) {

			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				currentIndex += section.hasHeader ? 1 : 0;
				// position 같다면
				if (position == currentIndex-1) { 
					// 헤더 뷰 바인딩 
					this.bindHeaderView(view, i);
					// 섹션 순회 종료 
					break;
				}
				// 로우 아이템 개수 
				int rowCount = section.getRowItemCount();
				for (int j = 0; j < rowCount; j++) {
					// 다음 인덱스 값 
					int nextIndex = currentIndex+1;
					// 포지션 값과 현재 인덱스 값이 같다면 
					if (position == currentIndex) { 
						// 바인딩
						this.bindRowView(view, i, j, section.rowItems.get(j));
						currentIndex = nextIndex;
						// for문 종료 
						return;
					}
					// 다음 인덱스 값을 저장해 놓음 						
					currentIndex = nextIndex;
				}
			}


		}

		@Override
		public void loadNextPage() {
		}

		@Override
		public void dataSetChanged(int count) {
		}

		@Override
		public abstract int swipeMenuItemShow(int index);

		@Override
		public int getTotalItemCount() {
			// With no paging, the total is what is currently held.
			return getCurrentItemCount();
		}

		/**
		 * Every headered section adds one position. This must agree with the walk in the position
		 * methods, or they drift from the adapter count.
		 */
		@Override
		public int getCurrentItemCount() {
			// 섹션의 전체 개수 
			int sectionCount = this.getSectionCount();
			// 전체 아이템 개수를 저장할 변수 
			int itemCount = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				// 로우 아이템 개수 저장 
				itemCount +=  section.getRowItemCount();
				// 헤더 
				itemCount += section.hasHeader ? 1 : 0;
			}

			return itemCount;
		}

		@Override
		public void closedQuickMenu(int index) {
		}

		@Override
		public Object getItem(int position) {
			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				currentIndex += section.hasHeader ? 1 : 0;
				// position 같다면
				if (position == currentIndex-1) { 
					// 현재 요청된 Position에 해당되는 객체가 헤더 정보임. 
					return null;
				}

				// 로우 아이템 개수 
				int rowCount = section.getRowItemCount();
				for (int j = 0; j < rowCount; j++) {
					// 다음 인덱스 값 
					int nextIndex = currentIndex+1;
					// 포지션 값과 현재 인덱스 값이 같다면 
					if (position == currentIndex) { 
						// 현재 요청된 Position에 해당되는 객체가 아이템 객체임.
						return section.rowItems.get(j);
					} 
					// 다음 인덱스 값을 저장해 놓음 						
					currentIndex = nextIndex;
				}
			}

			return null;
		}

		/**
		 * Records the id's parent type before returning it, which getParentViewType relies on.
		 */
		@Override
		public int getItemViewType(int position) {

			// 섹션 정보
			int sectionCount = this.getSectionCount();
			// 현재 인덱스값 
			int currentIndex = 0;

			for (int i = 0; i < sectionCount; i++) {
				Section section = this.getSectionItem(i);
				currentIndex += section.hasHeader ? 1 : 0;
				// position 같다면
				if (position == currentIndex-1) { 
					// 현재 요청된 Position에 해당되는 객체가 헤더 정보임. 
					viewTypes.put(section.headerViewType, VIEW_TYPE_SECTION);
					return section.headerViewType;
				}

				// 로우 아이템 개수 
				currentIndex += section.getRowItemCount();
				// 포지션보다 아이템 인덱스 값이 크다면.
				if (position < currentIndex) { 
					// 현재 요청된 Position에 해당되는 객체가 아이템 객체임.
					viewTypes.put(section.rowViewType, VIEW_TYPE_NORMAL);
					// currentIndex now points past this section, so any position below it is one
					// of these rows.
					return section.rowViewType;
				} 
			}

			return 0;
		}

		public int getParentViewType(int viewType) {
			// An id never returned by getItemViewType maps to null, and unboxing it throws
			// NullPointerException.
			return (Integer) viewTypes.get(viewType);
		}

		@Override
		public abstract boolean swipeMenuShow(int index);

		public abstract int getSectionCount();
		public abstract Section getSectionItem(int section);
		public abstract void bindHeaderView(View view, int section);
		public abstract void bindRowView(View view, int section, int position, Object item);
		public abstract void bindQuickMenu(QuickMenuViewHolder holder, int section, int position);
		public abstract boolean quickMenuShow(int section, int position);

	}
}
