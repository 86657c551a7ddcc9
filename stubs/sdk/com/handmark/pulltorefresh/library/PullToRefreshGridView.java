// Stand-in for the customised PullToRefreshGridView (a grid with header views), built on the served PullToRefresh 2.1.1 base classes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new InternalGridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}

	public InternalGridView getGridView() {
		return (InternalGridView) getRefreshableView();
	}

	/**
	 * A GridView whose header views each fill a whole row above the items and scroll with them.
	 * Header rows take numColumns positions (the header, then invisible fillers), so the wrapped
	 * adapter's item i sits at position headers * numColumns + i; the wrapped adapter itself is
	 * asked for i.
	 */
	public class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
		private final List<Filler> fillers = new ArrayList<Filler>();
		private int columns = 1;
		private HeaderAdapter headerAdapter;

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setNumColumn(int numColumns) {
			columns = numColumns;
			setNumColumns(numColumns);
			if (headerAdapter != null) {
				headerAdapter.notifyDataSetChanged();
			}
		}

		public void addHeaderView(View view) {
			FrameLayout row = new FrameLayout(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					int width = InternalGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
					super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
				}
			};
			row.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			headers.add(row);
			if (headerAdapter != null) {
				headerAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (headerAdapter != null) {
				headerAdapter.release();
			}
			headerAdapter = new HeaderAdapter(adapter);
			super.setAdapter(headerAdapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return result;
		}

		/**
		 * An empty cell beside a header, as tall as the header so the next row starts below it. The
		 * grid measures the header first in its row, and the filler again each time it is asked for.
		 */
		private class Filler extends View {
			private View header;

			Filler(Context context) {
				super(context);
				setVisibility(INVISIBLE);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
			}
		}

		/**
		 * Header rows come first. Their cells are typed as header views, so the grid never recycles
		 * them and asks for them on every layout, which measures them again.
		 */
		private class HeaderAdapter extends BaseAdapter {
			private final ListAdapter adapter;
			private final DataSetObserver observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};

			HeaderAdapter(ListAdapter adapter) {
				this.adapter = adapter;
				if (adapter != null) {
					adapter.registerDataSetObserver(observer);
				}
			}

			void release() {
				if (adapter != null) {
					adapter.unregisterDataSetObserver(observer);
				}
			}

			private int headerCells() {
				return headers.size() * columns;
			}

			@Override
			public int getCount() {
				return headerCells() + (adapter == null ? 0 : adapter.getCount());
			}

			@Override
			public Object getItem(int position) {
				return position < headerCells() ? null : adapter.getItem(position - headerCells());
			}

			@Override
			public long getItemId(int position) {
				return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
			}

			@Override
			public boolean areAllItemsEnabled() {
				return headers.isEmpty() && (adapter == null || adapter.areAllItemsEnabled());
			}

			@Override
			public boolean isEnabled(int position) {
				return position >= headerCells() && adapter.isEnabled(position - headerCells());
			}

			@Override
			public int getViewTypeCount() {
				return adapter == null ? 1 : adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				if (position < headerCells()) {
					return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
				}
				return adapter.getItemViewType(position - headerCells());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position >= headerCells()) {
					return adapter.getView(position - headerCells(), convertView, parent);
				}
				int row = position / columns;
				int column = position % columns;
				if (column == 0) {
					return headers.get(row);
				}
				int index = row * (columns - 1) + column - 1;
				while (fillers.size() <= index) {
					fillers.add(new Filler(getContext()));
				}
				Filler filler = fillers.get(index);
				filler.header = headers.get(row);
				filler.forceLayout();
				return filler;
			}
		}
	}
}
