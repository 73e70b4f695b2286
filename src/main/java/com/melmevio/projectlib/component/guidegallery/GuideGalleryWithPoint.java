/*
 * Stacks a scrolling gallery of News pictures under a GuideGalleryIndicator strip and keeps the
 * two in step. notifyAdapter gives the same list to a new adapter, to the gallery and to the
 * indicator. The gallery's selection listener then passes each selected item's index to the
 * indicator. The adapter reports a huge item count and wraps every position with a modulo, so the
 * gallery can keep scrolling in one direction while the indicator only sees indices inside the
 * list.
 */
package com.melmevio.projectlib.component.guidegallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmevio.projectlib.R;
import com.melmevio.projectlib.entity.News;
import com.melmevio.projectlib.util.DensityUtil;
import com.melmevio.projectlib.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideGalleryWithPoint extends RelativeLayout {
    GuideGallery guideGallery;
    GuideGalleryIndicator indicator;
    List<News> list = new ArrayList<News>();

    public GuideGalleryWithPoint(Context context) {
        super(context);
        init();
    }

    public GuideGalleryWithPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideGalleryWithPoint(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        guideGallery = new GuideGallery(getContext());
        guideGallery.setSoundEffectsEnabled(false);
        LayoutParams galleyLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(guideGallery, galleyLP);

        indicator = new GuideGalleryIndicator(getContext());
        indicator.setDefaultPic(R.drawable.dot_normal);
        indicator.setActivePic(R.drawable.dot_focused);
        indicator.setBackgroundColor(getResources().getColor(R.color.alpha5));
        int dp8 = DensityUtil.dip2px(getContext(), 8);
        int dp3 = DensityUtil.dip2px(getContext(), 3);
        indicator.setPadding(dp8, dp3, dp8, dp3);
        // The indicator is a 42dp strip pinned to the bottom; added after the gallery, it draws
        // over the lower edge of the pictures.
        int dp42 = DensityUtil.dip2px(getContext(), 42);
        LayoutParams indicatorLP = new LayoutParams(LayoutParams.MATCH_PARENT, dp42);
        indicatorLP.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, indicatorLP);

        guideGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Uses the item id rather than the position because the id is already reduced
                // modulo the list size: position 7 in a three-item list gives id 1, which matches
                // a dot index.
                indicator.changePointView((int) id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        guideGallery.setOnItemClickListener(listener);
    }

    public void notifyAdapter(List<News> list) {
        // The field must be set before setAdapter, since the inner adapter reads this list through
        // the outer instance rather than holding its own.
        this.list = list;
        guideGallery.setAdapter(new GuideGalleryAdapter());

        guideGallery.setTotalSize(list.size());
        indicator.setData(list);
    }

    public void startAutoScroll() {
        guideGallery.startAutoScroll();
    }

    public void stopAutoScroll() {
        guideGallery.stopAutoScroll();
    }

    class GuideGalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With an empty list the count is 0, so the gallery requests no items and the modulo
            // below is never reached; otherwise Integer.MAX_VALUE items let the gallery keep
            // scrolling.
            return list.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position % list.size());
        }

        @Override
        public long getItemId(int position) {
            return position % list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is built on every call; convertView is not used.
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            News news = (News) getItem(position);
            String url = news.getSmallPictureUrl();
            // Null or empty URLs show the error drawable instead of starting a load.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.img_loaderror);
            } else {
                ImageLoaderUtil.getInstance().displayImage(url,
                        imageView, false, 0);
            }
            return imageView;
        }
    }
}
