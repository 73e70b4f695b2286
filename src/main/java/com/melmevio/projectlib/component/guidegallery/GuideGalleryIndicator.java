/*
 * Draws a caption strip for a news gallery: a two-line white title and a bottom-right row of dots,
 * one dot per News item. setData rebuilds the dot row and lights the first dot. changePointView
 * then moves the lit image from the stored position to a new one and shows that item's title.
 * pagePositon is the state shared between the two calls, so setData must run before
 * changePointView for any dots to exist.
 */
package com.melmevio.projectlib.component.guidegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.projectlib.entity.News;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideGalleryIndicator extends RelativeLayout {
    //默认图片id(未激活的圆点)
    private int defaultPic = android.R.drawable.presence_invisible;
    //激活时图片id
    private int activePic = android.R.drawable.presence_online;
    private int pagePositon;   //当前激活圆点的位置
    /**
     * Replaced wholesale by setData; the dot count and the title lookup both follow its size.
     */
    private List<News> list = new ArrayList<News>();  //显示圆点的数量
    LinearLayout layPoint;
    TextView tvTitle;

    public GuideGalleryIndicator(Context context) {
        super(context);
        init();
    }

    public GuideGalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideGalleryIndicator(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(int defaultPic) {
        this.defaultPic = defaultPic;
    }

    public int getActivePic() {
        return activePic;
    }

    public void setActivePic(int activePic) {
        this.activePic = activePic;
    }

    public int getPagePositon() {
        return pagePositon;
    }

    public void setPagePositon(int pagePositon) {
        this.pagePositon = pagePositon;
    }

    public int getPageCount() {
        return list.size();
    }

    /**
     * Existing dots are cleared before new ones are added, so two calls with three items still
     * leave three dots, not six.
     */
    public void setData(List<News> list) {
        this.list = list;

        if (layPoint != null) {
            layPoint.removeAllViews();
        }

        addView();
    }

    private void init() {
        tvTitle = new TextView(getContext());
        tvTitle.setTextColor(getResources().getColor(android.R.color.white));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setMinLines(2);
        tvTitle.setMaxLines(2);
        // Title and dot row both fill the whole layout; the dot row is added second and draws over
        // the title, and its gravity keeps the dots in the bottom-right corner.
        LayoutParams tvTitleLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(tvTitle, tvTitleLP);

        layPoint = new LinearLayout(getContext());
        layPoint.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        layPoint.setOrientation(LinearLayout.HORIZONTAL);
        int dp2 = DensityUtil.dip2px(getContext(), 2);
        layPoint.setPadding(0, 0, 0, dp2);

        LayoutParams layPointLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(layPoint, layPointLP);
    }

    private void addView() {
        for (int i = 0; i < getPageCount(); i++) {
            ImageView image = new ImageView(getContext());
            if (i == 0) {
                image.setBackgroundResource(getActivePic());  //设置焦点是第一个圆点的图片
                // Resets the stored position to 0 so the first changePointView call dims the dot
                // that is actually lit.
                setPagePositon(i);
            } else {
                image.setBackgroundResource(getDefaultPic());
            }
            // Each dot is 7dp square with a 5dp left margin, so three items make a row 3×7 + 3×5 =
            // 36dp wide.
            int dp7 = DensityUtil.dip2px(getContext(), 7);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp7, dp7);  //设置圆点大小
            int dp5 = DensityUtil.dip2px(getContext(), 5);
            layoutParams.setMargins(dp5, 0, 0, 0);  //设置圆点间隔

            layPoint.addView(image, layoutParams);
        }
    }

    /**
     * 改变点view的状态（点亮或变暗）
     *
     * @param position 要点亮的圆点位置
     */
    public void changePointView(int position) {
        // The old dot is looked up from the stored position before that position is overwritten at
        // the end.
        View pointView = layPoint.getChildAt(getPagePositon());
        View curPointView = layPoint.getChildAt(position);

        // Out-of-range positions return here with nothing changed, since getChildAt yields null
        // for them.
        if (pointView == null || curPointView == null)
            return;

        // Dimming before lighting matters when position equals the stored one: that dot ends up
        // lit, not dimmed.
        pointView.setBackgroundResource(getDefaultPic());
        curPointView.setBackgroundResource(getActivePic());
        // The title text is set only here, so it stays empty until the first selection arrives.
        tvTitle.setText(list.get(position).getNewsTitle());

        setPagePositon(position);
    }
}
