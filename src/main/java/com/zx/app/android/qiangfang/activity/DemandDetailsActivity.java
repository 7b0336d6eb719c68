/*
 * Shows one housing demand passed in the launching intent, with the broker's avatar, name and
 * phone, the publish date, area, budget, house model, note and tags. onCreate reads the data
 * first, then sets the title, binds the views and fills them, because filling needs both the data
 * and the views. The title's right button shares a three-line summary through ShareUtil, and
 * tapping the broker section hands the demand to DemandFragment's call helper. The WeChat share
 * callback is registered in onCreate and removed in onDestroy.
 */
package com.zx.app.android.qiangfang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.fragment.DemandFragment;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.share.ShareUtil;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.CircleImageView;
import com.zx.app.android.qiangfang.view.FlowLayout;

import java.io.Serializable;

/**
 * 求房信息界面
 */
public class DemandDetailsActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * 头像
     */
    protected CircleImageView circleImageView;
    /**
     * 标签
     */
    protected FlowLayout demandTagValue;
    /**
     * 经纪人姓名
     */
    protected TextView brokerName;


    /**
     * 经纪人电话
     */
    protected TextView brokerPhone;

    /**
     * 发布时间
     */
    protected TextView publishTime;

    /**
     * 区域
     */
    protected TextView demandArea;

    /**
     * 价格
     */
    protected TextView demandPrice;

    /**
     * 户型
     */
    protected TextView demandHouseModel;

    /**
     * 推荐语
     */
    protected TextView demandNote;

    /**
     * 经纪人布局
     */
    protected LinearLayout brokerLayout;

    /**
     * 求房数据
     */
    private DemandInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the callback lives as long as this
        // activity.
        ShareUtil.registerWechatShareCallBack(this);
        //设置显示布局
        setContentView(R.layout.activity_demand_details);
        //获取数据
        getData();
        //初始化标题
        initTitle();
        //初始化视图
        initView();
        //初始化数据
        initData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        Serializable object = getIntent().getSerializableExtra("key_data");
        // An extra of any other type is ignored, leaving info null so that initData shows blanks.
        if (object == null || !(object instanceof DemandInfo)) {
            return;
        }
        info = (DemandInfo) object;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        //设置左边标题图标
        setTitleLeftDrawable(R.drawable.title_left_back);
        //设置中间标题文字
        setTitleMiddle(getString(R.string.demand_details_title));
        //设置右边标题图标
        setTitleRightDrawable(R.drawable.icon_share_title_right_btn);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        circleImageView = findViewById(R.id.activity_demand_broker_head);
        demandTagValue = findViewById(R.id.activity_demand_tag_value);
        brokerName = findViewById(R.id.activity_demand_broker_name);
        brokerPhone = findViewById(R.id.activity_demand_broker_phone);
        publishTime = findViewById(R.id.activity_demand_publish_time);
        demandArea = findViewById(R.id.activity_demand_area);
        demandPrice = findViewById(R.id.activity_demand_price);
        demandHouseModel = findViewById(R.id.activity_demand_house_model);
        demandNote = findViewById(R.id.activity_demand_note);
        brokerLayout = findViewById(R.id.activity_demand_broker_layout);
        // The broker section is the only view wired to onClick, whose switch handles just this id.
        brokerLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (info != null) {
            // With no member the whole broker section is hidden, so its click handler cannot fire
            // for it.
            if (info.getMember() != null) {
                brokerLayout.setVisibility(View.VISIBLE);
                ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(info.getMember().getHeadpic(), circleImageView, R.drawable.default_head);
                brokerName.setText(info.getMember().getShowName());
                brokerPhone.setText(info.getMember().getPhone());
            } else {
                brokerLayout.setVisibility(View.GONE);
            }
            publishTime.setText(StringUtil.getFormatTimeYMD(info.getCreate_date()));
            demandArea.setText(info.getArea());
            demandPrice.setText(info.getPrice_budget());
            demandHouseModel.setText(info.getHouse_model());
            demandNote.setText(info.getNote());
            // Tags are cleared first so that calling this method again does not append a second
            // set.
            demandTagValue.removeAllViews();
            // A null or blank tag string still calls setHouseTag with an empty array; otherwise
            // the trimmed string is split on commas, so "A,B" gives two tags, and in "A, B" the
            // second keeps its leading space.
            if (info.getTag_value() == null || info.getTag_value().trim().length() == 0) {
                ViewGenerateOpeUtil.setHouseTag(getResources().getDisplayMetrics(), demandTagValue, true, new String[0]);
            } else {
                ViewGenerateOpeUtil.setHouseTag(getResources().getDisplayMetrics(), demandTagValue, true, info.getTag_value().trim().split(","));
            }
        } else {
            // Without data every field is reset to empty and the default avatar, so nothing from
            // the layout's placeholder content is shown.
            circleImageView.setImageResource(R.drawable.default_head);
            brokerName.setText("");
            brokerPhone.setText("");
            publishTime.setText("");
            demandArea.setText("");
            demandPrice.setText("");
            demandHouseModel.setText("");
            demandNote.setText("");
            demandTagValue.removeAllViews();
        }
    }


    /**
     * 左标题点击事件处理方法
     *
     * @param view
     */
    @Override
    public void OnClickTitleLeft(View view) {
        super.OnClickTitleLeft(view);
        finish();
    }

    /**
     * 右标题点击事件处理方法
     *
     * @param view
     */
    @Override
    public void OnClickTitleRight(View view) {
        super.OnClickTitleRight(view);
        // Without data the share button does nothing.
        if (info != null) {
            String areaAndBusiness = info.getArea() == null ? "" : info.getArea();
            // The space is added only when both parts exist: area "X" and business "Y" give "X Y",
            // a null area gives "Y", and a null business gives "X".
            areaAndBusiness += info.getBusi() == null ? "" : (info.getArea() == null ? "" : " ") + info.getBusi();
            //分享标题
            String title = getString(R.string.demand_details_buy);
            //分享内容
            String content = getString(R.string.demand_details_area_s) + areaAndBusiness + "\n" +
                    getString(R.string.demand_details_price_s) + info.getPrice_budget() + "\n" +
                    getString(R.string.demand_details_house_type_s) + info.getHouse_model();
            //目标链接
            String target_url = SHARE_DEMAND + info.getId();
            // The last argument is null.
            ShareUtil.showShareDialog(view, this, title, content, target_url, null);
        }
    }

    /**
     * 点击事件处理方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_demand_broker_layout:
                // A call is attempted only when a member phone exists; otherwise a toast is shown
                // and nothing is called.
                if (info == null || info.getMember() == null || info.getMember().getPhone() == null) {
                    showToast(getString(R.string.demand_suitors_not_found));
                    return;
                }
                // The demand and this screen's networkAPI are passed on, so the call handling is
                // shared with DemandFragment.
                DemandFragment.onClickDemandCallPhone(this, networkAPI, info);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration at the start of onCreate.
        ShareUtil.unregisterWechatShareCallBack(this);
        super.onDestroy();
    }
}
