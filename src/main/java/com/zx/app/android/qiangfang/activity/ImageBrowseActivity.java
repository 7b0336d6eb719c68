/*
 * Shows a horizontally paged viewer for image paths passed as intent extras, opening at a
 * requested index and keeping a "current/total" counter in step with the selected page. The
 * pager's position is mapped back to an image index by taking it modulo the list size, so the
 * pager can hold more positions than there are images. A click on a page or the Back key closes
 * the screen with a zoom-out exit animation.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.CarouselImagesViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends Activity implements View.OnClickListener {

    public static final String IMAGES = "images";
    public static final String INDEX = "index";
    private CarouselImagesViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mTextPosition;
    private int mCurrentIndex = 0;
    private List<String> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_browse);
        // Makes the window span the screen width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {

        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra gives null here, which the next check replaces with an empty list so
            // later size() calls have a list to work on.
            mImages = intent.getStringArrayListExtra(IMAGES);
            // The index is taken as given and is not checked against the list size.
            mCurrentIndex = intent.getIntExtra(INDEX, 0);
        }

        if (mImages == null) {
            mImages = new ArrayList<String>();
        }

        mViewPager = findViewById(R.id.activity_images_viewpager);
        mTextPosition = findViewById(R.id.activity_images_position);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_20));
        mViewPager.setBackgroundColor(getResources().getColor(R.color.img_browse_bg));

        mAdapter = new CarouselImagesViewPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Passing this activity as the click target makes a tap on any page run onClick and close
        // the viewer.
        mAdapter.setClickOut(this);
        mAdapter.setData(mImages);
        mAdapter.setIsPhotoViewAttacher(true);
        mAdapter.setBackgroundResource(0);

        mTextPosition.setText((mCurrentIndex + 1) + "/" + mImages.size());
        // Start near the middle of the virtual page range, aligned to the image count
        if (mImages.size() > 0) {
            // Picks the multiple of the image count nearest below the pager's midpoint and adds
            // the start index, so the first page shows the right image. For example, with 1000
            // pages, 3 images and index 1: 500 - 500 % 3 = 498, and 498 + 1 = 499. Then 499 % 3 =
            // 1, so the counter reads 2/3.
            mViewPager.setCurrentItem(mCurrentIndex + (mAdapter.getCount() / 2 - (mAdapter.getCount() / 2) % mImages.size()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.anim_zoom_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        this.finish();
        overridePendingTransition(0, R.anim.anim_zoom_exit);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int position) {
            // Turns the pager position back into a 1-based image number by taking it modulo the
            // list size.
            mTextPosition.setText((position % mImages.size() + 1) + "/" + mImages.size());
        }

    }
}
