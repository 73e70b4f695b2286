/*
 * Builds and submits a lock order: the user picks a customer, one of that customer's accounts and
 * a supplier, optionally enters a unit price discount and locks one goods item, then enters a
 * total. The supplier list is fetched when the screen opens, and each customer choice refills the
 * account list. Account and supplier callbacks share two flags that keep a cash account from
 * pairing with a supplier that is not non-standard. Goods come back from GoodsListActivity through
 * onActivityResult and are cleared whenever the supplier changes. The confirm button checks every
 * field in a fixed order, posts a JSON body to LockOrderNetwork.addLockOrder, and on success
 * broadcasts and closes the screen.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.ListDialogCallBackListener;
import com.valtezo.view.dialog.GetCustomerDialog;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.network.LockOrderNetwork;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance handles its own clicks and checkbox changes, switching on the view id in onClick
 * and onCheckedChanged.
 */
public class AddLockOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_isBargaining = null;
    private CheckBox cb_isLock = null;
    private View ll_unit_price_discount = null;
    private Button btn_ok;
    private EditText et_unit_discount;
    private EditText et_total_money;
    private EditText et_remarks;

    private GetCustomerDialog ld_customer;
    private ListDialog ld_account;
    private ListDialog ld_supplier;

    /**
     * 选择商品信息
     */
    private View ll_select_commodity = null;
    private TextView tv_brand;
    private TextView tv_name;
    private TextView tv_unit_price;
    private View v_delete = null;
    private View ll_commodity = null;
    /**
     * 当前选择的商品信息列表
     */
    private ArrayList<Goods> mSelectGoodsList = null;

    /**
     * Both lists stay null until filled: accounts when a customer is chosen, suppliers when the
     * network call returns; selection indexes from the dialogs are looked up in them.
     */
    private List<BaseEntity> mAccountList = null;
    private List<BaseEntity> mSupplierList = null;

    /**
     * 当前是否为现金户头
     */
    private boolean mCurIsCash = false;

    /**
     * 当前是否为非标
     */
    private boolean mCurIsNonStandard = true;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The three selector widgets are declared in the layout and only cast here; their data and
        // callbacks are attached later in initData.
        setContentView(R.layout.activity_add_lock_order);

        TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);

        cb_isBargaining = (CheckBox) findViewById(R.id.cb_isBargaining);
        cb_isBargaining.setOnCheckedChangeListener(this);

        cb_isLock = (CheckBox) findViewById(R.id.cb_isLock);
        cb_isLock.setOnCheckedChangeListener(this);

        ll_unit_price_discount = findViewById(R.id.ll_unit_price_discount);

        findViewById(R.id.tv_add_commodity).setOnClickListener(this);
        ll_select_commodity = findViewById(R.id.ll_select_commodity);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        v_delete = findViewById(R.id.v_delete);
        v_delete.setOnClickListener(this);
        ll_commodity = findViewById(R.id.ll_commodity);

        ld_customer = (GetCustomerDialog) findViewById(R.id.ld_customer);
        ld_account = (ListDialog) findViewById(R.id.ld_account);
        ld_supplier = (ListDialog) findViewById(R.id.ld_supplier);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        et_unit_discount = (EditText) findViewById(R.id.et_unit_discount);
        et_total_money = (EditText) findViewById(R.id.et_total_money);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
    }

    @Override
    protected void initData() {
        // The loading dialog opened here is dismissed only in the supplier list callback at the
        // end of this method.
        mDialog.show();
        ld_customer.initData("请选择客户", new GetCustomerDialog.GetCustomerDialogListener() {
            @Override
            public void OnChange(BaseEntity item) {
                if (item != null && item instanceof CustomerOrder) {
                    CustomerOrder co = (CustomerOrder) item;
                    List<AccountEntity> list = co.getAccounts();
                    if (list != null) {
                        // Copying through an array turns the List<AccountEntity> into a
                        // List<BaseEntity>, which the dialog and the index lookups expect;
                        // Arrays.asList gives a fixed-size list.
                        BaseEntity [] accounts = new BaseEntity[list.size()];
                        list.toArray(accounts);
                        mAccountList = Arrays.asList(accounts);
                        ld_account.notifyDataSetChanged(mAccountList);
                    }
                }
            }
        });

        ld_account.initData("请选择对应公司账户", null, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int item) {
                // Nothing happens if no customer has been picked yet, because mAccountList is
                // still null.
                if (mAccountList != null && item < mAccountList.size()) {
                    // 账户是否为现金户
                    AccountEntity entity = (AccountEntity) mAccountList.get(item);
                    mCurIsCash = entity.getIsCash();
                    // 如果当前供应商不是非标，则不允许选现金户
                    if (mCurIsCash && !mCurIsNonStandard) {
                        // mCurIsNonStandard starts true, so before any supplier is picked a cash
                        // account is accepted; once a standard supplier is set, picking a cash
                        // account resets the flag, refreshes the list and shows a warning.
                        mCurIsCash = false;
                        ld_account.notifyDataSetChanged(mAccountList);

                        Toast.makeText(AddLockOrderActivity.this, "当前供应商不允许使用现金户头！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ld_supplier.initData("请选择出货供应单位", null, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int item) {
                if (mSupplierList != null && item < mSupplierList.size()) {
                    // 供应商是否为非标
                    mCurIsNonStandard = ((CustomerOrder) mSupplierList.get(item)).isNonStandard();
                    // This is the reverse check: if a cash account is already chosen and the new
                    // supplier is standard, the flag is forced back to true, the supplier list is
                    // refreshed and the same warning is shown.
                    if (mCurIsCash && !mCurIsNonStandard) {
                        mCurIsNonStandard = true;
                        ld_supplier.notifyDataSetChanged(mSupplierList);

                        Toast.makeText(AddLockOrderActivity.this, "当前供应商不允许使用现金户头！", Toast.LENGTH_SHORT).show();
                    }

                    // 切换供应商，则清空选择的商品信息
                    if (mSelectGoodsList != null) {
                        // Goods are fetched per supplier_id, so a goods item chosen for the old
                        // supplier must not stay attached; the text and panel are cleared along
                        // with the list.
                        mSelectGoodsList.clear();
                    }
                    tv_brand.setText("");
                    tv_name.setText("");
                    tv_unit_price.setText("");
                    ll_commodity.setVisibility(View.GONE);
                }
            }
        });

        Network.getSupplierList(UserTokenUtil.getToken(this), "", new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (msg != null) {
                    if (msg.getSuccess()) {
                        if (msg.getData() != null) {
                            // Unchecked cast; the supplier callback later casts single entries to
                            // CustomerOrder to read isNonStandard.
                            mSupplierList = (List<BaseEntity>) msg.getData();
                            for (BaseEntity item : mSupplierList) {
                                String type = item.getFilterType();
                                String name = item.getName();
                                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                                    // Types 0, 1 and 2 add a suffix, so a supplier named "A" with
                                    // type "1" is shown as "A——仓库"; any other type, or an empty
                                    // type or name, leaves the name unchanged.
                                    if (type.equals("0")) {
                                        name = name + "——钢厂";
                                    } else if (type.equals("1")) {
                                        name = name + "——仓库";
                                    } else if (type.equals("2")) {
                                        name = name + "——贸易商";
                                    }
                                }
                                // The entity itself is renamed, so the suffixed name is what the
                                // dialog shows.
                                item.setName(name);
                            }
                            ld_supplier.notifyDataSetChanged(mSupplierList);
                        }
                    } else {
                        Toast.makeText(AddLockOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs even when msg is null or the call failed, so the loading dialog never stays
                // open after the callback.
                mDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_ok: {
                // Fields are checked in a fixed order: customer, account, supplier, discount,
                // total, goods; the first missing one shows its own toast and nothing is sent.
                BaseEntity customer = ld_customer.getSelectItem();
                if (customer != null) {
                    String customerId = customer.getId();
                    // getItem returns the selected index, and the range check also rejects a
                    // negative index such as no selection.
                    int index = ld_account.getItem();
                    if (mAccountList != null && index >= 0 && index < mAccountList.size()) {
                        String accountId = mAccountList.get(index).getId();
                        index = ld_supplier.getItem();
                        if (mSupplierList != null && index >= 0 && index < mSupplierList.size()) {
                            String supplierId = mSupplierList.get(index).getId();

                            BigDecimal applyDiscount;
                            boolean isBargaining = cb_isBargaining.isChecked();
                            if (isBargaining) {
                                try {
                                    // An empty or non-numeric field makes the BigDecimal
                                    // constructor throw, which is caught as a missing discount.
                                    applyDiscount = new BigDecimal(et_unit_discount.getText().toString());
                                } catch(Exception e) {
                                    Toast.makeText(this, "请输入单价优惠金额", Toast.LENGTH_SHORT).show();
                                    // This break leaves the switch, which cancels the submission
                                    // without reaching the request.
                                    break;
                                }
                            } else {
                                // When bargaining is unchecked, the discount field is ignored even
                                // if it still holds text, and zero is sent.
                                applyDiscount = BigDecimal.ZERO;
                            }

                            BigDecimal total;
                            try {
                                // The total is always required; for example "12.5" parses, while
                                // "" or "abc" shows the total prompt.
                                total = new BigDecimal(et_total_money.getText().toString());
                            } catch (Exception e) {
                                Toast.makeText(this, "请输入锁价单总额", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            boolean isLock = cb_isLock.isChecked();
                            String goodsRecordId = "";
                            if (isLock) {
                                // Goods are required only when locking is checked; otherwise an
                                // empty record id is sent.
                                if (mSelectGoodsList == null || mSelectGoodsList.size() <= 0) {
                                    Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // Only the first selected item is used, the same one shown in the
                                // goods panel.
                                goodsRecordId = mSelectGoodsList.get(0).getId();
                            }

                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("Token", UserTokenUtil.getToken(this));
                                jo.put("CustomerId", customerId);
                                jo.put("AccountId", accountId);
                                jo.put("ProviderId", supplierId);
                                jo.put("Remarks", et_remarks.getText().toString());
                                jo.put("IsGoodsLock", isLock);
                                jo.put("IsBargaining", isBargaining);
                                // BigDecimal values go into the JSON as doubles, because the body
                                // is built with JSONObject.
                                jo.put("ApplyDiscount", applyDiscount.doubleValue());
                                jo.put("Total", total.doubleValue());
                                jo.put("depotCommodityRecordId", goodsRecordId);
                            } catch (Exception e) {

                            }
                            mDialog.show();
                            // The button stays disabled until the callback runs, so a second tap
                            // cannot send a duplicate order while the first is pending.
                            btn_ok.setEnabled(false);
                            LockOrderNetwork.addLockOrder(jo.toString(), new CallBackListener() {
                                @Override
                                public void onCallBackCompleted(Msg msg) {
                                    mDialog.cancel();
                                    // The button is re-enabled for both success and failure, so
                                    // the user can retry after an error.
                                    btn_ok.setEnabled(true);
                                    if (msg != null) {
                                        Toast.makeText(AddLockOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                        // 如果提交成功，发送广播，并关闭当前页面
                                        if (msg.getSuccess()) {
                                            // Any receiver registered for this action string is
                                            // notified that an order was added, and then the
                                            // screen closes.
                                            Intent itSend = new Intent("intent_filter_string_zwgwlis_after_add_lock_order");
                                            sendBroadcast(itSend);
                                            back();
                                        }
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(this, "请选择供应商", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请选择对应账户", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_add_commodity: {
                Intent it = new Intent(this, GoodsListActivity.class);
                // Request code 2001 must match the case in onActivityResult, or the chosen goods
                // are never read back.
                it.putExtra("type", 1);
                int index = ld_supplier.getItem();
                if (mSupplierList != null && index >= 0 && index < mSupplierList.size()) {
                    it.putExtra("supplier_id", mSupplierList.get(index).getId());
                    if (mSelectGoodsList != null) {
                        // The current selection is sent so the picker can start from it; the
                        // supplier id limits the goods to the chosen supplier.
                        it.putExtra("goods_list", mSelectGoodsList);
                    }
                    startActivityForResult(it, 2001);
                } else {
                    Toast.makeText(this, "请选择供应商", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.v_delete:
                // The panel is hidden even when the list is null, so the screen and the list agree
                // that no goods are chosen.
                ll_commodity.setVisibility(View.GONE);
                // 删除已经选择的商品
                if (mSelectGoodsList != null && mSelectGoodsList.size() > 0) {
                    mSelectGoodsList.clear();
                }
                break;
            case R.id.tvNavBack:
                back();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hiding a panel does not clear its field or selection; onClick reads them only while the
        // matching box is checked.
        int id = buttonView.getId();
        switch (id) {
            case R.id.cb_isBargaining:// 是否议价
                if (isChecked)
                    ll_unit_price_discount.setVisibility(View.VISIBLE);
                else
                    ll_unit_price_discount.setVisibility(View.GONE);
                break;
            case R.id.cb_isLock:// 是否锁定商品
                if(isChecked)
                    ll_select_commodity.setVisibility(View.VISIBLE);
                else
                    ll_select_commodity.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; any result that carries data replaces the current selection.
        switch(requestCode) {
            // 获取选择的商品列表
            case 2001:
                if (data != null) {
                    Serializable sz = data.getSerializableExtra("goods_list");
                    if (sz != null) {
                        mSelectGoodsList = (ArrayList<Goods>) sz;
                    } else {
                        // A result without a goods_list extra becomes an empty list, which hides
                        // the panel below and makes a locked order fail its goods check.
                        mSelectGoodsList = new ArrayList<>();
                    }

                    if (mSelectGoodsList != null && mSelectGoodsList.size() > 0) {
                        // Only the first item is displayed, matching the single record id sent on
                        // submit.
                        Goods gv = mSelectGoodsList.get(0);
                        tv_brand.setText("品牌：" + gv.getBrand());
                        tv_name.setText("名称/材质/规格：" + gv.getName() + "/" + gv.getStandard() + "/" + gv.getFormat());
                        // The price is passed to StringAppUtil.formatDecimal with 2 and shown with
                        // a "/t" suffix.
                        tv_unit_price.setText("单价：" + StringAppUtil.formatDecimal(gv.getPrice(), 2) + "/t");

                        ll_commodity.setVisibility(View.VISIBLE);
                    } else {
                        ll_commodity.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
