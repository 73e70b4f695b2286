/*
 * Shows a tappable row whose text is either a grey title or the chosen entry in dark text; tapping
 * the row opens an AlertDialog listing the names of the supplied entities. initData or
 * notifyDataSetChanged must run before the first tap, because only setItems and
 * notifyDataSetChanged create the AlertDialog that the row's click handler shows. Picking an entry
 * writes its name into the row, closes the dialog and passes the index to changeIndex, which
 * stores it in select and notifies the listener only when the index differs.
 */
package com.valtezo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.callback.ListDialogCallBackListener;
import com.melmevio.projectlib.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends RelativeLayout {

    private ListDialogCallBackListener listDialogCallBackListener;
    /**
     * Index of the last chosen entry, or -1 when nothing has been chosen since the data was last
     * loaded; getItem returns it unchanged.
     */
    private int select = -1;
    private Context context;

    private LinearLayout lin_dialog;
    private TextView dialog_content;
    private String title;
    private String[] items;

    /**
     * Gate checked by the row's click handler; only setEnabled changes it.
     */
    private boolean canOpen = true;

    public ListDialog(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ListDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public void initTitle(String title) {
        this.title = title;
        setTitle();
    }

    /**
     * Resets the selection and shows the title before rebuilding items, so a previous choice never
     * carries over into a reload. The listener is kept for later notifyDataSetChanged calls.
     */
    public void initData(String title, List<BaseEntity> entities, ListDialogCallBackListener
            listDialogCallBackListener) {
        this.listDialogCallBackListener = listDialogCallBackListener;
        select = -1;
        initTitle(title);
        initData(entities);
        setItems();
    }

    /**
     * False blocks opening and swaps the background. True allows opening again and brings back the
     * layout's background.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        canOpen = enabled;
        lin_dialog.setBackgroundDrawable(context.getResources().getDrawable(enabled ? R.drawable
                .bg_btn_setting_select : R.drawable.bg_btn_setting_unselect));
    }

    /**
     * Reloads the names but keeps the listener and title from initData. The same builder is
     * reused, so setItems replaces its old list and a fresh AlertDialog is created from it.
     */
    public void notifyDataSetChanged(List<BaseEntity> entities) {
        select = -1;
        setTitle();
        initData(entities);
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_content.setText(items[which]);
                dialog_content.setTextColor(context.getResources().getColor(R.color.black_333333));
                alertDialog.dismiss();
                changeIndex(which);
            }
        });
        alertDialog = alertBuilder.create();
    }

    public int getItem() {
        return select;
    }

    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;

    /**
     * The builder is created here, but no AlertDialog exists until setItems or
     * notifyDataSetChanged calls create().
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.dialog_list, this);
        dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        lin_dialog = (LinearLayout) findViewById(R.id.lin_dialog);
        lin_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOpen) {
                    alertDialog.show();
                }
            }
        });
        alertBuilder = new AlertDialog.Builder(context);
    }

    private void setTitle() {
        dialog_content.setText(title);
        dialog_content.setTextColor(context.getResources().getColor(R.color.black_999999));
    }

    public void setContent(String content) {
        dialog_content.setText(content);
        dialog_content.setTextColor(context.getResources().getColor(R.color.black_333333));
    }

    private void setItems() {
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_content.setText(items[which]);
                dialog_content.setTextColor(context.getResources().getColor(R.color.black_333333));
                alertDialog.dismiss();
                changeIndex(which);
            }
        });
        alertDialog = alertBuilder.create();
    }

    /**
     * A null list becomes empty, which gives a zero-length items array and an empty dialog.
     * Example: entities named A, B and C give items {A, B, C}, and choosing index 1 shows B in the
     * row.
     */
    private void initData(List<BaseEntity> entities) {
        setTitle();
        if (entities == null) {
            entities = new ArrayList<>();
        }
        items = new String[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            items[i] = entities.get(i).getName();
        }
    }

    /**
     * Choosing the same entry twice in a row fires OnChange once: after index 1 is picked, a
     * second pick of 1 leaves select at 1 and calls nothing. A reload sets select back to -1, so
     * the next pick always notifies.
     */
    private void changeIndex(int index) {
        if (select != index) {
            select = index;
            if (listDialogCallBackListener != null) {
                listDialogCallBackListener.OnChange(index);
            }
        }
    }
}
