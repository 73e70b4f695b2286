/*
 * Collects a new payment order (customer, customer account, receiving account, amount, payment
 * time and remark), checks it and posts it as JSON through PaymentOrderNetwork. initView binds the
 * widgets and opens a date-time picker from the time field. initData either locks customer and
 * account to the ids passed in the intent or lets the user pick a customer, whose accounts then
 * fill the account list; it also requests the receiving accounts in the background. onClick reads
 * both lists by the selected index, validates the fields in order and stops at the first failure;
 * on a successful post it broadcasts and goes back.
 */
package com.valtezo.view.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.GetCustomerDialog;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.network.PaymentOrderNetwork;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AddPaymentOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_sure;
    private GetCustomerDialog ld_customer;
    private ListDialog ld_account;
    private EditText mEt_balance;
    private ListDialog mLd_collection_account;
    private EditText mEt_remark;
    private EditText mEt_pay_time;

    /**
     * Holds the chosen customer's accounts as BaseEntity so ListDialog can show them. It stays
     * null until a customer with a non-null account list is picked, and onClick treats null as no
     * account chosen.
     */
    private List<BaseEntity> mAccountList;
    /**
     * Null until getToAccountList returns successfully, so a confirm pressed before then shows the
     * receiving-account prompt.
     */
    private List<BaseEntity> mCollectionAccountList;
    /**
     * When both this and mAccountId are non-empty, the screen runs in fixed mode: the selectors
     * are disabled and onClick uses these ids and mIsCash instead of the widgets.
     */
    private String mCustomerId = "";
    private String mAccountId = "";//由调用页面传入的客户账号id
    private boolean mIsCash = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_payment_order);
        TopTitleBar ttb_title_bar = findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
        ld_customer = findViewById(R.id.ld_customer_name);
        ld_account = findViewById(R.id.ld_customer_account);
        mEt_balance = findViewById(R.id.et_balance);
        mLd_collection_account = findViewById(R.id.ld_collection_account);
        mEt_remark = findViewById(R.id.et_remark);
        mEt_pay_time = findViewById(R.id.et_pay_time);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        // The picker always opens preset from today's date, not from the text already in the
        // field.
        mEt_pay_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(DateUtil.getDateForString(DateUtil.getToday()));

            }
        });
    }

    /**
     * The date list is indexed as year, month, day, and each value is passed to the builder minus
     * one.
     */
    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                // Builds "year-MM-dd HH:mm:ss" by adding a leading zero to any value of 9 or less.
                // For example, month 3, day 7, hour 9, minute 5, second 0 gives "-03-07 09:05:00".
                // It reads six entries, so the picker must return at least six values.
                mEt_pay_time.setText(dates[0] + "-" + (dates[1] > 9 ? dates[1] : ("0" + dates[1])) + "-" + (dates[2] > 9 ? dates[2] : ("0" + dates[2]))+
                        " " + (dates[3] > 9 ? dates[3] : ("0" + dates[3])) + ":" + (dates[4] > 9 ? dates[4] : ("0" + dates[4])) + ":" + (dates[5] > 9 ? dates[5] : ("0" + dates[5])));
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0) - 1)
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // Sets the picker's maximum year, month and day from the current date.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

        Dialog dateDialog = builder.create();
        dateDialog.show();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mCustomerId = intent.getStringExtra("CustomerId");
        String customerName = intent.getStringExtra("CustomerName");

        mAccountId = intent.getStringExtra("AccountId");
        String accountName = intent.getStringExtra("AccountName");
        mIsCash = intent.getBooleanExtra("IsCash", false);

        // Free selection is used if either id is missing. Each customer change rebuilds
        // mAccountList and refreshes the account selector.
        if (TextUtils.isEmpty(mCustomerId) || TextUtils.isEmpty(mAccountId)) {
            ld_customer.initData("请选择客户", new GetCustomerDialog.GetCustomerDialogListener() {
                @Override
                public void OnChange(BaseEntity item) {
                    // If the chosen customer has no account list, the previous mAccountList and
                    // its entries stay in place.
                    if (item != null && item instanceof CustomerOrder) {
                        CustomerOrder customer = (CustomerOrder)item;
                        List<AccountEntity> list = customer.getAccounts();
                        if (list != null) {
                            BaseEntity[] accounts = new BaseEntity[list.size()];
                            list.toArray(accounts);
                            mAccountList = Arrays.asList(accounts);
                            ld_account.notifyDataSetChanged(mAccountList);
                        }
                    }
                }
            });
            ld_account.initData("请选择户头", null, null);

        } else {
            // Fixed mode shows the names passed in the intent and disables both selectors so they
            // cannot be changed.
            ld_customer.initData(customerName, null);
            ld_customer.setEnabled(false);
            ld_account.initData(accountName, null, null);
            ld_account.setEnabled(false);
        }

        // The list may still be null here; the network callback fills it in later.
        mLd_collection_account.initData("请选择收款账户", mCollectionAccountList, null);

        PaymentOrderNetwork.getToAccountList(new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (msg != null && msg.getSuccess() && msg.getData() != null) {
                    // The cast relies on the response data being a list of BaseEntity items.
                    mCollectionAccountList = (List<BaseEntity>) msg.getData();
                    mLd_collection_account.notifyDataSetChanged(mCollectionAccountList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                String accountId;
                boolean isCash;
                // This mirrors the mode test in initData, so fixed mode takes the intent's account
                // id and cash flag.
                if (!TextUtils.isEmpty(mCustomerId) && !TextUtils.isEmpty(mAccountId)) {
                    accountId = mAccountId;
                    isCash = mIsCash;
                } else {
                    BaseEntity customer = ld_customer.getSelectItem();
                    if (customer == null) {
                        Toast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    customer.getId();

                    // The index is range-checked against mAccountList, so a missing selection or
                    // an out-of-range index shows the account prompt instead of throwing.
                    int indexAccount = ld_account.getItem();
                    if (mAccountList == null || indexAccount < 0 || indexAccount >= mAccountList.size()) {
                        Toast.makeText(this, "请选择户头", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    accountId = mAccountList.get(indexAccount).getId();
                    // The cast holds because mAccountList is only ever built from a customer's
                    // AccountEntity list.
                    isCash = ((AccountEntity)mAccountList.get(indexAccount)).getIsCash();
                }

                int indexCollectionAccount = mLd_collection_account.getItem();
                String collectionAccountName;
                if (mCollectionAccountList == null || indexCollectionAccount < 0 || indexCollectionAccount >= mCollectionAccountList.size()) {
                    Toast.makeText(this, "请选择收款账户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The receiving account is sent by its name, not its id.
                collectionAccountName = mCollectionAccountList.get(indexCollectionAccount).getName();

                BigDecimal bdTotal;
                try {
                    // Empty or non-numeric text such as "" or "12a" throws and shows the amount
                    // prompt, while "12.50" passes. Zero and negative amounts are not rejected
                    // here.
                    bdTotal = new BigDecimal(mEt_balance.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                String time = mEt_pay_time.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    Toast.makeText(this, "请选择付款时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                String remark = mEt_remark.getText().toString();
                // For an account flagged as cash, a remark is required; the prompt asks for the
                // last four digits of the card account.
                if (isCash && TextUtils.isEmpty(remark)) {
                    Toast.makeText(this, "私户付款，请备注打卡账号后四位", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Errors from put are swallowed, so a failing field is simply left out of the
                // request.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("Token", UserTokenUtil.getToken(this));
                    obj.put("AccountId", accountId);
                    // The amount is converted to double for the request, so the exact decimal
                    // value is not kept.
                    obj.put("Sum", bdTotal.doubleValue());
                    obj.put("ToAccount", collectionAccountName);
                    obj.put("Remark", remark);
                    obj.put("PaymentTime", time);
                } catch (Exception e) { }

                // The progress dialog is shown and the button is disabled to block duplicate
                // submits while the request runs. The callback restores both whatever the result.
                mDialog.show();
                tv_sure.setEnabled(false);

                PaymentOrderNetwork.addPaymentOrder(obj.toString(), new CallBackListener() {
                    @Override
                    public void onCallBackCompleted(Msg msg) {
                        mDialog.cancel();
                        tv_sure.setEnabled(true);

                        if (msg != null) {
                            Toast.makeText(AddPaymentOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();

                            // On success, a broadcast with this action lets listeners refresh, and
                            // then the screen closes.
                            if (msg.getSuccess()) {
                                //add successed
                                Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_payment_order");

                                sendBroadcast(intent);
                                back();
                            }
                        }
                    }
                });
                break;
            // The title bar's back item closes the screen without submitting.
            case R.id.tvNavBack:
                back();
                break;
        }
    }
}
