/*
 * A RelativeLayout that acts as a picker field for clients. Tapping it opens an AlertDialog that
 * lists client names fetched over the network and offers a keyword search. The list loads once
 * with an empty keyword during construction and again on each search. The adapter's names and
 * mClientList are kept in the same order, so a tapped row maps back to its BaseEntity. Picking a
 * row shows its name in the field, closes the popup and notifies the listener only when the pick
 * changes. initData supplies the placeholder title and listener, and getSelectItem returns the
 * last pick.
 */
package com.valtezo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.List;

public class GetCustomerDialog extends RelativeLayout {

    /**
     * This gate is checked on every tap of the field and changes only through setEnabled.
     */
    private boolean canOpen = true;
    private AlertDialog alertDialog;

    private AlertDialog.Builder alertBuilder;
    private GetCustomerDialogListener mListener;

    private LinearLayout lin_dialog;
    private TextView dialog_content;

    /**
     * Holds the last chosen client, or null until the user picks one. changeSelectItem compares it
     * by reference.
     */
    private BaseEntity mEntity = null;

    private ListView lv_data = null;
    private List<BaseEntity> mClientList = null;

    private ArrayAdapter<String> mAdapter = null;

    private TextView tv_search = null;
    private EditText et_keyword = null;

    private Context context;
    private String title;

    public GetCustomerDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GetCustomerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Call this after construction. It only sets the listener and placeholder, while the first
     * fetch has already been started by initView.
     */
    public void initData(String title, GetCustomerDialogListener listener) {
        mListener = listener;
        this.title = title;
        setTitle();
    }

    private void setTitle(){
        dialog_content.setText(title);
        // The lighter colour marks the text as a placeholder, and a real pick switches it to a
        // darker one in the row click handler.
        dialog_content.setTextColor(context.getResources().getColor(R.color.black_999999));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // canOpen blocks opening; enabling again brings back the layout's background.
        super.setEnabled(enabled);
        canOpen = enabled;
        lin_dialog.setBackgroundDrawable(context.getResources().getDrawable(enabled ? R.drawable.bg_btn_setting_select
                : R.drawable.bg_btn_setting_unselect));
    }

    private void initView() {
        // The first inflate attaches the field layout to this view, so findViewById below searches
        // it. The second inflates the popup content unattached, so its children must be found
        // through view.
        LayoutInflater.from(context).inflate(R.layout.dialog_list, this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_customer, null);
        dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        lin_dialog = (LinearLayout) findViewById(R.id.lin_dialog);
        lin_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canOpen)
                    alertDialog.show();
            }
        });

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(view);
        // The AlertDialog is built once and reused, so the search text and list stay the same
        // between openings.
        alertDialog = alertBuilder.create();
        lv_data = (ListView) view.findViewById(R.id.lv_data);

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The window token is null when the keyword box is not attached to a window,
                    // and then the keyboard is left alone.
                    if (et_keyword.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    // hiding the keyboard is best-effort
                }
                // et_keyword is assigned later in initView, but it is only read on a click, after
                // initView has finished.
                String keyword = et_keyword.getText().toString();
                getData(keyword);
            }
        });
        et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        // Each row uses the item layout and puts its name into tv_name. The adapter holds only
        // strings, while the entities stay in mClientList.
        mAdapter = new ArrayAdapter<String>(context, R.layout.dialog_get_customer_list_item, R.id.tv_name);
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions line up with mClientList because the adapter is filled from it in the
                // same order, and emptied with it.
                if (mClientList != null && (position >= 0 && position < mClientList.size())) {
                    BaseEntity entity = mClientList.get(position);
                    dialog_content.setText(entity.getName());
                    dialog_content.setTextColor(context.getResources().getColor(R.color.black_333333));
                    alertDialog.dismiss();
                    changeSelectItem(entity);
                }
            }

        });
        // This initial load uses an empty keyword so the list can be filled before the first
        // opening.
        getData("");
    }


    private void changeSelectItem(BaseEntity client) {
        // Comparison is by reference, so picking the same object again does nothing. Another
        // object with the same content counts as a change and notifies again.
        if (mEntity != client) {
            mEntity = client;
            if (mListener != null) {
                mListener.OnChange(client);
            }
        }
    }

    private void getData(String keyword) {
        String token = UserTokenUtil.getToken(context);
        Network.getClientList(token, keyword, new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (msg != null) {
                    if (msg.getSuccess()) {
                        if (msg.getData() != null) {
                            // The cast is unchecked. mClientList is replaced before its size is
                            // checked, so an empty result empties it along with the adapter. For
                            // example, with three clients returned, the adapter is cleared and
                            // refilled with three names, and tapping row 2 selects
                            // mClientList.get(2).
                            mClientList = (List<BaseEntity>) msg.getData();

                            if (mClientList != null && mClientList.size() > 0) {
                                int size = mClientList.size();
                                String[] items = new String[size];
                                for (int i = 0; i < size; i++) {
                                    items[i] = mClientList.get(i).getName();
                                }
                                mAdapter.clear();
                                mAdapter.addAll(items);
                            } else {
                                // No names stay listed for clients that are gone.
                                mAdapter.clear();
                                Toast.makeText(context, "没有搜索到结果", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // On failure the server's message is shown, and both the previous list and
                        // the adapter stay as they were.
                        Toast.makeText(context, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns null until a row has been picked.
     */
    public BaseEntity getSelectItem() {
        return mEntity;
    }

    public interface GetCustomerDialogListener {
        void OnChange(BaseEntity customer);
    }

}
