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
	private ListAdapter originalAdapter;
	/** 布局前由setNumColumns记下的列数(在GridView的构造方法中就会被调用,所以不加初始值) */
	private int requestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 添加一个头部,显示在所有格子之上 */
	public void addHeaderView(View v) {
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		headerViews.add(container);
		if (originalAdapter != null) {
			setAdapter(originalAdapter);
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		originalAdapter = adapter;
		if (headerViews.size() > 0 && adapter != null) {
			super.setAdapter(new HeaderAdapter(adapter, columns()));
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).setNumColumns(columns());
		}
	}

	private int columns() {
		int n = getNumColumns();
		if (n > 0) {
			return n;
		}
		return requestedColumns > 0 ? requestedColumns : 1;
	}

	/** 宽度撑满整个网格的头部容器 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/** 把头部放在原适配器前面的适配器 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private int numColumns;

		HeaderAdapter(ListAdapter adapter, int numColumns) {
			this.adapter = adapter;
			this.numColumns = numColumns;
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

		void setNumColumns(int n) {
			if (n > 0 && n != numColumns) {
				numColumns = n;
				notifyDataSetChanged();
			}
		}

		private int headerPositions() {
			return headerViews.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerPositions() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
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
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerPositions());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerPositions()) {
				View header = headerViews.get(position / numColumns);
				if (position % numColumns == 0) {
					return header;
				}
				return new PlaceholderView(parent.getContext(), header);
			}
			return adapter.getView(position - headerPositions(), convertView, parent);
		}
	}
}
