/*
 * Decides which home screen menu entries and report entries a user may see, and how each entry is
 * drawn. buildMenuKeysWithinAuthority clears and refills two shared static lists from a permission
 * string, one for order menus and one for report or chart menus. getMenuTextDrawable then turns
 * any such key into a label and a 40dp square icon. Because the lists are static, the last rebuild
 * is what every reader sees until the next call.
 */
package com.valtezo.view.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valtezo.view.R;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 首页面板菜单和报表
 */
public class HomeConfig {

    /**
     * Shared and mutable, and never written by the methods here, so whatever code fills them owns
     * their contents.
     */
    public static List<String> configuredIndexKeys = new ArrayList<>();//用户已经配置的首页菜单列表
    public static List<String> configuredMenuKeys = new ArrayList<>();//用户还没配置的首页菜单列表

    /**
     * Rebuilt from scratch by buildMenuKeysWithinAuthority; keys appear in the order the
     * permission branches add them, each at most once.
     */
    public static List<String> orderKeysWithinAuthority = new ArrayList<>();//用户权限内的菜单
    public static List<String> chartKeysWithinAuthority = new ArrayList<>();//用户权限内的图表菜单

    public static String roles = "";

    //菜单资源key
    public static final String Order = "Order";
    /**
     * Each menu key here is both a value the authority lists can hold and a branch in
     * getMenuTextDrawable, so a key added to one must be added to the other.
     */
    public static final String LockOrder = "LockOrder";
    public static final String Purchase = "Purchase";
    public static final String Payment = "Payment";
    public static final String CustomerConfirm = "CustomerConfirm";
    public static final String Information = "Information";//报价资讯
    public static final String DayOrder = "DayOrder";
    public static final String ManagementDay = "ManagementDay";
    public static final String ReportPurchase = "ReportPurchase";//采购明细表
    public static final String DebtReport = "DebtReport";//应收账款报表
    public static final String NowDepotProfit = "NowDepotProfit";//库存进销表
    public static final String Dailysales = "Dailysales";//日采购销售情况
    public static final String Customer = "Customer";
    public static final String InfoCollection = "InfoCollection";
    public static final String TraderManage = "TraderManage";//贸易商管理

    //后台返回的统计图key
    public static final String d_PurchaseVolume = "d_PurchaseVolume";
    /**
     * These chart keys are not read by either method in this class.
     */
    public static final String d_SalesVolume = "d_SalesVolume";
    public static final String d_PurchaseAmount = "d_PurchaseAmount";
    public static final String d_SalesAmount = "d_SalesAmount";
    public static final String d_DeliveryVolume = "d_DeliveryVolume";
    public static final String d_DeliveryAmount = "d_DeliveryAmount";
    public static final String d_Stock = "d_Stock";
    public static final String d_GPPrice = "d_GPPrice";
    public static final String d_PLPrice = "d_PLPrice";
    public static final String d_LWPrice = "d_LWPrice";
    public static final String d_XCPrice = "d_XCPrice";

