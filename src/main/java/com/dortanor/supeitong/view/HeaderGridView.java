/*
 * GridView that shows full-width rows above its items by wrapping the caller's adapter.
 * addHeaderView wraps each header in FullWidthLayout. When headers exist, setAdapter installs
 * HeaderAdapter, which reserves requestedColumns positions per header, returns the header at each
 * header row's first position and an invisible PlaceholderView in the rest, and shifts every other
 * position by that count. Headers added after setAdapter are not shown unless setAdapter is called
 * again.
 */
package com.dortanor.supeitong.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部的GridView。每个头部独占一行,横跨整个网格的宽度;
 * 这一行占numColumns个位置(头部 + 不可见的占位格),所以条目点击的position
 * 从 头部数 × numColumns 开始,例如3列、1个头部时,第一个格子是position 3。
 */
public class HeaderGridView extends GridView {

	private final List<View> headerViews = new ArrayList<View>();
	/** setNumColumns记下的列数(布局前getNumColumns还没有值);在GridView的构造方法中就会被调用,所以不加初始值 */
	private int requestedColumns;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 添加一个头部,显示在所有格子之上;须在setAdapter之前调用 */
	public void addHeaderView(View v) {
		// The wrapper forces the header's width to the grid's full inner width instead of one
		// cell's width.
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		headerViews.add(container);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// HeaderAdapter maps positions with this value; for example, 3 columns and 2 headers
		// reserve positions 0 to 5.
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without headers the caller's adapter is used directly, so its positions are not shifted.
		if (headerViews.size() > 0) {
			super.setAdapter(new HeaderAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	/** 宽度撑满整个网格的头部容器 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's measured width minus horizontal padding. Before the grid has been
			// measured this is 0, and the spec passed in is kept.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 头部所在行其余的位置:不可见,高度与头部相同 */
	private static class PlaceholderView extends View {
		private final View header;

		PlaceholderView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the cell width it is given and the header's current measured height, so the
			// header's row is as tall as the header; that height is 0 until the header has been
			// measured.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/** 把头部放在原适配器前面的适配器 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Changes in the wrapped adapter are forwarded so the grid refreshes through this
			// adapter.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerPositions() {
			return headerViews.size() * requestedColumns;
		}

		@Override
		public int getCount() {
			return headerPositions() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header positions have a null item and an id of -1.
			if (position < headerPositions()) {
				return null;
			}
			return adapter.getItem(position - headerPositions());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerPositions()) {
				return -1;
			}
			return adapter.getItemId(position - headerPositions());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled for each position, which keeps header
			// cells from being clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerPositions()) {
				return false;
			}
			return adapter.isEnabled(position - headerPositions());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerPositions()) {
				// Header and placeholder views get the header/footer view type, which the list
				// recycler does not hand back as convertView to the caller's getView.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerPositions());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerPositions()) {
				// With 3 columns and 2 headers, position 3 returns header 1 itself, and positions
				// 4 and 5 return placeholders sized to header 1.
				View header = headerViews.get(position / requestedColumns);
				if (position % requestedColumns == 0) {
					return header;
				}
				// A new placeholder is created each time rather than reused.
				return new PlaceholderView(parent.getContext(), header);
			}
			return adapter.getView(position - headerPositions(), convertView, parent);
		}
	}
}
