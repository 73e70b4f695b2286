/*
 * Shows the signed-in user's profile, fetched with the stored token, and picks a region icon by
 * matching the department text against a fixed list of city names. A receiver registered in
 * initView and released in onDestroy updates the phone number when the phone-change broadcast
 * arrives. Clicks open ModifyPhoneActivity or go back.
 */
package com.valtezo.view.activity.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.component.shadowtools.ShadowProperty;
import com.melmevio.projectlib.component.shadowtools.ShadowViewHelper;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.DensityUtil;

/*
*个人资料
 */
public class EmployeeInfoActivity extends BaseActivity implements View.OnClickListener {

    //姓名
    private TextView tv_name;
    //账户ID
    private TextView tv_account;
    //手机号
    private TextView tv_phone;
    //地域
    private TextView tv_department;
    //身份
    private TextView tv_position;
    //图标
    private ImageView iv_icon = null;

    /**
     * getIconResId checks these names in this order and uses the first one found in the department
     * text, so their order decides ties.
     */
    private String[] department = {
            "成都", "广州", "合肥",
            "洛阳", "上海", "武汉",
            "西安", "郑州"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employee_info);
        //注册广播———— "intent_filter_string_zwgwlis_after_modify_phone"
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_filter_string_zwgwlis_after_modify_phone");
        // The receiver is registered here and unregistered in onDestroy, so it only delivers while
        // this activity exists.
        registerReceiver(mReceiver,filter);
        //顶部Toolbar
        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        View view = topTitleBar.findViewById(R.id.tvNavBack);
        view.setOnClickListener(this);
        //阴影效果
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(Color.argb(119, 0, 0, 0)).setShadowDy(
                DensityUtil.dip2px(this,0.5f)).setShadowRadius(
                DensityUtil.dip2px(this,3f)),findViewById(R.id.ll_shadow_view), 0);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_account= (TextView) findViewById(R.id.tv_account);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_department= (TextView) findViewById(R.id.tv_department);
        tv_position= (TextView) findViewById(R.id.tv_position);
        //修改电话号码
        View view_modify= findViewById(R.id.v_modify_phone);
        view_modify.setOnClickListener(this);
        //地域图标
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    public void onDestroy(){
        if (mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /*
	*广播用于提示变更
	 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the phone-change action is handled; the "phone" extra replaces whatever number
            // is shown.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_modify_phone")) {
                String phone=intent.getStringExtra("phone");
                tv_phone.setText(phone);
            }
        }
    };

    /**
     * The icon is chosen by substring match, not equality. For example, a department of "上海分公司"
     * contains "上海" and gets the Shanghai icon. Text with none of the names keeps the default
     * icon. A null depart would throw, which is why the caller checks for an empty value first.
     */
    private int getIconResId(String depart){
        int res=R.drawable.img_depart_moren;
        if(depart.contains(department[0])){
            res=R.drawable.img_depart_chengdu;
        }else if(depart.contains(department[1])){
            res=R.drawable.img_depart_guangzhou;
        }else if(depart.contains(department[2])){
            res=R.drawable.img_depart_hefei;
        }else if(depart.contains(department[3])){
            res=R.drawable.img_depart_luoyang;
        }else if(depart.contains(department[4])){
            res=R.drawable.img_depart_shanghai;
        }else if(depart.contains(department[5])){
            res=R.drawable.img_depart_wuhan;
        }else if(depart.contains(department[6])){
            res=R.drawable.img_depart_xian;
        }else if(depart.contains(department[7])){
            res=R.drawable.img_depart_zhengzhou;
        }
        return res;
    }

    @Override
    protected void initData() {
        //获取个人资料信息
        Network.getPersonalInfo(UserTokenUtil.getToken(this), new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (msg!=null){
                    if (msg.getSuccess()){
                        if (msg.getData()!=null){
                            // The data is assumed to be a String array with at least five entries,
                            // in the order name, account, phone, department and position; index 3
                            // also drives the icon.
                            String[] resultData= (String[]) msg.getData();
                            tv_name.setText(resultData[0]);
                            tv_account.setText(resultData[1]);
                            tv_phone.setText(resultData[2]);
                            tv_department.setText(resultData[3]);
                            tv_position.setText(resultData[4]);
                            //加载logo
                            if (!TextUtils.isEmpty(resultData[3])){
                                iv_icon.setBackgroundResource(getIconResId(resultData[3]));
                            }
                        }
                    }else{
                        // A failed request shows the server's message, while a null msg changes
                        // nothing on screen.
                        Toast.makeText(EmployeeInfoActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_modify_phone: //修改电话界面
                Intent intent=new Intent(this,ModifyPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.tvNavBack://返回
                back();
                break;
        }
    }
}
