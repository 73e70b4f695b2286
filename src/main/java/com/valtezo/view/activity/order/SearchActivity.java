/*
 * Takes a keyword for one order list and returns it to the caller, keeping a per-user search
 * history. The "type" extra names the calling fragment class and picks both the hint text and the
 * preference key that stores the history as one underscore-joined string under the current user
 * name. initData splits that string into the list shown below the field. Tapping an entry,
 * pressing the search button or using the keyboard's search action all go through search, which
 * moves the keyword to the front of the stored history and then finishes with result code 1001.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.adapter.SearchListAdapter;
import com.valtezo.view.fragment.order.CustomerOrderFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;
import com.valtezo.view.fragment.order.PaymentOrderFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;
import com.valtezo.view.fragment.order.PurchaseOrderFragment;
import com.valtezo.view.util.SharedPreferencesUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_search;
    private TextView tv_cancel;
    private ImageButton btn_search;
    private ListView lv_history;
    private SearchListAdapter searchListAdapter;
    /**
     * Filled by initData for the history list; item clicks index into it by position.
     */
    private ArrayList<String> searchList;
    /**
     * Calling fragment's class name, which chooses the history key and is returned with the
     * result.
     */
    private String type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        ed_search = (EditText) findViewById(R.id.ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        btn_search.setFocusable(true);
        btn_search.requestFocus();

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action triggers a search; returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(ed_search.getText().toString().trim());
                }
                return false;
            }
        });
        lv_history = (ListView) findViewById(R.id.lv_history);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reruns a stored keyword, which also moves it to the front of the saved history.
                search(searchList.get(position));
            }
        });
        searchList = new ArrayList<>();
        searchListAdapter = new SearchListAdapter(searchList, this);
        lv_history.setAdapter(searchListAdapter);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        String history = "";
        // Each branch reads a separate key, so every order list keeps its own history; a type
        // matching none leaves history blank and the list empty.
        if (type.equals(PlanOrderFragment.class.getName())) {
            ed_search.setHint("请输入客户,仓库,客户经理查询");
            history = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "planOrderHistory", "").toString();
        } else if (type.equals(LockOrderFragment.class.getName())) {
            ed_search.setHint("请输入客户,仓库,客户经理查询");
            history = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "lockOrderHistory", "").toString();
        } else if (type.equals(PurchaseOrderFragment.class.getName())) {
            ed_search.setHint("请输入客户,仓库,客户经理查询");
            history = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "purchaseOrderHistory", "").toString();
        } else if (type.equals(PaymentOrderFragment.class.getName())) {
            ed_search.setHint("请输入客户,客户经理查询");
            history = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "paymentOrderHistory", "").toString();
        } else if (type.equals(CustomerOrderFragment.class.getName())) {
            ed_search.setHint("请输入客户,客户经理查询");
            history = SharedPreferencesUtil.getParam(SearchActivity.this,UserTokenUtil.getUserName(this),"customerOrderHistory","").toString();
        }
        if (!"".equals(history)) {
            // Example: a stored value of a_b_c yields three rows a, b, c in that order, most
            // recent first.
            String[] historyList = history.split("_");
            for (int i = 0; i < historyList.length; i++) {
                searchList.add(historyList[i]);
            }
            searchListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                back();
                break;
            case R.id.btn_search:
                search(ed_search.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void search(String editSearch) {
        // Blank or whitespace-only input, after the callers' trim, only shows a toast: nothing is
        // saved and the activity stays open.
        if ("".equals(editSearch)){
            Toast.makeText(SearchActivity.this,"请输入关键字！",Toast.LENGTH_SHORT).show();
        }else{
            //保存或更新历史记录
            String oldHistory;
            // Reads and rewrites the same per-user key initData loaded. If type matches no branch,
            // the history is untouched but the keyword is still returned.
            if (type.equals(PlanOrderFragment.class.getName())) {
                oldHistory = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "planOrderHistory", "").toString();
                SharedPreferencesUtil.setParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "planOrderHistory", updateHistory(editSearch, oldHistory));
            } else if (type.equals(LockOrderFragment.class.getName())) {
                oldHistory = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "lockOrderHistory", "").toString();
                SharedPreferencesUtil.setParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "lockOrderHistory", updateHistory(editSearch, oldHistory));
            } else if (type.equals(PurchaseOrderFragment.class.getName())) {
                oldHistory = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "purchaseOrderHistory", "").toString();
                SharedPreferencesUtil.setParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "purchaseOrderHistory", updateHistory(editSearch, oldHistory));
            } else if (type.equals(PaymentOrderFragment.class.getName())) {
                oldHistory = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "paymentOrderHistory", "").toString();
                SharedPreferencesUtil.setParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "paymentOrderHistory", updateHistory(editSearch, oldHistory));
            }else if (type.equals(CustomerOrderFragment.class.getName())){
                oldHistory = SharedPreferencesUtil.getParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "customerOrderHistory", "").toString();
                SharedPreferencesUtil.setParam(SearchActivity.this, UserTokenUtil.getUserName(SearchActivity.this), "customerOrderHistory",updateHistory(editSearch,oldHistory));
            }
            searchFinish(editSearch);
        }
    }

    /**
     * Returns the new history string: the keyword placed first, the old entries after it in their
     * order without a duplicate of it, capped at six, joined by underscores. With no old history
     * the keyword alone is returned.
     */
    private String updateHistory(String editSearch, String oldHistory) {
        String history = "";
        if (!"".equals(oldHistory)) {
            List<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(oldHistory.split("_")));
            // Removes the first matching entry so a repeated search moves to the front instead of
            // appearing twice.
            if (list.contains(editSearch)) {
                list.remove(editSearch);
            }
            list.add(0, editSearch);
            for (int i = 0; i < list.size(); i++) {
                // Keeps indexes 0 to 5, at most six entries. Example: old a_b_c_d_e_f with keyword
                // g gives g_a_b_c_d_e; keyword c instead gives c_a_b_d_e_f.
                if (i > 5) {
                    break;
                }
                history += list.get(i) + "_";
            }
            // Strips the trailing "_". The list always has at least the new keyword, so history is
            // never empty here.
            history = history.substring(0, history.length() - 1);
        } else {
            history = editSearch;
        }
        return history;
    }

    /**
     * Hands the keyword and type back with result code 1001, distinct from the filter screen's
     * RESULT_ID, and closes the screen.
     */
    private void searchFinish(String editSearch){
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.putExtra("editSearch",editSearch);
        setResult(1001,intent);
        finish();
    }
}
