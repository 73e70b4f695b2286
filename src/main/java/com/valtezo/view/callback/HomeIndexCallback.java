/*
 * Turns the home-page response into three results for the UI: an ordered list of metric tiles, a
 * two-element approval count array and a list of notice texts. It starts from the Msg built by
 * MsgCallBack's parsing and reads its data as a JSONObject. It builds a ShortCut for every metric
 * present, then uses the server's config arrays to decide which metric keys and menu keys to show.
 * Those choices are stored in static fields of HomeConfig, where other code can read them. The
 * tiles finally kept follow the order of HomeConfig.configuredIndexKeys.
 */
package com.valtezo.view.callback;

import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.ShortCut;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页首页信息 的callback 封装返回的信息
 * 数据，审批 信息集合
 */
public abstract class HomeIndexCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        // The parent's result is reused, and its data is replaced at the end even if something
        // inside the try block fails.
        Msg msg = super.parseNetworkResponse(response, id);
        List<ShortCut> dataList = new ArrayList<>();//动态配置--数据集合
        // Index 0 holds a_MyApprovalCount and index 1 holds a_ApprovalCount; either stays 0 when
        // its field is absent or null.
        int[] approvalCount = new int[]{0, 0};//待办动态配置---数据集合  待办审批 ---已审批
        List<String> unreadMsgList = new ArrayList<>();//未读的消息内容  数据集合
        try {
            JSONObject json = (JSONObject) msg.getData();
            // Candidate tiles, one per metric present in the JSON; only those whose key is chosen
            // later reach dataList.
            List<ShortCut> indexDataList = new ArrayList<>();
            if (!json.isNull("d_Stock")) {
                //今日库存
                ShortCut indexData = new ShortCut("d_Stock", "今日库存量");
                // Stock and volume fields pass 3 to formatDecimal, while amount and price fields
                // pass 2.
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_Stock"), 3));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_SalesVolume")) {
                //今日销售量
                ShortCut indexData = new ShortCut("d_SalesVolume", "今日销售量");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_SalesVolume"), 3));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_SalesAmount")) {//今日销售额
                ShortCut indexData = new ShortCut("d_SalesAmount", "今日销售额");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_SalesAmount"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_PurchaseVolume")) {//今日采购量
                ShortCut indexData = new ShortCut("d_PurchaseVolume", "今日采购量");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_PurchaseVolume"), 3));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_PurchaseAmount")) {//今日采购额
                ShortCut indexData = new ShortCut("d_PurchaseAmount", "今日采购额");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_PurchaseAmount"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_DeliveryVolume")) {//今日出库量
                ShortCut indexData = new ShortCut("d_DeliveryVolume", "今日出库量");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_DeliveryVolume"), 3));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_DeliveryAmount")) {//今日出库额
                ShortCut indexData = new ShortCut("d_DeliveryAmount", "今日出库额");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_DeliveryAmount"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_GPPrice")) {//今日钢坯价格
                ShortCut indexData = new ShortCut("d_GPPrice", "今日钢坯价格");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_GPPrice"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_LWPrice")) {//今日螺纹钢价格
                ShortCut indexData = new ShortCut("d_LWPrice", "今日螺纹钢价格");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_LWPrice"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_PLPrice")) {//今日盘螺价格
                ShortCut indexData = new ShortCut("d_PLPrice", "今日盘螺价格");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_PLPrice"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("d_XCPrice")) {
                //今日线材价格
                ShortCut indexData = new ShortCut("d_XCPrice", "今日线材价格");
                indexData.setValue(StringAppUtil.formatDecimal(json.getString("d_XCPrice"), 2));
                indexDataList.add(indexData);
            }
            if (!json.isNull("a_MyApprovalCount")) {
                approvalCount[0] = json.getInt("a_MyApprovalCount");
            }
            if (!json.isNull("a_ApprovalCount")) {
                approvalCount[1] = json.getInt("a_ApprovalCount");
            }
            // Entries without a Message value are skipped, so unreadMsgList can be shorter than
            // t_NoticeList.
            if (!json.isNull("t_NoticeList")) {
                JSONArray msgArray = json.getJSONArray("t_NoticeList");
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject msgJson = msgArray.getJSONObject(i);
                    if (!msgJson.isNull("Message")) {
                        unreadMsgList.add(msgJson.getString("Message"));
                    }
                }
            }

            // Keys the server allows as metric tiles; this list both sorts the c_PhoneConfig keys
            // and supplies the fallback.
            List<String> indexConfigList = new ArrayList<>();//拿到 数据的动态配置集合 只靠后台 判断
            if (!json.isNull("c_IndexsConfig")) {

                JSONArray configArray = json.getJSONArray("c_IndexsConfig");
                for (int i = 0; i < configArray.length(); i++) {
                    indexConfigList.add(configArray.getString(i));
                }
            }

            List<String> menuConfigList = new ArrayList<>();//待办动态配置------集合
            if (!json.isNull("c_MenusConfig")) {
                JSONArray configArray = json.getJSONArray("c_MenusConfig");
                for (int i = 0; i < configArray.length(); i++) {
                    menuConfigList.add(configArray.getString(i));
                }
            }

            // Both static lists are replaced on each parse that gets this far, so earlier choices
            // don't carry over; an exception thrown before this point leaves the previous values
            // in place.
            HomeConfig.configuredIndexKeys = new ArrayList<>();//再首页实际配置中使用---数据
            HomeConfig.configuredMenuKeys = new ArrayList<>();//首页快捷菜单的实际配置集合 ---待办
            // Each c_PhoneConfig key goes to the index list if it is an allowed metric, otherwise
            // to the menu list if it is allowed there. A key in both lists counts only as a
            // metric, and a key in neither is dropped. Example: index keys [d_Stock, d_GPPrice]
            // and menu keys [m1] with c_PhoneConfig [m1, d_GPPrice, zz] give index [d_GPPrice] and
            // menu [m1].
            if (!json.isNull("c_PhoneConfig")) {
                JSONArray configArray = json.getJSONArray("c_PhoneConfig");//手机端实际配置使用
                for (int i = 0; i < configArray.length(); i++) {
                    String key = configArray.getString(i);
                    if (indexConfigList.contains(key)) {
                        HomeConfig.configuredIndexKeys.add(key);//数据集合
                    } else if (menuConfigList.contains(key)) {
                        HomeConfig.configuredMenuKeys.add(key);//待办集合
                    }
                }
            }

            // With no usable phone choice, the first three server-allowed metric keys are used, or
            // fewer if that list is shorter.
            if (HomeConfig.configuredIndexKeys.size() == 0) {//没有实际配置 就按照后台 数据取前3项
                for (String key : indexConfigList) {
                    if (HomeConfig.configuredIndexKeys.size() < 3) {
                        HomeConfig.configuredIndexKeys.add(key);
                    } else {
                        break;
                    }
                }
            }

            // Order keys fill first and chart keys top up to six; for example, 4 order keys and 5
            // chart keys give all 4 orders plus the first 2 charts. This fallback reads
            // HomeConfig's authority lists, not this response.
            if (HomeConfig.configuredMenuKeys.size() == 0) {//待办快捷菜单没有实际配置 按照后台返回配置的数据
                //先拿订单 不足6个 拿图表 补齐6个
                for (String key : HomeConfig.orderKeysWithinAuthority) {
                    if (HomeConfig.configuredMenuKeys.size() < 6) {
                        HomeConfig.configuredMenuKeys.add(key);
                    } else {
                        break;
                    }
                }

                if (HomeConfig.configuredMenuKeys.size() < 6) {//补齐订单和图表
                    for (String key : HomeConfig.chartKeysWithinAuthority) {
                        if (HomeConfig.configuredMenuKeys.size() < 6) {
                            HomeConfig.configuredMenuKeys.add(key);
                        } else {
                            break;
                        }
                    }

                }
            }

            int size = HomeConfig.configuredIndexKeys.size();

            // Tiles follow the order of configuredIndexKeys rather than the JSON order. A chosen
            // key whose metric was missing from the response produces no tile, and the inner break
            // keeps at most one tile per key.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String key = HomeConfig.configuredIndexKeys.get(i);
                    for (ShortCut sh : indexDataList) {
                        if (key.equals(sh.getType())) {
                            dataList.add(sh);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // This sits outside the try, so whenever the parent parse returns, callers get the
        // Object[] of tile list, int[2] and notice list, possibly empty or zero.
        msg.setData(new Object[]{dataList, approvalCount, unreadMsgList});
        return msg;
    }

}
