/*
 * Shows the personal-center page: a version label, three rows that open the employee info, message
 * list and system settings screens, and a department icon. The icon keeps its layout image until
 * the roles broadcast arrives. The receiver then reads the fourth entry of a five-element
 * "personal_info" array and maps it to a drawable through getIconResId. The receiver is registered
 * while the view is built and unregistered in onDestroy.
 */
package com.valtezo.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.activity.personalcenter.EmployeeInfoActivity;
import com.valtezo.view.activity.personalcenter.MessageListActivity;
import com.valtezo.view.activity.personalcenter.SystemSettingActivity;
import com.valtezo.view.util.CommonUtil;
import com.melmevio.projectlib.base.BaseFram;

/**
 * @desc: 我的
 */
public class MineFragment extends BaseFram implements View.OnClickListener {

    /**
     * Matched by substring, in array order, against the department text; entry i pairs with the
     * i-th drawable branch in getIconResId.
     */
    private String department[] = {"成都", "广州", "合肥", "洛阳", "上海", "武汉", "西安", "郑州"};

    /**
     * Kept as a field so the receiver, which fires some time after the view is built, can reach
     * the icon; the receiver checks it for null first.
     */
    private ImageView iv_icon = null;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        TextView tv_version = view.findViewById(R.id.tv_version);
        // The version name from CommonUtil is appended after a "v", so a version name of 2.1 ends
        // the label with v2.1.
        tv_version.setText("当前版本：v" + CommonUtil.getVersionName(mContext));

        View ll_employee_information = view.findViewById(R.id.ll_employee_information);
        ll_employee_information.setOnClickListener(this);
        View ll_msg_list = view.findViewById(R.id.ll_msg_list);
        ll_msg_list.setOnClickListener(this);
        View ll_system_setting = view.findViewById(R.id.ll_system_setting);
        ll_system_setting.setOnClickListener(this);

        iv_icon = view.findViewById(R.id.iv_icon);

        // Listens for the roles broadcast so the icon can change once personal info is known;
        // onDestroy removes this receiver again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_filter_string_zwgwlis_after_get_roles");
        mContext.registerReceiver(broadcastReceiver, filter);

        return view;
    }

    @Override
    protected void initData() {
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_get_roles")) {
                String[] resultData = intent.getStringArrayExtra("personal_info");
                // Only an array of exactly five strings is used, and index 3 is taken as the
                // department; a null array, any other length or an empty department leaves the
                // icon unchanged.
                if (resultData != null && resultData.length == 5) {
                    String depart = resultData[3];

                    if (!TextUtils.isEmpty(depart)) {
                        if (iv_icon != null) {
                            iv_icon.setBackgroundResource(getIconResId(depart));
                        }
                    }
                }
            }
        }
    };

    /**
     * The first name contained in depart wins, so text holding two names gets the one listed
     * earlier in department; text with no match gets the default drawable.
     */
    private int getIconResId(String depart) {
        int id;
        if (depart.contains(department[0])) {
            id = R.drawable.img_depart_chengdu;
        } else if (depart.contains(department[1])) {
            id = R.drawable.img_depart_guangzhou;
        } else if (depart.contains(department[2])) {
            id = R.drawable.img_depart_hefei;
        } else if (depart.contains(department[3])) {
            id = R.drawable.img_depart_luoyang;
        } else if (depart.contains(department[4])) {
            id = R.drawable.img_depart_shanghai;
        } else if (depart.contains(department[5])) {
            id = R.drawable.img_depart_wuhan;
        } else if (depart.contains(department[6])) {
            id = R.drawable.img_depart_xian;
        } else if (depart.contains(department[7])) {
            id = R.drawable.img_depart_zhengzhou;
        } else {
            id = R.drawable.img_depart_moren;
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each row starts its screen with a plain intent that has no
        // extras.
        switch (v.getId()) {
            case R.id.ll_employee_information:
                Intent intent = new Intent(mContext, EmployeeInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_msg_list:
                intent = new Intent(mContext, MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_system_setting:
                intent = new Intent(mContext, SystemSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the receiver added in initView so broadcasts stop reaching this fragment once it
        // is destroyed.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
