/*
 * Collects the details for a new customer order, lets the user add and remove contact and finance
 * rows, and checks the input before posting it as JSON. initView binds the widgets and wires the
 * personal checkbox. initData starts the district request and creates the first row of each group.
 * Row views are kept in lists in screen order: delView renumbers them and submitCustomerOrder
 * reads them back. After a successful reply the screen sends a broadcast and goes back.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 新增客户工单
 */
public class AddCustomerOrderActivity extends BaseActivity implements View.OnClickListener {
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
     * Rebuilt from the contact rows on every submit. Each entry holds the contact name in name and
     * the phone number in id.
     */
    private List<BaseEntity> mContactList;
    /**
     * Inflated contact rows in screen order. It must stay in step with the children of
     * mLin_contact, because labels are renumbered and values are read from this list.
     */
    private List<View> mContactViewList;
    /**
     * Filled like mContactList but from the finance rows, and only with rows that are not blank.
     */
    private List<BaseEntity> mFinancialList;
    private List<View> mFinancialViewList;
    /**
     * Province-level districts from the server, each carrying its cities through getDistricts.
     */
    private List<District> mDistricts;
    /**
     * The same object is handed to mLd_province, so it is filled in place and never replaced.
     */
    private List<BaseEntity> mProvinceList;
    /**
     * Shared with mLd_city, so a province change clears and refills this list rather than
     * assigning a new one.
     */
    private List<BaseEntity> mCityList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_customer_order);
        //返回
        TopTitleBar ttb_title_bar = findViewById(R.id.ttb_title_bar);
        TextView tvNavBack = ttb_title_bar.findViewById(R.id.tvNavBack);
        tvNavBack.setOnClickListener(this);
        //ID绑定
        bindViews();
        //是否个人
        mCb_is_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means a personal customer: the ID card label and field are shown and the
                // credit code ones are removed from layout with GONE. Only visibility changes;
                // both fields are still read at submit.
                if(isChecked){
                    mTv_card_id.setVisibility(View.VISIBLE);
                    mTv_credit_code.setVisibility(View.GONE);
                    mEt_card_id.setVisibility(View.VISIBLE);
                    mEt_credit_code.setVisibility(View.GONE);
                }else{
                    mTv_card_id.setVisibility(View.GONE);
                    mTv_credit_code.setVisibility(View.VISIBLE);
                    mEt_card_id.setVisibility(View.GONE);
                    mEt_credit_code.setVisibility(View.VISIBLE);
                }
            }
        });
        //提交
        mTv_submit.setOnClickListener(this);
    }

    /**
     * ID绑定
     */
    private void bindViews() {
        //提交
        mTv_submit = findViewById(R.id.tv_submit);
        //客户简称
        mEt_short_name = findViewById(R.id.et_short_name);
        //客户名称
        mEt_name = findViewById(R.id.et_name);
        //是否个人
        mCb_is_personal = findViewById(R.id.cb_is_personal);
        //统一社会信用代码
        mTv_credit_code = findViewById(R.id.tv_credit_code);
        mEt_credit_code = findViewById(R.id.et_credit_code);
        mTv_card_id = findViewById(R.id.tv_card_id);
        mEt_card_id = findViewById(R.id.et_card_id);
        //省市
        mLd_province = findViewById(R.id.ld_province);
        mLd_city = findViewById(R.id.ld_city);
        //地址
        mEt_address = findViewById(R.id.et_address);
        //联系人
        mLin_contact = findViewById(R.id.lin_contact);
        //财务
        mLin_financial = findViewById(R.id.lin_financial);
        //备注
        mEt_note = findViewById(R.id.et_note);
    }

    @Override
    protected void initData() {
        //区县
        initDistrict();

        //联系人
        mContactList = new ArrayList<>();
        mContactViewList = new ArrayList<>();
        // Each group starts with one row at index 1, the only row whose button adds further rows.
        addNewView(1, 0);

        //财务
        mFinancialList = new ArrayList<>();
        mFinancialViewList = new ArrayList<>();
        addNewView(1, 1);
    }

    /**
     * 新增联系人、财务；第一个为新增按钮，其余为删除按钮
     * @param index 序号，从1开始
     * @param type  0：联系人、1：财务
     */
    private void addNewView(final int index, final int type){
        // Both groups inflate the same row layout; type only changes the hints, the labels and the
        // container it goes into.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_add_contact, null);
        if(type == 0){
            EditText et_contact = view.findViewById(R.id.et_contact);
            et_contact.setHint(new SpannableString("请输入联系人"));
            EditText et_contact_tel = view.findViewById(R.id.et_contact_tel);
            et_contact_tel.setHint(new SpannableString("请输入联系人电话"));
        }else if(type == 1){
            EditText et_contact = view.findViewById(R.id.et_contact);
            et_contact.setHint(new SpannableString("请输入财务"));
            EditText et_contact_tel = view.findViewById(R.id.et_contact_tel);
            et_contact_tel.setHint(new SpannableString("请输入财务电话"));
        }

        final ImageView iv_operation = view.findViewById(R.id.iv_operation);
        // The tag holds {index, type}; only the type is read back, in the delete branch.
        iv_operation.setTag(new int[]{index,type});
        // Only the row created with index 1 keeps the layout's default icon; every later row shows
        // the delete icon.
        if(index != 1){
            iv_operation.setImageDrawable(getResources().getDrawable(R.drawable.img_del_gray));
        }
        iv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed when the row is created, so the first row always adds and the
                // others always delete, even after renumbering. The new index is list size + 1, so
                // with 3 contact rows the next one is labelled 4.
                if(index == 1){//点击加号
                    if(type == 0){
                        addNewView(mContactViewList.size()+1, type);
                    }else if(type == 1){
                        addNewView(mFinancialViewList.size()+1, type);
                    }
                }else{//点击减号
                    int[] tag = (int[]) iv_operation.getTag();
                    int type = tag[1];
                    // Climbs two parents from the clicked icon to the row root, so the icon must
                    // sit exactly two levels below the inflated view; otherwise neither removeView
                    // nor the list removal finds the row.
                    delView((View) (v.getParent().getParent()), type);
                }
            }
        });
        // Labels use the 1-based index, so the third contact row shows the contact label and the
        // phone label each followed by 3.
        if(type == 0){
            TextView tv_contact = view.findViewById(R.id.tv_contact);
            tv_contact.setText("联系人"+index);
            TextView tv_contact_tel = view.findViewById(R.id.tv_contact_tel);
            tv_contact_tel.setText("电话"+index);
            mLin_contact.addView(view);
            mContactViewList.add(view);
        }else if(type == 1){
            TextView tv_contact = view.findViewById(R.id.tv_contact);
            tv_contact.setText("财务"+index);
            TextView tv_contact_tel = view.findViewById(R.id.tv_contact_tel);
            tv_contact_tel.setText("财务电话"+index);
            mLin_financial.addView(view);
            mFinancialViewList.add(view);
        }
    }

    /**
     * 删除并重新排序
     * @param v    要删除的行
     * @param type 0：联系人、1：财务
     */
    private void delView(View v, int type) {
        if(type == 0){
            // Removing from both the container and the list keeps them aligned. The loop then
            // relabels the remaining rows 1 to n, so deleting row 2 of 3 turns the old row 3 into
            // row 2.
            mLin_contact.removeView(v);
            mContactViewList.remove(v);
            for (int i = 0; i < mContactViewList.size(); i++) {
                View view = mContactViewList.get(i);
                TextView tv_contact = view.findViewById(R.id.tv_contact);
                tv_contact.setText("联系人"+(i+1));
                TextView tv_contact_tel = view.findViewById(R.id.tv_contact_tel);
                tv_contact_tel.setText("电话"+(i+1));
            }
        }else if(type == 1){
            mLin_financial.removeView(v);
            mFinancialViewList.remove(v);
            for (int i = 0; i < mFinancialViewList.size(); i++) {
                View view = mFinancialViewList.get(i);
                TextView tv_contact = view.findViewById(R.id.tv_contact);
                tv_contact.setText("财务"+(i+1));
                TextView tv_contact_tel = view.findViewById(R.id.tv_contact_tel);
                tv_contact_tel.setText("财务电话"+(i+1));
            }
        }
    }

    /**
     * 获取省市
     */
    private void initDistrict() {
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        // The request answers through a callback. mProvinceList is filled only on a non-null,
        // successful Msg; otherwise it stays empty. The dialogs below are set up at once with the
        // empty lists and rely on notifyDataSetChanged to show the data later.
        Network.getDistrict(new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if(msg != null && msg.getSuccess()){
                    mDistricts = (List<District>) msg.getData();
                    for (District district : mDistricts) {
                        mProvinceList.add(district);
                    }
                    mLd_province.notifyDataSetChanged(mProvinceList);
                }
            }
        });
        mLd_province.initData("请选择", mProvinceList, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int position) {
                District district = (District) mProvinceList.get(position);
                // The city list is refilled in place with the chosen province's cities, keeping
                // the reference shared with mLd_city.
                mCityList.clear();
                mCityList.addAll(district.getDistricts());
                mLd_city.notifyDataSetChanged(mCityList);
            }

        });

        // Nothing happens on a city pick; the chosen position is read through getItem at submit.
        mLd_city.initData("请选择", mCityList, new ListDialogCallBackListener() {
            @Override
            public void OnChange(int position) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the submit button and the title bar's back text use this listener.
        switch (v.getId()){
            case R.id.tv_submit://提交
                submitCustomerOrder();
                break;
            case R.id.tvNavBack://返回
                back();
                break;
        }
    }

    /**
     * 提交工单
     */
    private void submitCustomerOrder() {
        //客户简称
        String shortName = mEt_short_name.getText().toString();
        //客户名称
        String name = mEt_name.getText().toString();
        //是否个人
        boolean isPersonal = mCb_is_personal.isChecked();
        //统一社会信用代码
        String creditCode = mEt_credit_code.getText().toString();
        //身份证
        String cardId = mEt_card_id.getText().toString();
        //地址
        String address = mEt_address.getText().toString();
        //备注
        String remark = mEt_note.getText().toString();

        //客户简称、名称不能为空，电话需符合手机号或座机号格式
        if(!TextUtils.isEmpty(shortName) && !TextUtils.isEmpty(name)){
            // Both pickers count as chosen only when getItem is non-negative. The city position
            // indexes mCityList, so that list must still match what mLd_city shows.
            if(mLd_city.getItem() >= 0 && mLd_province.getItem() >= 0){
                District district = (District) mCityList.get(mLd_city.getItem());
                // Mobile pattern: 11 digits starting with 1 and then 3 to 8, so 13812345678
                // matches and 12812345678 does not.
                String regex = "^[1][3-8]\\d{9}$";
                // Landline pattern: an optional area code (010, 02 plus a digit, or 0 plus three
                // digits starting 3 to 9), then 6 to 8 digits, so both 01012345678 and 12345678
                // match.
                String tel_regex = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";

                //联系人
                mContactList.clear();
                // Every contact row needs both a name and a mobile number. The first bad row shows
                // a toast and returns without sending anything, leaving mContactList partly
                // filled.
                for (View view : mContactViewList) {
                    EditText et_contact = view.findViewById(R.id.et_contact);
                    String contact = et_contact.getText().toString();
                    EditText et_contact_tel = view.findViewById(R.id.et_contact_tel);
                    String contact_tel = et_contact_tel.getText().toString();
                    if(!TextUtils.isEmpty(contact) && !TextUtils.isEmpty(contact_tel)){
                        if(contact_tel.matches(regex)){
                            BaseEntity baseEntity = new BaseEntity();
                            baseEntity.setName(contact);
                            baseEntity.setId(contact_tel);
                            mContactList.add(baseEntity);
                        }else{
                            Toast.makeText(AddCustomerOrderActivity.this, "请输入真实的联系人电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else{
                        Toast.makeText(AddCustomerOrderActivity.this, "联系人信息不全，请完善", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //财务
                mFinancialList.clear();
                // Finance rows are optional: rows with both fields blank are skipped, and a row
                // with either field filled is kept. A phone-only row is kept with an empty name.
                for (View view : mFinancialViewList) {
                    EditText et_contact = view.findViewById(R.id.et_contact);
                    String contact = et_contact.getText().toString();
                    EditText et_contact_tel = view.findViewById(R.id.et_contact_tel);
                    String contact_tel = et_contact_tel.getText().toString();
                    if(!TextUtils.isEmpty(contact) || !TextUtils.isEmpty(contact_tel)){
                        // A non-empty finance phone is accepted if it matches either the mobile or
                        // the landline pattern.
                        if(!TextUtils.isEmpty(contact_tel) && !contact_tel.matches(regex) && !contact_tel.matches(tel_regex)) {
                            Toast.makeText(AddCustomerOrderActivity.this, "请输入真实的财务电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BaseEntity baseEntity = new BaseEntity();
                        baseEntity.setName(contact);
                        baseEntity.setId(contact_tel);
                        mFinancialList.add(baseEntity);
                    }
                }

                //提交数据
                JSONObject json = new JSONObject();
                try {
                    // The token comes from UserTokenUtil and goes in the request body itself.
                    json.put("Token", UserTokenUtil.getToken(this));
                    json.put("ShortName", shortName);
                    json.put("Name", name);
                    json.put("Address", address);
                    json.put("Remarks", remark);
                    json.put("IsPersonal", isPersonal);
                    // Both IDCode and CreditID are sent whatever the checkbox state, and either
                    // may be empty.
                    json.put("IDCode", cardId);
                    json.put("CreditID", creditCode);

                    JSONObject districtObject = new JSONObject();
                    // Only the chosen city's id is sent; no province field is added.
                    districtObject.put("Id", district.getId());
                    json.put("District", districtObject);

                    JSONArray contactArray = new JSONArray();
                    // Both lists are created in initData, so this check only skips empty lists,
                    // and an empty JSONArray is still sent.
                    if(mContactList != null && mContactList.size() > 0){
                        for (int i = 0; i < mContactList.size(); i++) {
                            JSONObject contactObject = new JSONObject();
                            contactObject.put("ContactUser", mContactList.get(i).getName());
                            contactObject.put("ContactPhone", mContactList.get(i).getId());
                            // Putting at index i while i counts up from 0 keeps the array in row
                            // order.
                            contactArray.put(i, contactObject);
                        }
                    }
                    json.put("CustomerContacts", contactArray);

                    JSONArray financialArray = new JSONArray();
                    if(mFinancialList != null && mFinancialList.size() > 0){
                        for (int i = 0; i < mFinancialList.size(); i++) {
                            JSONObject financialObject = new JSONObject();
                            financialObject.put("ContactUser", mFinancialList.get(i).getName());
                            financialObject.put("ContactPhone", mFinancialList.get(i).getId());
                            financialArray.put(i, financialObject);
                        }
                    }
                    json.put("AccountantContacts", financialArray);

                    // The button is disabled while the request is pending to block repeat submits,
                    // and the callback re-enables it whatever the result.
                    mDialog.show();
                    mTv_submit.setEnabled(false);
                    CustomerOrderNetWork.addCustomerOrder(json.toString(), new CallBackListener() {
                        @Override
                        public void onCallBackCompleted(Msg msg) {
                            mDialog.cancel();
                            mTv_submit.setEnabled(true);
                            // A null reply only closes the dialog and re-enables the button, with
                            // no message.
                            if(msg != null){
                                Toast.makeText(AddCustomerOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                if(msg.getSuccess()){
                                    // Sends a broadcast with this action so receivers registered
                                    // for it can react to the new order; their filter must use the
                                    // identical string.
                                    Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_customer_order");
                                    sendBroadcast(intent);
                                    back();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A JSON failure is only printed. No toast is shown and no request is sent;
                    // since the exception comes before the disable step, the button stays enabled.
                    e.printStackTrace();
                }

            }else{
                // Reached when either picker has no non-negative selection.
                Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
            }
        }else{
            // Reached when the short name or the full name is empty; none of the later checks run.
            Toast.makeText(this, "简称和名称不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
