/*
 * Lets the user pick goods and hands the chosen list back to the caller as the activity result.
 * initData reads the selection type, supplier id and any already-selected goods from the intent,
 * then getNetworkList fills the list. For type 3 it uses goods passed in the intent; for other
 * types it fetches them from the network. The list then goes through loadData and refresh: case
 * 1001 groups goods by name under header rows and feeds back into case 1000, which marks goods
 * already in mSelectDataList as selected. onSelected and onClick share mSelectDataList, checking
 * price, stock and count rules that depend on mType before the list is returned.
 */
package com.valtezo.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.valtezo.view.R;
import com.valtezo.view.adapter.GoodsListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
* 描述:商品选择界面 <br>
 */
public class GoodsListActivity extends BaseActivity implements
        View.OnClickListener ,GoodsListAdapter.IGoodsListAdapterListener{

    private PtrClassicFrameLayout ptr_layout;
    private FrameLayout mFlEmptyView;
    private ListView lvf_list_data;
    private Button btn_ok;

    private List<Goods> mDataList = new ArrayList<>();
    private GoodsListAdapter mDataAdapter; //数据适配器
    /**
     * Type 0 and 3 require a positive price and enough stock, type 1 allows one priced item, and
     * any other value adds items without checks.
     */
    private int mType = 0; //选择类型
    /**
     * Shared by onSelected, loadData and onClick; it starts from the intent's goods_list, so
     * earlier picks stay marked and are returned again.
     */
    private ArrayList<Goods> mSelectDataList = null; //接受选中的数据
    private String mCurSupplierId = ""; //供应商id
    /**
     * Read only when mType is 3, where it replaces the network request as the source of goods.
     */
    private ArrayList<Goods> mInitDataList = null; //适用于采购配送的商品列表

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_list);

        TopTitleBar ttb_title_bar = findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
        ptr_layout = findViewById(R.id.ptr_layout);
        mFlEmptyView = findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);

        lvf_list_data = findViewById(R.id.lvf_list_data);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra("type",0);
        // May be null when the caller omits the extra; it is passed unchanged to
        // Network.getGoodsList.
        mCurSupplierId = getIntent().getStringExtra("supplier_id");
        //初始化传过来的数据
        Serializable list = getIntent().getSerializableExtra("goods_list");
        if (list!=null){
            mSelectDataList = (ArrayList<Goods>)list;
        }else {
            mSelectDataList = new ArrayList<>();
        }
        //适用于采购配送的商品列表
        Serializable init_list = getIntent().getSerializableExtra("init_goods_list");
        if (init_list!=null){
            mInitDataList = (ArrayList<Goods>)init_list;
        }else {
            mInitDataList = new ArrayList<>();
        }

        //配置列表相关信息
        mDataList = new ArrayList<>();
        mDataAdapter = new GoodsListAdapter(this,mType,this);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setAdapter(mDataAdapter);
        // With no rows, the ListView shows mFlEmptyView, which onClick also uses as a tap-to-retry
        // target.
        lvf_list_data.setEmptyView(mFlEmptyView);

        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getNetworkList();
            }
        });
        ptr_layout.setLastUpdateTimeRelateObject(this);
        getNetworkList();

    }

    /**
     * Ends the pull-to-refresh animation for both load paths: the network callback and refresh
     * case 1001.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvNavBack:
                back();
                break;
            // Tapping the empty view shows a loading state and repeats the same request as a
            // pull-to-refresh.
            case R.id.fl_empty_view:
                EmptyViewUtils.showLoading(mFlEmptyView);
                getNetworkList();
                break;
            case R.id.btn_ok://确定
                // Nothing is returned while the selection is empty, so the type 1 branch below can
                // safely read index 0.
                if (mSelectDataList == null || mSelectDataList.size() == 0) {
                    Toast.makeText(this,"请至少选择一个商品",Toast.LENGTH_SHORT).show();
                    return;
                }else if (mType == 0 || mType == 3){
                    for (Goods goods:mSelectDataList){
                        BigDecimal bd_price = new BigDecimal(goods.getPrice());
                        // BigDecimal.compareTo returns -1, 0 or 1, so "!= 1" rejects any price at
                        // or below zero, e.g. 0.00 gives 0 and counts as unpriced.
                        if (bd_price.compareTo(BigDecimal.ZERO) != 1 ){ //未定价
                            Toast.makeText(this,goods.getName()+
                                    "/"+goods.getStandard()+"/"+goods.getFormat()+"  未定价，请联系运营改价",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //检查库存是否足够
                        BigDecimal bd_weight = new BigDecimal(goods.getWeight());
                        BigDecimal bd_total_count = new BigDecimal(goods.getTotalCount());
                        // Blocks the item when the requested weight exceeds the stock total, e.g.
                        // weight 5 against stock 3 gives 1; equal values give 0 and pass.
                        if (bd_weight.compareTo(bd_total_count)==1){
                            Toast.makeText(this,goods.getName()+
                                    "/"+goods.getStandard()+"/"+goods.getFormat()+"  暂无库存，无法购买",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }else if (mType == 1){
                    if (mSelectDataList.size()>1){
                        Toast.makeText(this,"最多只能选择一个商品",Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        //查询是否定价

                        Goods goods = mSelectDataList.get(0);
                        BigDecimal bd_price = new BigDecimal(goods.getPrice());
                        if (bd_price.compareTo(BigDecimal.ZERO) != 1 ){ //未定价
                            Toast.makeText(this,goods.getName()+
                                            "/"+goods.getStandard()+"/"+goods.getFormat()+"  未定价，请联系运营改价",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                Intent intent = new Intent();
                // Uses the same key the activity reads in initData, so the caller can pass this
                // list back in to restore the selection.
                intent.putExtra("goods_list",mSelectDataList);
                setResult(Activity.RESULT_OK,intent);
                back();
                break;
        }
    }

    @Override
    protected Object loadData(int what, Object params) {
        Msg msg = new Msg();
        switch (what){
            // Marks each fetched good whose id matches any selected good with selectState 1. It
            // compares every fetched item against every selected one, and success is set only when
            // params is a List.
            case 1000:
                if (params != null && params instanceof List){
                    List<Goods> tempList = (List)params;

                    int select_size = mSelectDataList.size();
                    int temp_size = tempList.size();
                    for (int i=0;i<temp_size;i++){
                        Goods tempData = tempList.get(i);
                        for (int j = 0;j<select_size;j++){
                            if (tempData.getId().equals( mSelectDataList.get(j).getId())){
                                tempData.setSelectState(1);
                                break;
                            }
                        }
                    }

                    msg.setSuccess(true);
                    msg.setData(tempList);
                }
                break;
            case 1001:
                if (params != null && params instanceof List){//显示特定的品种
                    List<Goods> tempList = (List)params;
                    // LinkedHashMap keeps names in order of first appearance, so goods sharing a
                    // name stay grouped without reordering the groups.
                    LinkedHashMap<String,List<Goods>> map = new LinkedHashMap<>();
                    for (Goods goods:tempList){
                        // Each real item starts with count 1 and orderNum 1, which separates it
                        // from the orderNum 0 header rows added below.
                        goods.setCount(1);
                        goods.setOrderNum(1);
                        String name = goods.getName();
                        if (!map.containsKey(name)){
                            List<Goods> dataList = new ArrayList<>();
                            dataList.add(goods);
                            map.put(name,dataList);
                        }else {
                            List<Goods> dataList = map.get(name);
                            if (dataList != null){
                                dataList.add(goods);
                            }
                        }
                    }

                    List<Goods> dataList = new ArrayList<>();
                    // For each name, a bare Goods with only the name and orderNum 0 goes before
                    // that group. For example, A1, B1, A2 becomes header A, A1, A2, header B, B1.
                    for( Map.Entry<String, List<Goods>> entry : map.entrySet()) {
                        Goods data = new Goods();
                        data.setName(entry.getKey());
                        data.setOrderNum(0);
                        dataList.add(data);
                        dataList.addAll(entry.getValue());
                    }
                    // Success is not set here; refresh case 1001 checks only the data and sends it
                    // through case 1000, which marks selections and sets success.
                    msg.setData(dataList);
                }
                break;
        }
        return msg;
    }

    @Override
    protected void refresh(int what, Object params) {
        Msg msg = (Msg)params;
        mDialog.cancel();
        switch (what){
            case 1000:
                if (msg != null && msg.getSuccess()){
                    if (msg.getData() != null){
                        List<Goods> tempList = (List)msg.getData();
                        // An empty or failed result leaves the previous mDataList in place; the
                        // empty view shows only if that list is also empty.
                        if (tempList != null && tempList.size() > 0){
                            mDataList = tempList;
                            // The adapter is created in initData, so the usual path is the else
                            // branch, which swaps the list and notifies the view.
                            if (mDataAdapter == null){
                                mDataAdapter = new GoodsListAdapter(this,mType,this);
                                mDataAdapter.setDataList(mDataList);
                                lvf_list_data.setAdapter(mDataAdapter);
                            }else {
                                mDataAdapter.setDataList(mDataList);
                                mDataAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                if (mDataList == null || mDataList.size() <= 0){
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
                break;
            case 1001:
                if (msg != null && msg.getData() != null){
                    // Sends the grouped list back through case 1000 so goods already selected are
                    // marked before display.
                    runLoadThread(1000,msg.getData());//跳转处理方法
                }
                // Type 3 never goes through the network callback, so the refresh animation is
                // ended here instead.
                onLoaded();
                break;
        }
    }

    //网络请求
    private void getNetworkList(){
        // Type 3 loads no goods from the network and only regroups the list passed in the intent.
        if (mType == 3){ //采购配送
            runLoadThread(1001,mInitDataList);
        }else {
            Network.getGoodsList(UserTokenUtil.getToken(this), mCurSupplierId, new CallBackListener() {
                @Override
                public void onCallBackCompleted(Msg msg) {
                    // Refreshing stops before the result is checked, so both success and failure
                    // end the animation.
                    onLoaded();
                    if (msg != null && msg.getSuccess() && msg.getData() != null){
                        runLoadThread(1000,msg.getData());//跳转处理方法
                    }else {
                        EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                    }
                }
            });
        }
    }

    /**
     * The adapter calls this after changing the item's selectState, so 0 means it was just
     * unticked and any other value means it was just ticked.
     */
    @Override
    public void onSelected(Goods goods) {
        //查询是否已经选择
        int size = mSelectDataList.size();
        if (goods.getSelectState() == 0 ){
            // Removes only the first selected entry with the same id.
            for (int i=0;i<size;i++){
                if (goods.getId().equals(mSelectDataList.get(i).getId())){
                    mSelectDataList.remove(i);
                    break;
                }
            }
        }else {
            // Finds the row for this id so a rejected tick can be cleared there; if no row
            // matches, row 0 is reset instead.
            int position = 0;
            for (int i = 0;i<mDataList.size();i++){
                if (goods.getId().equals( mDataList .get(i).getId())){
                    position = i;
                    break;
                }
            }

            if (mType == 0 || mType == 3){
                //查询是否定价
                BigDecimal bd_price = new BigDecimal(goods.getPrice());
                if (bd_price.compareTo(BigDecimal.ZERO) != 1 ){ //未定价
                    Toast.makeText(this,goods.getName()+
                            "/"+goods.getStandard()+"/"+goods.getFormat()+"  未定价，请联系运营改价",
                            Toast.LENGTH_SHORT).show();
                    // Clearing the state and notifying the adapter unticks the row on screen,
                    // because the item was never added to the selection.
                    mDataList.get(position).setSelectState(0);
                    mDataAdapter.notifyDataSetChanged();
                    return;
                }

                //检查库存是否足够
                BigDecimal bd_weight = new BigDecimal(goods.getWeight());
                BigDecimal bd_total_count = new BigDecimal(goods.getTotalCount());
                // Same stock rule as in onClick, e.g. weight 2 against stock 1 is refused here at
                // tick time.
                if (bd_weight.compareTo(bd_total_count)==1){
                    Toast.makeText(this,goods.getName()+
                                    "/"+goods.getStandard()+"/"+goods.getFormat()+"  暂无库存，无法购买",
                            Toast.LENGTH_SHORT).show();
                    mDataList.get(position).setSelectState(0);
                    mDataAdapter.notifyDataSetChanged();
                    return;
                }

                mSelectDataList.add(goods);
            }else if (mType == 1){
                // Type 1 allows a single item, so any earlier pick blocks a second tick until the
                // first is unticked.
                if (mSelectDataList.size()>0){
                    Toast.makeText(this,"最多只能选择一个商品",Toast.LENGTH_SHORT).show();
                    mDataList.get(position).setSelectState(0);
                    mDataAdapter.notifyDataSetChanged();
                    return;
                }else {
                    //查询是否定价
                    BigDecimal bd_price = new BigDecimal(goods.getPrice());
                    if (bd_price.compareTo(BigDecimal.ZERO) != 1 ){ //未定价
                        Toast.makeText(this,goods.getName()+
                                        "/"+goods.getStandard()+"/"+goods.getFormat()+"  未定价，请联系运营改价",
                                Toast.LENGTH_SHORT).show();
                        mDataList.get(position).setSelectState(0);
                        mDataAdapter.notifyDataSetChanged();
                        return;
                    }

                    mSelectDataList.add(goods);
                }
            }else {
                // Types other than 0, 1 and 3 add the item without checking price or stock, and
                // ticking does not check for an id already in the list.
                mSelectDataList.add(goods);
            }
        }
    }
}
