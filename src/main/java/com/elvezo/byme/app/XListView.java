/*
 * A ListView with a pull-down header that triggers a refresh and a footer that loads more.
 * onTouchEvent tracks vertical finger movement. At the top it grows the header by the drag divided
 * by OFFSET_RADIO; at the bottom it adds up an upward pull. On release, either one past
 * mReadyHeight enters LOADING and calls the listener; a footer tap also starts loading. The owner
 * must call stopRefresh or stopLoadMore when its load ends, because LOADING blocks further pulls
 * until then.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.elvezo.android.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。头部随下拉变高，超过READY_DIP后松手即刷新；
 * 在列表底部上拉超过READY_DIP后松手，或点击底部，即加载下一页。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onPullRefresh();

		void onLoadMore();
	}

	/**
	 * Header and footer each switch between NORMAL and READY as the pull crosses the threshold.
	 * They go to LOADING on release, and leave it only through stopRefresh, stopLoadMore or
	 * setPullLoadEnable.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int READY_DIP = 60;
	/** 手指移动距离与头部高度之比，拉起来有阻力 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no finger position is known; it is reset on each release and reseeded by the next
	 * event.
	 */
	private float mLastY = -1;
	/**
	 * The pull threshold in pixels. At density 2.0 it is 120 px, so the header needs 120 px of
	 * height, about 216 px of finger travel.
	 */
	private int mReadyHeight;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private int mHeaderHeight = 0;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;

	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterArrow;
	private View mFooterProgress;
	/**
	 * How far the list has been pulled up past its end, in the same scaled units. It has no
	 * visible height and is reset on every release.
	 */
	private float mFooterPull = 0;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// READY_DIP converted to pixels by the screen density, truncated toward zero.
		mReadyHeight = (int) (READY_DIP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header is added unselectable and starts collapsed to zero height.
		addHeaderView(header, null, false);
		setHeaderHeight(0);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterArrow = footer.findViewById(R.id.xlistview_footer_arrow);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts disabled, so the footer content stays gone until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		setFooterState(STATE_NORMAL);
		// Disabling removes the footer content from layout; the state reset also clears any
		// LOADING left over.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束：收起头部，记下这次更新的时间 */
	public void stopRefresh() {
		// The time is updated only when a refresh was running, so a stopRefresh with nothing
		// loading keeps the last time shown.
		if (mHeaderState == STATE_LOADING) {
			mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		setFooterState(STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when pull-refresh is on, no refresh is running, the first
			// row is showing, and the header is open or the finger moves down. Returning true
			// keeps the list from scrolling meanwhile. A 90 px downward move adds 50 px.
			if (mEnablePullRefresh && mHeaderState != STATE_LOADING && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(mHeaderHeight >= mReadyHeight ? STATE_READY : STATE_NORMAL);
				return true;
			}
			// At the last item an upward move (negative deltaY) grows mFooterPull and a downward
			// one shrinks it, never below 0. The event still falls through, so the list keeps
			// scrolling.
			if (mEnablePullLoad && mFooterState != STATE_LOADING && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				setFooterState(mFooterPull >= mReadyHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Any action other than down and move ends the gesture.
		default:
			mLastY = -1;
			if (mHeaderState == STATE_READY) {
				setHeaderState(STATE_LOADING);
				// A released READY header stays open at exactly the threshold height while
				// refreshing.
				setHeaderHeight(mReadyHeight);
				if (mListener != null) {
					mListener.onPullRefresh();
				}
			} else if (mHeaderState == STATE_NORMAL) {
				// A header released below the threshold collapses; a LOADING one keeps its height.
				setHeaderHeight(0);
			}
			if (mFooterState == STATE_READY) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guards both entry points, release and footer tap, so that one load runs at a time and
		// none runs while disabled.
		if (!mEnablePullLoad || mFooterState == STATE_LOADING) {
			return;
		}
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so an upward drag closes the header. The header
		// layout must give mHeaderContent LinearLayout parameters for the cast to hold.
		mHeaderHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setImageResource(state == STATE_READY ? R.drawable.xlistview_arrow_up
				: R.drawable.xlistview_arrow_down);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
