// Stand-in for DatePickerDialog of the "mypicker" date picker module: a dialog with a year/month/day
// picker whose confirm button hands [year, month 1-12, day, hour, minute, second] to its listener
// (the time of day is the moment of confirming).
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Builds a dialog around the platform DatePicker. The Builder collects the start date in one
 * Calendar and an optional upper bound in another, and create() applies both and wires the
 * buttons. Confirm dismisses the dialog and passes [year, month 1-12, day, hour, minute, second]
 * to the listener, with the time read when confirm is pressed. The cancel button or the back key
 * reaches onCancel through the dialog's cancel listener.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private final Calendar select = Calendar.getInstance();
        private final Calendar max = Calendar.getInstance();
        private boolean hasMax;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** As in the module, the year shown is one more than the value given. */
        public Builder setSelectYear(int year) {
            select.set(Calendar.YEAR, year + 1);
            return this;
        }

        /** Month index, 0 = January. */
        public Builder setSelectMonth(int month) {
            select.set(Calendar.MONTH, month);
            return this;
        }

        /** Day index, 0 = the 1st. */
        public Builder setSelectDay(int day) {
            select.set(Calendar.DAY_OF_MONTH, day + 1);
            return this;
        }

        public Builder setMaxYear(int year) {
            hasMax = true;
            max.set(Calendar.YEAR, year);
            return this;
        }

        /** Month 1-12. */
        public Builder setMaxMonth(int month) {
            hasMax = true;
            max.set(Calendar.MONTH, month - 1);
            return this;
        }

        public Builder setMaxDay(int day) {
            hasMax = true;
            max.set(Calendar.DAY_OF_MONTH, day);
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final DatePicker picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
            picker.setCalendarViewShown(false);
            if (hasMax) {
                max.set(Calendar.HOUR_OF_DAY, 23);
                max.set(Calendar.MINUTE, 59);
                picker.setMaxDate(max.getTimeInMillis());
            }
            picker.updateDate(select.get(Calendar.YEAR), select.get(Calendar.MONTH), select.get(Calendar.DAY_OF_MONTH));

            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            Button confirm = new Button(context);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    int[] dates = {picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth(),
                            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDateSelected(dates);
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });

            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(picker);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
