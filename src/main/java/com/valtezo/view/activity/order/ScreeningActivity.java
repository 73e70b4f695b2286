/*
 * Collects order filter choices for the list named by the "type" extra and returns them to the
 * caller through setResult. initData builds the state options for that type and shows them in a
 * grid of check boxes whose listener keeps at most one box checked. It also tracks start and end
 * dates from two pickers that both default to today. Confirm packs the dates, the checked option's
 * id and the type into a result Intent, while reset returns blank values instead. bindViews
 * assigns the view fields in initView, and initData dereferences them, so it depends on them being
 * set first.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.liangmutian.mypicker.PickTimeView;
import com.valtezo.view.R;
import com.valtezo.view.fragment.order.CustomerOrderFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;
import com.valtezo.view.fragment.order.PaymentOrderFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;
import com.valtezo.view.fragment.order.PurchaseOrderFragment;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.component.GridView.GridViewForScrollView;
import com.melmevio.projectlib.entity.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单模块筛选条件的弹出框
 */

public class ScreeningActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult by both the reset and confirm actions, so the caller
     * receives either outcome under one code.
     */
    public static final int RESULT_ID = 2001;
    private ImageView mIv_date, mIv_state;
    private TextView mTv_reset, mTv_sure;
    private GridViewForScrollView mGvsv_state;
    private GvAdapter adapter;
    //选中状态的position
    private int checkPosition = -1;
    /**
     * Filter options for the current type. Adapter position i shows element i, and the confirm
     * handler reads the chosen id by that same index.
     */
    private List<BaseEntity> mStateList;
    //控制时间布局的显示和隐藏
    private LinearLayout mLin_date;
    //开始时间和结束时间PickTimeView
    private PickTimeView ptv_start, ptv_end;
    //展示的类型
    private String mScreeningType;
    /**
     * Shared by both picker callbacks, it produces day-only strings with no time part; the confirm
     * handler appends the end-of-day time to the end date only.
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Start of the range as a yyyy-MM-dd string, set to today in initData and replaced on every
     * start-picker selection.
     */
    private String startDate;
    /**
     * End of the range, kept like startDate but driven by the end picker.
     */
    private String endDate;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_screening);
        //公共标题
        TopTitleBar ttbTitleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        //返回按钮
        ttbTitleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);
        // Must follow setContentView, since every lookup searches the layout inflated above.
        bindViews();
    }

    @Override
    protected void initData() {
        // The caller's fragment class name selects which option set getStateList builds, and it is
        // echoed back in every result.
        mScreeningType = getIntent().getStringExtra("type");
        //订单状态的集合对象
        mStateList = new ArrayList<BaseEntity>();
        // mStateList was just created, so getStateList takes its clear branch and only appends the
        // options.
        getStateList(mScreeningType);
        adapter = new GvAdapter();
        // The adapter reads mStateList directly, so the list is filled before it is attached.
        mGvsv_state.setAdapter(adapter);
        mGvsv_state.setFocusable(false);

        //选中开始日期和结束日期
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates start as today, so confirming without touching a picker yields a range
        // covering only today, ending at 23:59:59.
        String date = sDateFormat.format(new Date());
        ptv_start.setViewType(1);
        startDate = date;
        ptv_start.setOnSelectedChangeListener(new PickTimeView.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView view, long timeMillis) {
                // Runs on each selection change, so only the last value chosen is kept.
                startDate = sdfDate.format(timeMillis);
            }
        });
        ptv_end.setViewType(1);
        endDate = date;
        ptv_end.setOnSelectedChangeListener(new PickTimeView.onSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView view, long timeMillis) {
                endDate = sdfDate.format(timeMillis);
            }
        });

        mIv_date.setOnClickListener(this);
        mIv_state.setOnClickListener(this);
        mTv_reset.setOnClickListener(this);
        mTv_sure.setOnClickListener(this);
    }

    private void bindViews() {
        mIv_date = (ImageView) findViewById(R.id.iv_date);
        mIv_state = (ImageView) findViewById(R.id.iv_state);
        mTv_reset = (TextView) findViewById(R.id.tv_reset);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
        mGvsv_state = (GridViewForScrollView) findViewById(R.id.gvsv_state);
        ptv_start = (PickTimeView) findViewById(R.id.ptv_start);
        ptv_end = (PickTimeView) findViewById(R.id.ptv_end);
        mLin_date = (LinearLayout) findViewById(R.id.lin_date);
    }

    /**
     * Rebuilds mStateList in place: a null list is created, an existing one cleared, then the
     * options for the matching fragment class are appended in display order. The customer type, or
     * a type matching no branch, leaves the list empty and the grid shows no rows.
     */
    private void getStateList(String type){
        if (mStateList == null){
            mStateList = new ArrayList<BaseEntity>();
        }else{
            mStateList.clear();
        }
        if (type.equals(PlanOrderFragment.class.getName())){
            mStateList.add(new BaseEntity("0","待确认"));
            mStateList.add(new BaseEntity("1","驻厂确认"));
            mStateList.add(new BaseEntity("2","已发货"));
            mStateList.add(new BaseEntity("4","已结算"));
            mStateList.add(new BaseEntity("7","审核通过"));
            mStateList.add(new BaseEntity("6","已取消"));
            mStateList.add(new BaseEntity("","查看全部"));
        }else if(type.equals(LockOrderFragment.class.getName())){
            mStateList.add(new BaseEntity("3","审批中"));
            mStateList.add(new BaseEntity("4","已暂停"));
            mStateList.add(new BaseEntity("9","已退款"));
            mStateList.add(new BaseEntity("7","审核通过"));
            mStateList.add(new BaseEntity("","查看全部"));
        }else if(type.equals(PurchaseOrderFragment.class.getName())){
            mStateList.add(new BaseEntity("1","审批中"));
            mStateList.add(new BaseEntity("2","采购中"));
            mStateList.add(new BaseEntity("6","已入库"));
            mStateList.add(new BaseEntity("3","已取消"));
            mStateList.add(new BaseEntity("4","完成采购"));
            mStateList.add(new BaseEntity("7","已发货"));
            mStateList.add(new BaseEntity("","查看全部"));
        }else if(type.equals(PaymentOrderFragment.class.getName())){
            mStateList.add(new BaseEntity("1","待确认"));
            mStateList.add(new BaseEntity("3","已通过"));
            mStateList.add(new BaseEntity("2","已驳回"));
            mStateList.add(new BaseEntity("","查看全部"));
        }else if(type.equals(CustomerOrderFragment.class.getName())){

        }
    }
    /**
     * Renders each option as a check box and enforces single selection through the shared
     * checkPosition field.
     */
    private class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStateList == null ? 0 : mStateList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStateList == null ? null : mStateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses convertView through the ViewHolder tag, so the three child lookups happen
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ScreeningActivity.this).inflate(R.layout.item_screening_state, null);
                holder.cb_state = (CheckBox) convertView.findViewById(R.id.cb_state);
                holder.v_bottom_line = convertView.findViewById(R.id.v_bottom_line);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseEntity baseEntity = mStateList.get(position);
            holder.cb_state.setText(baseEntity.getName());
            //是否选中的状态设置监听事件
            holder.cb_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking the previous box re-enters this listener with isChecked false
                        // for that row, which restyles it and sets checkPosition to -1 before the
                        // next line stores the new position. Example: with row 2 checked, checking
                        // row 4 unchecks row 2, then checkPosition becomes 4.
                        if (checkPosition > -1) {
                            CheckBox checkBox = (CheckBox) mGvsv_state.getChildAt(checkPosition).findViewById(R.id.cb_state);
                            checkBox.setChecked(false);
                        }
                        checkPosition = position;
                        holder.v_bottom_line.setVisibility(View.VISIBLE);
                        holder.iv_selected.setVisibility(View.VISIBLE);
                        holder.cb_state.setTextColor(getResources().getColor(R.color.bg_common_blue));
                    } else {
                        // Unchecking the current box by tapping it again leaves no selection.
                        checkPosition = -1;
                        holder.v_bottom_line.setVisibility(View.GONE);
                        holder.iv_selected.setVisibility(View.GONE);
                        holder.cb_state.setTextColor(getResources().getColor(R.color.black_333333));
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            //订单状态
            CheckBox cb_state;
            //下划线
            View v_bottom_line;
            //选中的状态的图片
            ImageView iv_selected;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_date:
                //日期布局的显示和隐藏
                if (mLin_date.getVisibility() == View.VISIBLE) {
                    mLin_date.setVisibility(View.GONE);
                    mIv_date.setImageDrawable(getResources().getDrawable(R.drawable.img_arrow_down));
                } else {
                    mLin_date.setVisibility(View.VISIBLE);
                    mIv_date.setImageDrawable(getResources().getDrawable(R.drawable.img_arrow_up));
                }
                break;
            case R.id.iv_state:
                // Same toggle as the date section, applied to the state grid and its arrow.
                if (mGvsv_state.getVisibility() == View.VISIBLE) {
                    mGvsv_state.setVisibility(View.GONE);
                    mIv_state.setImageDrawable(getResources().getDrawable(R.drawable.img_arrow_down));
                } else {
                    mGvsv_state.setVisibility(View.VISIBLE);
                    mIv_state.setImageDrawable(getResources().getDrawable(R.drawable.img_arrow_up));
                }
                break;
            case R.id.tv_reset:
                // Reset ignores the picker and grid choices and returns blank strings for all
                // three filters along with the type.
                Intent resetIntent = new Intent();
                // 传递开始时间
                resetIntent.putExtra("start_date", "");
                // 传递结束时间
                resetIntent.putExtra("end_date", "");
                // 传递状态
                resetIntent.putExtra("state", "");
                resetIntent.putExtra("type",mScreeningType);
                setResult(RESULT_ID, resetIntent);
                finish();
                break;
            case R.id.tv_sure:
                Intent filterIntent = new Intent();
                //开始时间和结束时间
                filterIntent.putExtra("start_date", startDate);
                // Appends the end-of-day time so the end bound covers the whole selected day; the
                // start date is sent without a time.
                filterIntent.putExtra("end_date", endDate + " 23:59:59");

                // Stays blank when no box is checked.
                String stateId = "";

                // Scans the grid's child views rather than reading checkPosition; child index i is
                // taken as list index i, and the first checked box found wins.
                for (int i = 0; i < mGvsv_state.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) mGvsv_state.getChildAt(i).findViewById(R.id.cb_state);
                    if (checkBox.isChecked()) {
                        stateId = mStateList.get(i).getId();
                        break;
                    }
                }
                // 传递状态
                filterIntent.putExtra("state", stateId);
                filterIntent.putExtra("type",mScreeningType);
                setResult(RESULT_ID, filterIntent);
                finish();
                break;
            case R.id.tvNavBack :
                back();
                break;
            default:
                break;
        }
    }
}
