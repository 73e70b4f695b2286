package com.valtezo.view.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtezo.view.R;

/**
 * Fills a list's empty view (fl_empty_view) with its loading or its no-data state. The frame
 * itself is the retry button (its caller's click listener), so nothing put into it takes clicks.
 */
public class EmptyViewUtils {

	public static void showLoading(FrameLayout emptyView) {
		LinearLayout content = reset(emptyView);
		content.addView(new ProgressBar(emptyView.getContext()));
		content.addView(newText(emptyView.getContext(), "正在加载..."));
	}

	public static void showNoDataEmpty(FrameLayout emptyView) {
		LinearLayout content = reset(emptyView);
		content.addView(newText(emptyView.getContext(), "暂无数据，点击重试"));
	}

	/**
	 * Empties the frame and puts a centred vertical box into it.
	 */
	private static LinearLayout reset(FrameLayout emptyView) {
		emptyView.removeAllViews();
		LinearLayout content = new LinearLayout(emptyView.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return content;
	}

	private static TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(context.getResources().getColor(R.color.gray_959595));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
