/*
 * Edits an existing customer or creates a new one from a form with names, a personal/company
 * switch, province and city pickers, address, notes and two growable groups of contact rows
 * (customer contacts and financial contacts). initView binds the widgets and sets up the checkbox
 * that swaps the ID-card and credit-code fields, and initData relies on those bound views.
 * initData fills the form from the "customer_order" extra, builds the contact rows and starts
 * loading districts. submitCustomerOrder reads the form back, validates it, sends one JSON object
 * through CustomerOrderNetWork, and on success broadcasts and leaves. mOrderDistrict is shared by
 * loading, both pickers and submission to decide which district id is sent.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.ListDialogCallBackListener;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.District;
import com.valtezo.view.network.CustomerOrderNetWork;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditCustomerOrderActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * The order passed in by the caller. Null means a new customer, and only when it is set does
     * the submitted JSON carry an "Id".
     */
    public CustomerOrder mCustomerOrder;
    
    private EditText mEt_short_name;
    private EditText mEt_name;
    private CheckBox mCb_is_personal;
    private TextView mTv_credit_code;
    private EditText mEt_credit_code;
    private TextView mTv_card_id;
    private EditText mEt_card_id;
    private ListDialog mLd_province;
    private ListDialog mLd_city;
    private EditText mEt_address;
    private LinearLayout mLin_contact;
    private LinearLayout mLin_financial;
    private EditText mEt_note;
    private TextView mTv_submit;
    
    /**
     * Districts as returned by the server, each province holding its cities through
     * getDistricts().
     */
    private List<District> mDistricts;
    /**
     * Backing list for the province dialog. It is handed to the dialog once in initDistrict and
     * later filled in place when the district request returns.
     */
    private List<BaseEntity> mProvinceList;
    /**
     * Backing list for the city dialog, refilled in place whenever a province is picked; on submit
     * the city dialog's selected index is looked up here.
     */
    private List<BaseEntity> mCityList;
    /**
     * Each entry is a BaseEntity with the phone as id and the person's name as name. Submit
     * rebuilds it from the row views, so entries added in initData are replaced.
     */
    private List<BaseEntity> mContactList;
    /**
     * Inflated contact rows in screen order; a row's position here sets the number shown in its
     * labels after a delete.
     */
    private List<View> mContactViewList;
    private List<BaseEntity> mFinancialList;
    private List<View> mFinancialViewList;

    /**
     * The district stored on the order being edited. It stays set until the user picks any
     * province or city, and while set it takes precedence over the pickers on submit.
     */
    private District mOrderDistrict;
    
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_customer_order);
        TopTitleBar titleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);

        bindViews();

        // Personal customers see the ID-card field and others the credit-code field. Only
        // visibility changes; both values are still read and sent on submit.
        mCb_is_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mTv_card_id.setVisibility(View.VISIBLE);
                    mTv_credit_code.setVisibility(View.GONE);
                    mEt_card_id.setVisibility(View.VISIBLE);
                    mEt_credit_code.setVisibility(View.GONE);
                }
                else {
                    mTv_card_id.setVisibility(View.GONE);
                    mTv_credit_code.setVisibility(View.VISIBLE);
                    mEt_card_id.setVisibility(View.GONE);
                    mEt_credit_code.setVisibility(View.VISIBLE);
                }
            }
        });

        mTv_submit.setOnClickListener(this);
    }

    private void bindViews() {
        mTv_submit = (TextView) findViewById(R.id.tv_submit);
        mEt_short_name = (EditText) findViewById(R.id.et_short_name);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mCb_is_personal = (CheckBox) findViewById(R.id.cb_is_personal);
        mTv_credit_code = (TextView) findViewById(R.id.tv_credit_code);
        mEt_credit_code = (EditText) findViewById(R.id.et_credit_code);
        mTv_card_id = (TextView) findViewById(R.id.tv_card_id);
        mEt_card_id = (EditText) findViewById(R.id.et_card_id);
        mLd_province = (ListDialog) findViewById(R.id.ld_province);
        mLd_city = (ListDialog) findViewById(R.id.ld_city);
        mEt_address = (EditText) findViewById(R.id.et_address);
        mLin_contact = (LinearLayout) findViewById(R.id.lin_contact);
        mLin_financial = (LinearLayout) findViewById(R.id.lin_financial);
        mEt_note = (EditText) findViewById(R.id.et_note);
    }

    @Override
    protected void initData() {
        mContactList = new ArrayList<>();
        mContactViewList = new ArrayList<>();
        mFinancialList = new ArrayList<>();
        mFinancialViewList = new ArrayList<>();

        // When this extra is absent the form opens empty, with one blank row per group.
        mCustomerOrder = (CustomerOrder) getIntent().getSerializableExtra("customer_order");

        if(mCustomerOrder != null) {
            mEt_short_name.setText(mCustomerOrder.getShortName());
            mEt_name.setText(mCustomerOrder.getName());
            // The checkbox state and the matching ID field are applied on the first global layout.
            // The listener then removes itself so later layouts don't overwrite the user's
            // changes. setChecked also fires the listener set in initView, which shows the
            // matching field.
            mCb_is_personal.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            boolean isChecked = mCustomerOrder.getIsPersonal();
                            mCb_is_personal.setChecked(isChecked);
                            if(isChecked) {
                                mEt_card_id.setText(mCustomerOrder.getIDCode());
                            }
                            else {
                                mEt_credit_code.setText(mCustomerOrder.getCreditID());
                            }
                            // removeOnGlobalLayoutListener exists from API 16; older devices use
                            // the deprecated name.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mCb_is_personal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            else {
                                //noinspection deprecation
                                mCb_is_personal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
            mEt_address.setText(mCustomerOrder.getAddress());
            mEt_note.setText(mCustomerOrder.getRemarks());

            // Each saved contact becomes one row numbered from 1, so the first row carries the add
            // button and the rest a delete icon. With no saved contacts one empty row is added, so
            // the add button is always present.
            List<CustomerContact> conList = mCustomerOrder.getCustomerContacts();
            if(conList != null && conList.size() > 0) {
                for(int i = 0; i < conList.size(); i++) {
                    CustomerContact c = conList.get(i);
                    BaseEntity be = new BaseEntity(c.getContactPhone(), c.getContactUser());
                    mContactList.add(be);
                    addNewView(i + 1, 0, c.getContactUser(), c.getContactPhone());
                }
            }
            else {
                addNewView(1, 0, "", "");
            }
            // Financial contacts follow the same rule, as type 1.
            List<CustomerContact> finList = mCustomerOrder.getAccountantContacts();
            if(finList != null && finList.size() > 0) {
                for(int j = 0; j < finList.size(); j++) {
                    CustomerContact f = finList.get(j);
                    BaseEntity be = new BaseEntity(f.getContactPhone(), f.getContactUser());
                    mFinancialList.add(be);
                    addNewView(j + 1, 1, f.getContactUser(), f.getContactPhone());
                }
            }
            else {
                addNewView(1, 1, "", "");
            }

            // Read before initDistrict so the pickers can show the saved province and city names.
            mOrderDistrict = mCustomerOrder.getDistrict();
        }
        else {
            // A new customer starts with one empty row in each group, the one with the add button.
            addNewView(1, 0, "", "");
            addNewView(1, 1, "", "");
        }

        initDistrict();
    }

    /**
     * Inflates one contact row, fills its name and phone, labels it with the group prefix plus
     * index, and appends it to the group's layout and view list. type 0 is a customer contact and
     * type 1 a financial contact. Index 1 marks the row whose icon adds rows; any other index gets
     * the grey delete icon. The icon's tag holds {index, type}.
     */
    private void addNewView(int index, final int type, String name, String phone) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_add_contact, null);
        EditText et_contact = (EditText) view.findViewById(R.id.et_contact);
        EditText et_contact_tel = (EditText) view.findViewById(R.id.et_contact_tel);
        et_contact.setText(name);
        et_contact_tel.setText(phone);

        final ImageView iv_operation = (ImageView) view.findViewById(R.id.iv_operation);
        iv_operation.setTag(new int[]{index, type});
        if(index != 1) {
            iv_operation.setImageDrawable(getResources().getDrawable(R.drawable.img_del_gray));
        }
        iv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first row adds a new row, the others delete themselves
                if(index == 1) {
                    if(type == 0) {
                        addNewView(mContactViewList.size() + 1, type, "", "");
                    }
                    else if (type == 1) {
                        addNewView(mFinancialViewList.size() + 1, type, "", "");
                    }
                }
                else {
                    int t = ((int[]) iv_operation.getTag())[1];
                    // The icon's grandparent is passed as the row, and delView expects it to be
                    // the inflated row held in the view list.
                    delView((View) v.getParent().getParent(), t);
                }
            }
        });

        if (type == 0) {
            ((TextView) view.findViewById(R.id.tv_contact)).setText("联系人" + index);
            ((TextView) view.findViewById(R.id.tv_contact_tel)).setText("电话" + index);
            mLin_contact.addView(view);
            mContactViewList.add(view);
        }
        else if (type == 1) {
            ((TextView) view.findViewById(R.id.tv_contact)).setText("财务" + index);
            ((TextView) view.findViewById(R.id.tv_contact_tel)).setText("财务电话" + index);
            mLin_financial.addView(view);
            mFinancialViewList.add(view);
        }
    }

    /**
     * Removes a row from its layout and list, then renumbers the remaining labels from 1 by list
     * position; deleting row 2 of rows 1–3 relabels the old row 3 as 2. The index captured in each
     * row's click handler does not change, so only the row built with index 1 keeps adding rows.
     */
    private void delView(View v, int type) {
        if(type == 0) {
            mLin_contact.removeView(v);
            mContactViewList.remove(v);
            for(int i = 0; i < mContactViewList.size(); i++) {
                View view = mContactViewList.get(i);
                ((TextView) view.findViewById(R.id.tv_contact)).setText("联系人" + (i + 1));
                ((TextView) view.findViewById(R.id.tv_contact_tel)).setText("电话" + (i + 1));
            }
        }
        else if(type == 1) {
            mLin_financial.removeView(v);
            mFinancialViewList.remove(v);
            for(int i = 0; i < mFinancialViewList.size(); i++) {
                View view = mFinancialViewList.get(i);
                ((TextView) view.findViewById(R.id.tv_contact)).setText("财务" + (i + 1));
                ((TextView) view.findViewById(R.id.tv_contact_tel)).setText("财务电话" + (i + 1));
            }
        }
    }

    /**
     * The district request is asynchronous, so the dialogs get the still-empty lists at once. The
     * province list is filled and refreshed when the callback arrives.
     */
    private void initDistrict() {
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();

        Network.getDistrict(new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                // On a null or failed response the province list stays empty.
                if (msg != null && msg.getSuccess()) {
                    mDistricts = (List<District>) msg.getData();
                    for (District district : mDistricts) {
                        mProvinceList.add(district);
                    }
                    mLd_province.notifyDataSetChanged(mProvinceList);
                    // In edit mode the province name shown comes from the stored district's
                    // parent.
                    if(mOrderDistrict != null) {
                        mLd_province.setContent(mOrderDistrict.getParentName());
                    }
                }
            }
        });

        // Choosing a province refills the shared city list in place (clear + addAll) so the city
        // dialog keeps its reference. It also clears mOrderDistrict, so the save uses the new choice
        // instead of the stored district.
        mLd_province.initData("请选择", mProvinceList, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int index) {
                District district = (District) mProvinceList.get(index);
                mCityList.clear();
                mCityList.addAll(district.getDistricts());
                mLd_city.notifyDataSetChanged(mCityList);
                mOrderDistrict = null;
            }
        });

        // Picking a city only drops the stored district; the chosen index is read back from the
        // dialog on submit.
        mLd_city.initData("请选择", mCityList, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int index) {
                mOrderDistrict = null;
            }
        });
        // Shows the stored city name at once, although the city list stays empty until a province
        // is picked.
        if(mOrderDistrict != null) {
            mLd_city.setContent(mOrderDistrict.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitCustomerOrder();
                break;
            case R.id.tvNavBack:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Reads every field, stops at the first failed check with a toast, then builds the request.
     * Checks run in this order: short name and name, district, each customer contact row, then
     * each financial row.
     */
    private void submitCustomerOrder() {
        String shortName = mEt_short_name.getText().toString();
        String name = mEt_name.getText().toString();
        boolean isPersonal = mCb_is_personal.isChecked();
        String creditCode = mEt_credit_code.getText().toString();
        String cardId = mEt_card_id.getText().toString();
        String address = mEt_address.getText().toString();
        String remark = mEt_note.getText().toString();

        if(TextUtils.isEmpty(shortName) || TextUtils.isEmpty(name)) {
            Toast.makeText(this, "简称和名称不能为空", Toast.LENGTH_SHORT).show();
            return ;
        }

        // A district counts as chosen when the stored one is still set, or when both dialogs
        // report an index of 0 or more.
        if(mOrderDistrict != null || (mLd_city.getItem() >= 0 && mLd_province.getItem() >= 0)) {
        }
        else {
            Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
            return ;
        }

        District district = null;

        // The city is looked up only when its dialog reports a selection, and it is used only when
        // mOrderDistrict is null.
        if(mLd_city.getItem() >= 0) {
            district = (District) mCityList.get(mLd_city.getItem());
        }

        // mobilePattern is an 11-digit mobile number starting with 1 followed by 3-8, e.g. 13912345678.
        // telPattern is an optional area prefix (010, 02x or 0 + 3-9 + two digits) followed by 6-8
        // digits, e.g. 01012345678.
        String mobilePattern = "^[1][3-8]\\d{9}$";
        String telPattern = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";

        // Customer contact rows are required in full. An empty name or phone, or a phone that
        // isn't a mobile number, aborts the submit, so even a single blank row blocks saving.
        mContactList.clear();
        for(View view : mContactViewList) {
            String n = ((EditText) view.findViewById(R.id.et_contact)).getText().toString();
            String tel = ((EditText) view.findViewById(R.id.et_contact_tel)).getText().toString();
            if(TextUtils.isEmpty(n) || TextUtils.isEmpty(tel)) {
                Toast.makeText(this, "联系人信息不全，请完善", Toast.LENGTH_SHORT).show();
                return ;
            }
            if(!tel.matches(mobilePattern)) {
                Toast.makeText(this, "请输入真实的联系人电话", Toast.LENGTH_SHORT).show();
                return ;
            }
            BaseEntity entity = new BaseEntity();
            entity.setName(n);
            entity.setId(tel);
            mContactList.add(entity);
        }

        // Financial rows are optional, and a row with both fields empty is skipped. A name without
        // a phone is kept with an empty phone, and a phone must match either pattern, such as
        // 13912345678 or 01012345678.
        mFinancialList.clear();
        for(View view : mFinancialViewList) {
            String n = ((EditText) view.findViewById(R.id.et_contact)).getText().toString();
            String tel = ((EditText) view.findViewById(R.id.et_contact_tel)).getText().toString();
            if(TextUtils.isEmpty(n) && TextUtils.isEmpty(tel)) {
                continue;
            }
            if(!TextUtils.isEmpty(tel)) {
                if (!tel.matches(mobilePattern) && !tel.matches(telPattern)) {
                    Toast.makeText(this, "请输入真实的财务电话", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            BaseEntity entity = new BaseEntity();
            entity.setName(n);
            entity.setId(tel);
            mFinancialList.add(entity);
        }

        // These keys are what the server receives. IDCode and CreditID are both sent whatever the
        // checkbox says.
        JSONObject object = new JSONObject();
        try {
            object.put("Token", UserTokenUtil.getToken(this));
            if (mCustomerOrder != null) {
                object.put("Id", mCustomerOrder.getId());
            }
            object.put("ShortName", shortName);
            object.put("Name", name);
            object.put("Address", address);
            object.put("Remarks", remark);
            object.put("IsPersonal", isPersonal);
            object.put("IDCode", cardId);
            object.put("CreditID", creditCode);

            JSONObject d = new JSONObject();
            String districtId = "";
            // The stored district comes first, then the picked city; if neither exists, Id is sent
            // as an empty string.
            if(mOrderDistrict != null) {
                districtId = mOrderDistrict.getId();
            } else if(district != null) {
                districtId = district.getId();
            }
            d.put("Id", districtId);
            object.put("District", d);

            JSONArray customerContacts = new JSONArray();
            if(mContactList != null && mContactList.size() > 0) {
                for(int i = 0; i < mContactList.size(); i++) {
                    JSONObject c = new JSONObject();
                    c.put("ContactUser", mContactList.get(i).getName());
                    c.put("ContactPhone", mContactList.get(i).getId());
                    customerContacts.put(i, c);
                }
            }
            object.put("CustomerContacts", customerContacts);

            JSONArray accountContacts = new JSONArray();
            if(mFinancialList != null && mFinancialList.size() > 0) {
                for(int i = 0; i < mFinancialList.size(); i++) {
                    JSONObject c = new JSONObject();
                    c.put("ContactUser", mFinancialList.get(i).getName());
                    c.put("ContactPhone", mFinancialList.get(i).getId());
                    accountContacts.put(i, c);
                }
            }
            object.put("AccountantContacts", accountContacts);

            // The progress dialog and the disabled button block a second submit until the callback
            // runs, and the callback undoes both before reading the result.
            mDialog.show();
            mTv_submit.setEnabled(false);
            CustomerOrderNetWork.modifyCustomerOrder(object.toString(), new CallBackListener() {
                @Override
                public void onCallBackCompleted(Msg msg) {
                    mDialog.cancel();
                    mTv_submit.setEnabled(true);
                    if(msg != null) {
                        Toast.makeText(EditCustomerOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                        // On success the broadcast lets receivers registered for this action react
                        // to the saved customer, then the screen closes. On failure only the
                        // server's message is shown.
                        if(msg.getSuccess()) {
                            Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_customer_order");
                            sendBroadcast(intent);
                            back();
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            // A JSON error is only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

}
