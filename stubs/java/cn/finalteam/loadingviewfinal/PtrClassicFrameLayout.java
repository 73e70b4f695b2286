// Stand-in for PtrClassicFrameLayout of the LoadingViewFinal library: the pull-to-refresh frame
// with a text header that tells the pull state and the last update time.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** Last finished refresh per owner class, shared by every frame of that owner. */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView header;
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(View.INVISIBLE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The last update time shown in the header is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
    }

    @Override
    public void onRefreshComplete() {
        if (lastUpdateKey != null) {
            LAST_UPDATE.put(lastUpdateKey, System.currentTimeMillis());
        }
        super.onRefreshComplete();
    }

    @Override
    void onOffsetChanged(float offset, boolean releaseToRefresh, boolean refreshing) {
        if (offset <= 0) {
            header.setVisibility(View.INVISIBLE);
            return;
        }
        String text = refreshing ? "正在刷新..." : releaseToRefresh ? "松开刷新" : "下拉刷新";
        Long last = lastUpdateKey == null ? null : LAST_UPDATE.get(lastUpdateKey);
        if (last != null) {
            text += "\n上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
        }
        header.setText(text);
        header.setVisibility(View.VISIBLE);
    }
}
