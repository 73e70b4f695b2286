/*
 * A TextSwitcher that cycles through a list of strings, showing mLines of them at a time; each
 * group slides up and out as the next slides in. setProperty must run first: it stores the look,
 * measures the group height used as the slide distance, and registers makeView as the factory.
 * initAutoScroll then creates the Handler whose message shows the next group and posts itself
 * again after stickTime ms; startAutoScroll and stopAutoScroll only add or remove that message. A
 * tap on a row is mapped back to the list index of the item shown there.
 */
package com.valdevo.autoscrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	private OnItemClickListener itemClickListener;
	private Context mContext;
	private PointF mDownPoint = new PointF();
	/**
	 * Given to TextView.setTextSize in sp; setProperty passes it through dip2px for the measuring
	 * Paint.
	 */
	private float mTextSize = 16;// sp
	private int mPadding = 5;
	private int mTextColor = Color.BLACK;
	private int mLines = 1;
	/**
	 * Height of a full group, the height of one line times mLines. Both animations move by this
	 * amount, and touch handling splits it into rows.
	 */
	private float mTextHeight = 0;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public VerticalTextView(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public void setProperty(float textSize, int padding, int textColor,
                            long animDuration, int lines) {
		this.mTextSize = textSize;
		this.mPadding = padding;
		this.mTextColor = textColor;
		this.mLines = lines;

		Paint p = new Paint(); // 获得文字高度
		p.setColor(textColor);
		p.setTextSize(dip2px(mContext, mTextSize));
		p.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = p.getFontMetrics();
		// For example, top -15 and descent 4 with mLines 2 give (15 + 4) * 2 = 38 px.
		this.mTextHeight = (Math.abs(fm.top) + Math.abs(fm.descent)) * mLines;

		// 设置ViewFactory
		this.setFactory(this);

		// 设置动画效果
		Animation in = new TranslateAnimation(0, 0, mTextHeight, 0);
		in.setDuration(animDuration);
		in.setInterpolator(new AccelerateInterpolator());
		Animation out = new TranslateAnimation(0, 0, 0, -mTextHeight);
		out.setDuration(animDuration);
		out.setInterpolator(new AccelerateInterpolator());
		this.setInAnimation(in);
		this.setOutAnimation(out);
	}

	/**
	 * Index of the group on screen. -1 means nothing has been shown yet, so the first tick shows
	 * group 0.
	 */
	private int groupIndex = -1;

	public void initAutoScroll(final long stickTime) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FLAG_START_AUTO_SCROLL:
					final int size = textList.size();
					if (size > 0) {
						// For example, 5 items with mLines 2 give ceil(2.5) = 3 groups, so
						// groupIndex runs 0, 1, 2, 0, and group 2 holds only item 4.
						if (groupIndex + 1 < Math.ceil((double) size / mLines)) {
							groupIndex++;
						} else {
							groupIndex = 0;
						}
						String showText = "";
						int toLine = (groupIndex + 1) * mLines;
						for (int i = groupIndex * mLines; i < toLine
								&& i < size; i++) {
							showText += textList.get(i) + "\n";
						}
						// Items are joined with "\n", and the trailing newline is cut off.
						if (!TextUtils.isEmpty(showText)) {
							showText = showText.substring(0,
									showText.length() - 1);
						}
						setText(showText);
					} else {
						// An empty list shows blank text, but the loop keeps posting.
						setText("");
					}

					// 循环发送空消息,即可达到文字不停滚动的效果
					handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL,
							stickTime);
					break;
				}
			}
		};
	}

	/**
	 * 启动/停止自动滚动
	 */
	private static final int FLAG_START_AUTO_SCROLL = 0;

	private Handler handler;

	/**
	 * 数据源
	 */
	private ArrayList<String> textList = new ArrayList<String>();

	public void setTextList(ArrayList<String> titles) {
		textList.clear();
		textList.addAll(titles);
		// Reset so the next tick starts at the first group of the new list, not at an index that
		// may not exist in it.
		groupIndex = -1;
	}

	public void startAutoScroll() {
		// Does nothing until initAutoScroll has created the handler. The first group appears at
		// once and later ones after stickTime.
		if (handler != null)
			handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
	}

	/**
	 * The loop goes on only by posting its own message again, so removing the pending messages
	 * ends the scrolling.
	 */
	public void stopAutoScroll() {
		// Removes the pending start at once, so a start that follows right after is kept.
		if (handler != null)
			handler.removeMessages(FLAG_START_AUTO_SCROLL);
	}

	@Override
	public View makeView() {
		// setFactory in setProperty calls this right away for the switcher's two views, after the
		// fields are stored, so both views get the configured look.
		final TextView t = new TextView(mContext);
		t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		t.setMaxLines(mLines);
		t.setPadding(mPadding, mPadding, mPadding, mPadding);
		t.setTextColor(mTextColor);
		t.setTextSize(mTextSize);
		t.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownPoint.x = evt.getX();
					mDownPoint.y = evt.getY();
					break;
				case MotionEvent.ACTION_UP:
					float moveDis = PointF.length(evt.getX() - mDownPoint.x,
							evt.getY() - mDownPoint.y);
					// A release within 5 px of the press counts as a tap; a longer drag is
					// ignored.
					if (moveDis < 5) {
						// For example, mTextHeight 38 and mLines 2 give 19 px rows. A tap at y 25
						// is not below 19, so row 0 fails and row 1 matches, giving index
						// groupIndex * 2 + 1.
						float singleLineHeight = mTextHeight / mLines;
						for (int i = 0; i < mLines; i++) {
							if (evt.getY() > 0
									&& evt.getY() < (i + 1) * singleLineHeight) {
								// Only a row that shows an item is reported: none before the first
								// tick, and none past the end of a partly filled last group.
								if (itemClickListener != null && groupIndex >= 0
										&& groupIndex * mLines + i < textList.size()) {
									itemClickListener
											.onItemClick(groupIndex * mLines
													+ i);
								}
								break;
							}
						}
					}
					break;
				}
				// Returning true consumes every touch, which is what lets ACTION_UP arrive after
				// ACTION_DOWN.
				return true;
			}
		});
		return t;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Scales by screen density and adds 0.5; the result stays a float.
		return dpValue * scale + 0.5f;
	}
}
