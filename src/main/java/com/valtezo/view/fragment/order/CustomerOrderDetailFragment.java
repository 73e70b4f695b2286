/*
 * Shows one customer order's details, read from the hosting CustomerOrderDetailActivity's
 * mCustomerOrder field. initView inflates the layout, binds the views and wires the listeners;
 * initData then fills the text fields, adds a title/value row pair for each customer and
 * accountant contact, and builds one account row per AccountEntity. Each account row can request a
 * refund after a confirmation dialog, or edit the account through AddAccountDialog. Adding an
 * account posts it to the server and then asks the activity to reload the order. The code casts
 * getActivity() to CustomerOrderDetailActivity in several places, so it expects that activity as
 * host.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.AddAccountDialog;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.network.CustomerOrderNetWork;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerOrderDetailFragment extends BaseFram {
    /**
     * Fixed display label held in a public field; nothing in this class reads it.
     */
    public final String title = "单据信息";
    private CardView mCv_customer_details;
    private CardView mCv_account_info;
    private TextView mTv_sn;           //单据编号

    private TextView mTv_short_name;   //客户简称
    private TextView mTv_order_state;  //流程状态
    private TextView mTv_name;         //客户名称
    private TextView mTv_region;       //所在区县
    private TextView mTv_address;      //客户地址
    private TextView mTv_contact;      //联系人
    private TextView mTv_card_id;      //身份证号

    private TextView mTv_credit_code;  //统一信用代码
    private TextView mTv_customer_commissioner; //客户专员
    private TextView mTv_note;         //备注
    private TextView mTv_score;        //信用评分
    /**
     * Holds the inflated account rows; its child count decides whether a new row shows its
     * divider.
     */
    private LinearLayout mLin_account_info; //帐号信息的整条布局

    private LinearLayout ll_card_id;        //身份证号的布局
    private LinearLayout ll_credit_code;    //统一信用代码的布局
    private LinearLayout mLin_customer_contacts;
    private LinearLayout mLin_account_contacts;

    private ImageView mIv_customer_details;
    private ImageView mIv_account_info;
    private ImageView mIv_modify_contact;
    private TextView mTv_add_account;
    /**
     * Same list object as the order's accounts, set in initData; a successful edit writes the new
     * field values back into its matching entries.
     */
    private List<AccountEntity> mAccountList;
    /**
     * Created empty on every initAccount call and receives each account row view in the order it
     * is added.
     */
    private ArrayList<View> mAccountViewList;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it; one field serves all
     * rows and is replaced on each refund click.
     */
    TextButtonDialog confirmRefundDialog;


    /**
     * Must run before setListener and initData, which use these fields without null checks.
     */
    private void bindViews(View view) {
        mCv_customer_details = (CardView) view.findViewById(R.id.cv_customer_details);
        mCv_account_info = (CardView) view.findViewById(R.id.cv_account_info);

        mIv_customer_details = (ImageView) view.findViewById(R.id.iv_customer_details);
        mTv_sn = (TextView) view.findViewById(R.id.tv_sn);

        mTv_short_name = (TextView) view.findViewById(R.id.tv_short_name);
        mTv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
        mTv_name = (TextView) view.findViewById(R.id.tv_name);
        mTv_region = (TextView) view.findViewById(R.id.tv_region);
        mTv_address = (TextView) view.findViewById(R.id.tv_address);
        mTv_contact = (TextView) view.findViewById(R.id.tv_contact);

        mIv_modify_contact = (ImageView) view.findViewById(R.id.iv_modify_contact);
        mTv_card_id = (TextView) view.findViewById(R.id.tv_card_id);
        mTv_credit_code = (TextView) view.findViewById(R.id.tv_credit_code);
        mTv_customer_commissioner = (TextView) view.findViewById(R.id.tv_customer_commissioner);
        mTv_note = (TextView) view.findViewById(R.id.tv_note);
        mTv_score = (TextView) view.findViewById(R.id.tv_score);

        mIv_account_info = (ImageView) view.findViewById(R.id.iv_account_info);
        mTv_add_account = (TextView) view.findViewById(R.id.tv_add_account);
        mLin_account_info = (LinearLayout) view.findViewById(R.id.lin_account_info);

        ll_card_id = (LinearLayout) view.findViewById(R.id.ll_card_id);
        ll_credit_code = (LinearLayout) view.findViewById(R.id.ll_credit_code);
        mLin_account_contacts = (LinearLayout) view.findViewById(R.id.lin_account_contacts);
        mLin_customer_contacts = (LinearLayout) view
                .findViewById(R.id.lin_customer_contacts);
    }

    @Override
    protected View initView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_order_detail,
                container, false);

        bindViews(view);
        //如果帐号布局下没有子控件，先隐藏帐号布局
        if (mLin_account_info.getChildCount() < 1) {
            mLin_account_info.setVisibility(View.GONE);
        }

        setListener();
        return view;
    }

    private void setListener() {
        // Opens AddAccountDialog with a null entity, so the dialog starts with no account filled
        // in.
        mTv_add_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountDialog dialog = new AddAccountDialog(getContext(), null,
                        new AddAccountDialog.OnAddSureClickListener() {
                            @Override
                            public void onClick(AccountEntity entity) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("Token", UserTokenUtil.getToken(getContext()));
                                    object.put("Name", entity.getName());
                                    object.put("BankName", entity.getBankName());
                                    object.put("BankNumber", entity.getBankNumber());
                                    // The customer id comes from the order held by the host
                                    // activity, not from the dialog's entity.
                                    object.put("CustomerId", ((CustomerOrderDetailActivity) getActivity())
                                            .mCustomerOrder.getId());
                                    // IsCash is always sent as false from this screen, both when
                                    // adding and when editing.
                                    object.put("IsCash", false);
                                    object.put("Remark", entity.getRemark());
                                    CustomerOrderNetWork.addAccount(object.toString(), new CallBackListener() {
                                        @Override
                                        public void onCallBackCompleted(Msg msg) {
                                            if (msg != null) {
                                                // The server message is shown whether the add
                                                // succeeded or failed.
                                                Toast.makeText(getContext(), msg.getMsg(), Toast.LENGTH_SHORT).show();
                                                if (msg.getSuccess()) {
                                                    // On success nothing is added locally; the whole
                                                    // order is reloaded through the activity. The cast
                                                    // and the call sit in a try so a null or other host
                                                    // does not throw out of the callback.
                                                    try {
                                                        //刷新订单
                                                        CustomerOrderDetailActivity customerOrderDetailActivity = (CustomerOrderDetailActivity) getActivity();
                                                        customerOrderDetailActivity.getCustomerOrderDetail();
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        });
                dialog.show();
            }
        });
        // Collapses or expands the customer details card; the arrow points down while it is hidden
        // and up while it is shown.
        mIv_customer_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCv_customer_details.getVisibility() == View.VISIBLE) {
                    mCv_customer_details.setVisibility(View.GONE);
                    mIv_customer_details
                            .setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.img_arrow_down));
                } else {
                    mCv_customer_details.setVisibility(View.VISIBLE);
                    mIv_customer_details
                            .setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.img_arrow_up));
                }

            }
        });
        // Same toggle for the account card; addAccountView always leaves this card open with the
        // up arrow.
        mIv_account_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCv_account_info.getVisibility() == View.VISIBLE) {
                    mCv_account_info.setVisibility(View.GONE);
                    mIv_account_info
                            .setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.img_arrow_down));
                } else {
                    mCv_account_info.setVisibility(View.VISIBLE);
                    mIv_account_info
                            .setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.img_arrow_up));
                }

            }
        });
    }

    @Override
    public void initData() {
        // With a null order every view keeps its layout default and no rows are added.
        CustomerOrder customerOrder = ((CustomerOrderDetailActivity) getActivity()).mCustomerOrder;
        if (customerOrder != null) {
            mTv_short_name.setText(customerOrder.getShortName());
            mTv_name.setText(customerOrder.getName());
            // A missing district shows as an empty region instead of throwing.
            mTv_region.setText(customerOrder.getDistrict() != null ?
                    customerOrder.getDistrict().getFillName() : "");
            mTv_address.setText(customerOrder.getAddress());
            List<CustomerContact> contactList = customerOrder.getCustomerContacts();
            if (contactList != null && contactList.size() > 0) {
                // Each contact i (counted from 0) adds two rows, labelled with i + 1, e.g. two
                // contacts give 联系人1, 电话1, 联系人2, 电话2. Rows are appended without clearing the
                // container first.
                for (int i = 0; i < contactList.size(); i++) {
                    CustomerContact c = contactList.get(i);
                    mLin_customer_contacts.addView(newContactsInfoView("联系人" + (i + 1) + "：",
                            c.getContactUser()));
                    mLin_customer_contacts.addView(newContactsInfoView("电话" + (i + 1) + "：",
                            c.getContactPhone()));

                }
            }
            // A personal customer shows the ID card row and hides the credit code row; any other
            // customer shows the credit code and hides the ID card row.
            if (customerOrder.getIsPersonal()) {
                //如果是个人
                mTv_card_id.setText(customerOrder.getIDCode());
                ll_credit_code.setVisibility(View.GONE);
            } else {
                mTv_credit_code.setText(customerOrder.getCreditID());
                ll_card_id.setVisibility(View.GONE);
            }
            List<CustomerContact> accountantList = customerOrder.getAccountantContacts();
            if (accountantList != null && accountantList.size() > 0) {
                // Accountant contacts use the same two-row pattern, labelled 财务n and 财务电话n.
                for (int i = 0; i < accountantList.size(); i++) {
                    CustomerContact c = accountantList.get(i);
                    mLin_account_contacts.addView(newContactsInfoView("财务" + (i + 1) + "：",
                            c.getContactUser()));
                    mLin_account_contacts.addView(newContactsInfoView("财务电话" + (i + 1) + "：",
                            c.getContactPhone()));
                }
            }
            mTv_customer_commissioner.setText(customerOrder.getClientManager().getName());
            mTv_note.setText(customerOrder.getRemarks());
            // Concatenating with an empty string hands setText a CharSequence; a bare int would be
            // taken as a string resource id.
            mTv_score.setText("" + customerOrder.getCreditScore());
            mTv_order_state.setText(customerOrder.getApprovalState());
            // Kept so that edits made in account rows can be written back to the same entities.
            mAccountList = customerOrder.getAccounts();
            initAccount();
        }
    }

    /**
     * Rebuilds the view list, then adds one row per account in list order; a null or empty list
     * adds no rows, so the container stays hidden.
     */
    private void initAccount() {
        mAccountViewList = new ArrayList<>();
        if (mAccountList != null && mAccountList.size() > 0) {
            for (AccountEntity accountEntity : mAccountList) {
                addAccountView(accountEntity);
            }
        }
    }

    /**
     * 添加账户信息
     *
     * @param accountEntity
     */
    private void addAccountView(final AccountEntity accountEntity) {
        // Inflated with no parent; it is attached to mLin_account_info at the end of this method.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_order_account_info, null);
        ((TextView) view.findViewById(R.id.tv_account_name)).setText(accountEntity.getName());
        ((TextView) view.findViewById(R.id.tv_bank)).setText(accountEntity.getBankName());
        ((TextView) view.findViewById(R.id.tv_bank_id)).setText(accountEntity.getBankNumber());
        ((TextView) view.findViewById(R.id.tv_balance)).setText(StringAppUtil.formatDecimal(accountEntity.getAmount(), 2));
        ((TextView) view.findViewById(R.id.tv_account_type)).setText(accountEntity.getIsCash() ?
                "私户" : "公户");
        ((TextView) view.findViewById(R.id.tv_tel)).setText(accountEntity.getRemark());
        final TextView tv_refund = (TextView) view.findViewById(R.id.tv_refund);
        // Captured once when the row is built: an empty amount becomes "0.00", otherwise the
        // amount is formatted to two decimals. The refund check and dialog always use this
        // captured value, even after the row is edited.
        final String balance = TextUtils.isEmpty(accountEntity.getAmount()) ? "0.00" : StringAppUtil.formatDecimal(accountEntity.getAmount(), 2);
        tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance such as "0.00" compares equal to zero, so a toast is shown and no
                // dialog opens; "12.50" passes. If the string does not parse as a BigDecimal, the
                // exception is ignored and the dialog still opens.
                try {
                    BigDecimal bdBalance = new BigDecimal(balance);
                    if (bdBalance.compareTo(BigDecimal.ZERO) <= 0) {
                        Toast.makeText(mContext, "账户金额为0，不能申请退款", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {

                }
                // One listener handles both dialog buttons by switching on the clicked view's id.
                confirmRefundDialog = new TextButtonDialog(mContext,
                        R.style.progress_dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm_ok:     //确认
                                // The dialog is closed before the request is built, so it is gone
                                // while the call runs.
                                confirmRefundDialog.dismiss();
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("Token", UserTokenUtil.getToken(getContext()));
                                    // The refund request carries only the token and the account
                                    // Id; the amount is not sent.
                                    object.put("Id", accountEntity.getId());

                                    CustomerOrderNetWork.refundAccount(object.toString(), new CallBackListener() {
                                        @Override
                                        public void onCallBackCompleted(Msg msg) {
                                            if (msg != null) {
                                                // Success shows a fixed confirmation, failure shows
                                                // the server message, and a null reply shows
                                                // nothing. The row itself is not changed either way.
                                                if (msg.getSuccess()) {
                                                    Toast.makeText(getContext(), "已提交退款申请", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getContext(), msg.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                                break;
                            case R.id.btn_confirm_cancel: //取消
                                confirmRefundDialog.dismiss();
                                break;
                        }
                    }
                });
                // The text shows the captured balance, e.g. 退款金额：12.50, on a line above the
                // confirmation question.
                confirmRefundDialog.setDialogContent("退款金额：" + balance + "\n确认提交退款申请？", 15);

                confirmRefundDialog.show();
            }
        });
        // Shows the container that initView hid while it was empty.
        if (mLin_account_info.getVisibility() == View.GONE) {
            mLin_account_info.setVisibility(View.VISIBLE);
        }
        // The check runs before addView below, so only the row that goes into an empty container
        // hides its divider.
        if (mLin_account_info.getChildCount() < 1) {
            //如果是第一个条目，则把分割线隐藏
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // The edit dialog starts from this row's entity. The request sends the same fields as an
        // add, plus the Id that picks the account to update.
        view.findViewById(R.id.iv_modify_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountDialog dialog = new AddAccountDialog(mContext, accountEntity,
                        new AddAccountDialog.OnAddSureClickListener() {
                            @Override
                            public void onClick(final AccountEntity entity) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("Token", UserTokenUtil.getToken(getContext()));
                                    object.put("Name", entity.getName());
                                    object.put("BankName", entity.getBankName());
                                    object.put("BankNumber", entity.getBankNumber());
                                    object.put("CustomerId", ((CustomerOrderDetailActivity) getActivity())
                                            .mCustomerOrder.getId());
                                    object.put("IsCash", false);
                                    object.put("Remark", entity.getRemark());
                                    object.put("Id", entity.getId());
                                    CustomerOrderNetWork.editAccount(object.toString(), new CallBackListener() {
                                        @Override
                                        public void onCallBackCompleted(Msg msg) {
                                            if (msg != null) {
                                                Toast.makeText(getContext(), msg.getMsg(), Toast.LENGTH_SHORT).show();
                                                // On success this row's views are refreshed from the
                                                // dialog's entity, including the balance text. The
                                                // refund balance captured above keeps its old value.
                                                if (msg.getSuccess()) {
                                                    ((TextView) view.findViewById(R.id.tv_account_name)).setText(entity.getName());
                                                    ((TextView) view.findViewById(R.id.tv_bank)).setText(entity.getBankName());
                                                    ((TextView) view.findViewById(R.id.tv_bank_id)).setText(entity.getBankNumber());
                                                    ((TextView) view.findViewById(R.id.tv_balance)).setText(StringAppUtil.formatDecimal(entity.getAmount(), 2));
                                                    ((TextView) view.findViewById(R.id.tv_account_type)).setText(entity.getIsCash() ?
                                                            "私户" : "公户");
                                                    ((TextView) view.findViewById(R.id.tv_tel)).setText(entity.getRemark());
                                                    //同步更新集合中同一帐号的数据
                                                    for (AccountEntity en : mAccountList) {
                                                        if (en.getId().equals(entity.getId())) {
                                                            en.setName(entity.getName());
                                                            en.setBankName(entity.getBankName());
                                                            en.setBankNumber(entity.getBankNumber());
                                                            en.setRemark(entity.getRemark());
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        });
                dialog.show();
            }
        });


        // Records the row, attaches it, and forces the account card open with the up arrow so the
        // new row is visible.
        mAccountViewList.add(view);
        mLin_account_info.addView(view);
        mCv_account_info.setVisibility(View.VISIBLE);
        mIv_account_info.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_arrow_up));

    }

    /**
     * 动态添加联系人信息
     *
     * @param title 联系人或者电话
     * @param info  显示的内容
     */
    public View newContactsInfoView(String title, String info) {
        // Builds one title/value row for the contact lists. It is inflated with no parent, and the
        // caller adds it to a container.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_contacts_info, null);
        TextView tvTitle = (TextView) view
                .findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvInfo.setText(info);
        return view;
    }

}
