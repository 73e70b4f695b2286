/*
 * Fills a read-only payment-order detail page from the PaymentOrder held by the hosting
 * PaymentOrderDetailActivity. initView inflates the layout and calls bindViews to look up each
 * text view. initData then copies the order's fields onto those views and relabels the date and
 * balance titles according to the payment status.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PaymentOrderDetailActivity;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.base.BaseFram;

/**
 * 回款单详情fragment
 */
public class PaymentOrderDetailFragment extends BaseFram {

    public final String title = "单据信息";

    private TextView mTv_order_state;

    private TextView mTv_balance;

    private TextView mTv_account;

    private TextView mTv_customer;

    private TextView mTv_pay_time;

    private TextView mTv_current_balance;

    private TextView mTv_remarks;

    private TextView tv_to_account;

    private TextView tv_payment_status;

    private TextView tv_empname;

    // “付款时间：”/“申请退款时间：”
    private TextView tv_date_title;
    // “账户当前余额：”/“申请退款金额：”
    private TextView tv_balance_title;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_order_detail, container, false);

        bindViews(view);

        return view;
    }

    /**
     * This must run before initData, because initData writes through all of these fields without
     * null checks.
     */
    private void bindViews(View view) {

        mTv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
        mTv_balance = (TextView) view.findViewById(R.id.tv_balance);
        mTv_account = (TextView) view.findViewById(R.id.tv_account);
        mTv_customer = (TextView) view.findViewById(R.id.tv_customer);
        mTv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
        mTv_current_balance = (TextView) view.findViewById(R.id.tv_current_balance);
        mTv_remarks = (TextView) view.findViewById(R.id.tv_remarks);

        tv_to_account = (TextView) view.findViewById(R.id.tv_to_account);
        tv_payment_status = (TextView) view.findViewById(R.id.tv_payment_status);
        tv_empname = (TextView) view.findViewById(R.id.tv_empname);
        tv_date_title = (TextView) view.findViewById(R.id.tv_date_title);
        tv_balance_title = (TextView) view.findViewById(R.id.tv_balance_title);

    }

    @Override
    protected void initData() {
        // The host must be a PaymentOrderDetailActivity with mPaymentOrder already set; the order
        // is dereferenced below without a null guard.
        PaymentOrder paymentOrder = ((PaymentOrderDetailActivity) getActivity()).mPaymentOrder;

        // 订单状态
        mTv_order_state.setText(paymentOrder.getState());
        // The sum goes through StringAppUtil.formatDecimal with 2 as the precision argument, the
        // same call used for the account balance.
        mTv_balance.setText(StringAppUtil.formatDecimal(paymentOrder.getSum(), 2));

        // 账户
        mTv_account.setText(paymentOrder.getAccount() != null ? paymentOrder.getAccount().getName() : "");
        mTv_customer.setText(paymentOrder.getName());
        // In the next statement the balance falls back to "0.00" when either the account or its
        // amount is null, so the field is never blank.
        mTv_pay_time.setText(paymentOrder.getPaymentTime());
        // 账户当前余额
        mTv_current_balance
                .setText(paymentOrder.getAccount() != null ? paymentOrder.getAccount().getAmount() != null ? StringAppUtil
                        .formatDecimal(paymentOrder.getAccount().getAmount(), 2) : "0.00" : "0.00");
        // A null remark, and below a null employee name, are shown as empty text.
        mTv_remarks.setText(paymentOrder.getRemark() != null ? paymentOrder.getRemark() : "");

        // The target account and the status name are passed through as-is, with no null fallback.
        tv_to_account.setText(paymentOrder.getToAccount());
        tv_payment_status.setText(paymentOrder.getPaymentStatusName());
        tv_empname.setText(paymentOrder.getEmpName() != null ? paymentOrder.getEmpName() : "");

        // Status "0" keeps the payment wording and status "1" switches both titles to refund
        // wording. An empty or any other status leaves the titles as the layout defines them.
        String paymentStatus = paymentOrder.getPaymentStatus();

        if (!TextUtils.isEmpty(paymentStatus)) {
            if (paymentStatus.equals("0")) {
                tv_date_title.setText("付款时间：");
                tv_balance_title.setText("账户当前余额：");
            } else if (paymentStatus.equals("1")) {
                tv_date_title.setText("申请退款时间：");
                tv_balance_title.setText("申请退款金额：");
            }
        }
    }

}