    /**
     * Function: 根据传过来的权限构建有权限显示的菜单列表或报表列表
     * @param auth
     */
    public static void buildMenuKeysWithinAuthority(String auth) {
        // Clearing first means a call with a smaller permission set drops keys granted by an
        // earlier call.
        orderKeysWithinAuthority.clear();
        chartKeysWithinAuthority.clear();

        // TextUtils.isEmpty is true for null as well as an empty string, so both return here with
        // the lists already cleared.
        if (TextUtils.isEmpty(auth)) {
            return;
        }

        if (auth.contains("A")) {
        }

        // Codes are matched with contains, so each digit anywhere in auth turns on its role
        // independently, and the order of digits in auth does not matter. Example: auth "31" runs
        // this branch first, giving Order, LockOrder, Payment, CustomerConfirm and the chart
        // Information; the "3" branch then adds only Purchase, so the order list ends Order,
        // LockOrder, Payment, CustomerConfirm, Purchase.
        if (auth.contains("1")) {//销售
            // The contains guard keeps a key single when several roles grant it; the lists are
            // still empty here, but later branches rely on the same check.
            if (!orderKeysWithinAuthority.contains(Order)) {
                orderKeysWithinAuthority.add(Order);
            }
            if (!orderKeysWithinAuthority.contains(LockOrder)) {
                orderKeysWithinAuthority.add(LockOrder);
            }
            if (!orderKeysWithinAuthority.contains(Payment)) {
                orderKeysWithinAuthority.add(Payment);
            }
            if (!orderKeysWithinAuthority.contains(CustomerConfirm)) {
                orderKeysWithinAuthority.add(CustomerConfirm);
            }
            if (!chartKeysWithinAuthority.contains(Information)) {
                chartKeysWithinAuthority.add(Information);
            }
        }

        // Adds report keys only, so a user with just "2" gets an empty order list.
        if (auth.contains("2")) {//数据中心
            if (!chartKeysWithinAuthority.contains(DayOrder)) {
                chartKeysWithinAuthority.add(DayOrder);
            }
            if (!chartKeysWithinAuthority.contains(ManagementDay)) {
                chartKeysWithinAuthority.add(ManagementDay);
            }
            if (!chartKeysWithinAuthority.contains(ReportPurchase)) {
                chartKeysWithinAuthority.add(ReportPurchase);
            }
            if (!chartKeysWithinAuthority.contains(DebtReport)) {
                chartKeysWithinAuthority.add(DebtReport);
            }
            if (!chartKeysWithinAuthority.contains(NowDepotProfit)) {
                chartKeysWithinAuthority.add(NowDepotProfit);
            }
            if (!chartKeysWithinAuthority.contains(Dailysales)) {
                chartKeysWithinAuthority.add(Dailysales);
            }
        }

        // With "3" alone, Purchase lands third, between LockOrder and Payment; when "1" also ran,
        // Purchase lands last because the others are already present.
        if (auth.contains("3")) {//采购
            if (!orderKeysWithinAuthority.contains(Order)) {
                orderKeysWithinAuthority.add(Order);
            }
            if (!orderKeysWithinAuthority.contains(LockOrder)) {
                orderKeysWithinAuthority.add(LockOrder);
            }
            if (!orderKeysWithinAuthority.contains(Purchase)) {
                orderKeysWithinAuthority.add(Purchase);
            }
            if (!orderKeysWithinAuthority.contains(Payment)) {
                orderKeysWithinAuthority.add(Payment);
            }
            if (!orderKeysWithinAuthority.contains(CustomerConfirm)) {
                orderKeysWithinAuthority.add(CustomerConfirm);
            }
        }

        if (auth.contains("4")) {//运营主管
        }

        // Adds CustomerConfirm, which the "1" or "3" branch may already have added, plus the
        // Customer report.
        if (auth.contains("5")) {//客服
            if (!orderKeysWithinAuthority.contains(CustomerConfirm)) {
                orderKeysWithinAuthority.add(CustomerConfirm);
            }
            if (!chartKeysWithinAuthority.contains(Customer)) {
                chartKeysWithinAuthority.add(Customer);
            }
        }

        if (auth.contains("6")) {//质保
            if (!orderKeysWithinAuthority.contains(Order)) {
                orderKeysWithinAuthority.add(Order);
            }
            if (!chartKeysWithinAuthority.contains(InfoCollection)) {
                chartKeysWithinAuthority.add(InfoCollection);
            }
        }

        // With "7" alone the order list is just Purchase and the chart list just TraderManage.
        if (auth.contains("7")) {//仓库
            if (!orderKeysWithinAuthority.contains(Purchase)) {
                orderKeysWithinAuthority.add(Purchase);
            }
            if (!chartKeysWithinAuthority.contains(TraderManage)) {
                chartKeysWithinAuthority.add(TraderManage);
            }
        }


    }

    /**
     * Function: 根据key设置菜单图标和文字
     * @param context
     * @param key
     * @return
     */
    public static Object[] getMenuTextDrawable(Context context, String key) {
        // The icon edge is 40dp converted to pixels for this device, so the square icon has the
        // same physical size at any screen density.
        int iconWidthAndHeight = DensityUtil.dip2px(context, 40);
        String text = "";
        Drawable drawable = null;
        // key.equals is called on the argument, so a null key throws NullPointerException here;
        // callers must pass one of the key constants above.
        if (key.equals(Order)) {
            drawable = context.getResources().getDrawable(R.drawable.img_home_01);
            text = "计划单";
        } else if (key.equals(LockOrder)) {
            drawable = context.getResources().getDrawable(R.drawable.img_home_04);
            text = "锁价单";
        } else if (key.equals(Purchase)) {
            drawable = context.getResources().getDrawable(R.drawable.img_home_05);
            text = "采购单";
        } else if (key.equals(Payment)) {
            drawable = context.getResources().getDrawable(R.drawable.img_home_02);
            text = "报款单";
        } else if (key.equals(CustomerConfirm)) {
            drawable = context.getResources().getDrawable(R.drawable.img_home_03);
            text = "报备单";
        } else if (key.equals(Information)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_01);
            text = "报价资讯";
        } else if (key.equals(DayOrder)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_02);
            text = "销售日报表";
        } else if (key.equals(ManagementDay)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_03);
            text = "日销售底表";
        } else if (key.equals(ReportPurchase)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_04);
            text = "采购明细表";
        } else if (key.equals(DebtReport)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_05);
            text = "应收账款报表查询";
        } else if (key.equals(NowDepotProfit)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_06);
            text = "库存进销差报表";
        } else if (key.equals(Dailysales)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_07);
            text = "日采购销售情况";
        } else if (key.equals(Customer)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_09);
            text = "客户信息统计表";
        } else if (key.equals(InfoCollection)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_08);
            text = "钢厂信息收集";
        } else if (key.equals(TraderManage)) {
            drawable = context.getResources().getDrawable(R.drawable.img_datacenter_10);
            text = "贸易商管理";
        }
        // Bounds are set to the 40dp square because a Drawable starts with empty bounds and draws
        // nothing at that size. A key that matches none of the branches leaves drawable null, and
        // this line throws NullPointerException.
        drawable.setBounds(0, 0, iconWidthAndHeight, iconWidthAndHeight);
        // Index 0 is the String label and index 1 the Drawable; callers must cast each by
        // position.
        Object[] obj = {text, drawable};
        return obj;
    }





}
