// Stand-in for PickTimeView of the "mypicker" module: an in-layout date picker that starts at now
// and tells its listener the picked date (epoch milliseconds, time of day kept from now) on every
// change. Only the date type (1) that the app sets is served.
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.Calendar;

public class PickTimeView extends FrameLayout {

    public interface onSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }

    private final DatePicker picker;
    private onSelectedChangeListener listener;

    public PickTimeView(Context context) {
        this(context, null);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (listener != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.set(year, month, day);
                            listener.onSelected(PickTimeView.this, picked.getTimeInMillis());
                        }
                    }
                });
        addView(picker);
    }

    /** 1 = year, month and day. */
    public void setViewType(int type) {
        if (type != 1) {
            throw new IllegalArgumentException("only the date type (1) is served");
        }
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
        this.listener = listener;
    }
}
