/*
 * Builds one welcome page as a single full-screen ImageView, stretched to fit, showing the
 * drawable from the "drawableId" argument. When the "isLast" argument is true, tapping the image
 * calls intentToPage on the hosting FirstInstallActivity.
 */
package com.valtezo.view.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtezo.view.activity.main.FirstInstallActivity;

/**
 * @desc: 欢迎页面碎片
 */
public class WelFragment extends Fragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Arguments must be set before the view is created; a missing "drawableId" reads as 0.
        int drawableId = getArguments().getInt("drawableId", 0);
        imageView.setImageResource(drawableId);
        boolean isLast = getArguments().getBoolean("isLast", false);
        // Only the last page gets a click listener. It casts the inflater's context, so the page
        // must be hosted by FirstInstallActivity.
        if (isLast) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FirstInstallActivity) mContext).intentToPage();
                }
            });
        }
        return imageView;
    }
}
