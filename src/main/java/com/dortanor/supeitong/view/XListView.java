/*
 * Pull gestures are tracked by raw Y deltas in onTouchEvent. The header's visible height is set
 * through a negative top padding, and the footer is stretched through bottom padding. Release
 * decides between startRefresh and startLoadMore. Each sets a busy flag that blocks repeats until
 * the caller's stop method clears it. setHeaderState and setFooterState switch text, arrow and
 * progress among normal, ready and loading.
 */
package com.dortanor.supeitong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortanor.supeitong.R;

/**
 * 可下拉刷新、上拉加载更多的ListView。
 * 头部(R.layout.xlistview_header)是列表的第0项:在列表顶部下拉超过头部高度后松手,回调
 * IXListViewListener.onRefresh();尾部(R.layout.xlistview_footer)是列表的最后一项:点击尾部,
 * 或在列表底部上拉超过阈值后松手,回调onLoadMore()。
 * 刷新/加载结束后由调用者调用stopRefresh()/stopLoadMore()。
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调接口 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by 1.8, so a 90 px drag stretches the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拖动距离与头部/尾部伸展的比例
	/**
	 * Converted to pixels in the constructor; at density 2 the threshold is 100 px.
	 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50; // 上拉超过这个距离松手即加载更多

	/**
	 * READY means releasing now would trigger the action; LOADING lasts until stopRefresh or
	 * stopLoadMore.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener listViewListener;

	// 头部
	private View headerView;
	private View headerContent;
	private TextView headerHintText;
	private TextView headerTimeText;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private int headerContentHeight;
	/**
	 * 0 means the header is fully hidden above the list.
	 */
	private int headerVisibleHeight = 0;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 尾部
	private View footerView;
	private View footerContent;
	private TextView footerHintText;
	private ProgressBar footerProgress;
	/**
	 * The extra bottom padding currently added to the footer by an upward pull.
	 */
	private int footerPullHeight = 0;
	private int pullLoadDelta;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHintText = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeText = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The full header height comes from the layout params, so the header content must declare
		// a fixed pixel height; it is also the refresh threshold.
		headerContentHeight = headerContent.getLayoutParams().height;
		// Starts hidden: the top padding equals minus the content height.
		setHeaderVisibleHeight(0);
		// 头部不作为可点击的条目,调用者的条目位置从1开始
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		pullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Pull-to-load starts disabled, so the footer content begins hidden and unclickable.
		setPullLoadEnable(enablePullLoad);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只添加一次,且保证是最后一项
		if (!footerAdded) {
			footerAdded = true;
			// Passing false keeps the footer out of item clicks, like the header.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's size, so the padding arithmetic based on
		// headerContentHeight still holds.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			// Disabling clears any load in progress, so enabling again shows the normal state.
			pullLoading = false;
			footerContent.setVisibility(View.GONE);
			footerContent.setClickable(false);
		} else {
			footerContent.setVisibility(View.VISIBLE);
			footerContent.setClickable(true);
			// Enabling during a load keeps the progress view showing.
			setFooterState(pullLoading ? STATE_LOADING : STATE_NORMAL);
		}
	}

	/** 停止刷新,收起头部 */
	public void stopRefresh() {
		// Only acts while a refresh is running, so a stray call does not collapse a header the
		// user is dragging.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTimeText.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can reach here without a DOWN event, so the first event seeds the reference
		// point.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used, so changing the header padding or the selection
			// does not shift the reference point between events.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A header that is already partly open can also be pushed back up, since
			// headerVisibleHeight > 0 admits negative deltas.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉:伸展头部
				setHeaderVisibleHeight((int) (headerVisibleHeight + deltaY / OFFSET_RADIO));
				// The header becomes ready only once it is stretched beyond its full content
				// height.
				setHeaderState(headerVisibleHeight > headerContentHeight ? STATE_READY : STATE_NORMAL);
				// The list is pinned to the top while the padding changes; returning true keeps
				// ListView from also scrolling.
				setSelection(0);
				return true;
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPullHeight > 0 || deltaY < 0)) {
				// 在底部上拉:伸展尾部
				setFooterPullHeight((int) (footerPullHeight - deltaY / OFFSET_RADIO));
				// The footer branch does not return, so ListView still handles the move.
				setFooterState(footerPullHeight > pullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			lastY = -1;
			// On release, a header stretched past full height starts a refresh and stays open at
			// full height; a shorter one collapses unless a refresh is already running.
			if (getFirstVisiblePosition() == 0 && headerVisibleHeight > 0) {
				if (enablePullRefresh && headerVisibleHeight > headerContentHeight) {
					startRefresh();
				} else if (!pullRefreshing) {
					setHeaderVisibleHeight(0);
				}
			}
			if (footerPullHeight > 0) {
				// Readiness is read before the padding is reset to 0, which would otherwise clear
				// it.
				boolean ready = footerPullHeight > pullLoadDelta;
				setFooterPullHeight(0);
				if (enablePullLoad && ready) {
					startLoadMore();
				} else if (!pullLoading) {
					setFooterState(STATE_NORMAL);
				}
			}
			break;
		}
		// Every event still goes to ListView for taps, scrolling and flings.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		if (pullRefreshing) {
			return;
		}
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		// While refreshing, the header is held at exactly its full content height.
		setHeaderVisibleHeight(headerContentHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Clicks and pulls are ignored while loading is disabled or a load is already running.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	/** 头部显示的高度:用负的上内边距把头部内容藏在列表顶部之上 */
	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		headerVisibleHeight = height;
		// The padding is height minus content height. With a content height of 60, visible 0 gives
		// -60 (hidden), and visible 90 gives +30 of extra space above the content.
		headerView.setPadding(0, height - headerContentHeight, 0, 0);
	}

	private void setFooterPullHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		footerPullHeight = height;
		// Bottom padding grows the footer row below its content as the user pulls.
		footerView.setPadding(0, 0, 0, height);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			// The arrow is flipped to show that releasing now will refresh.
			headerArrow.setRotation(180);
			headerHintText.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			headerHintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			headerArrow.setRotation(0);
			headerHintText.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void setFooterState(int state) {
		// While loading, only the progress bar shows; otherwise only the hint, with ready or
		// normal text.
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHintText.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		footerHintText.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
