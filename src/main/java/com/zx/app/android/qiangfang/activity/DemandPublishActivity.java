/*
 * Publishes a new purchase demand or edits one passed in the intent under "key_data", which
 * prefills every field. The user picks an area through AreaSelectActivity, picks budget and house
 * model from dictionary-backed list dialogs, and toggles characteristic tags. budget and shape
 * hold dictionary values, with "0" meaning no limit, and tags holds indices shared by hChara,
 * hNameChara and the tag views. Submit validates, then sends releaseDemand with request mark 0. On
 * success a new demand opens DemandRecommendActivity, while an edit returns the updated DemandInfo
 * as the result.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.model.DictInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.ReleaseDemandResponse;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 求购发布
 * 
 * @category com.zx.app.android.qiangfang.activity.DemandPublishActivity
 */
public class DemandPublishActivity extends BaseHttpActivity {

	/**
	 * Request code for the area picker; onActivityResult accepts data only under this code.
	 */
	protected static final int REQUESTCODE = 231231;
	
	/** 标签 */
	private Set<Integer> tags = new HashSet<Integer>();
	/**
	 * Colors are read in initView and must be loaded before setTagData paints the tag views.
	 */
	private int tagSelectBgColor = 0;
	private int tagTextColor = 0;
	private int tagNormalBgColor = 0;

	/**
	 * area stays null until edit mode prefills it or the picker returns one; OnClickSubmit refuses
	 * to send while it is null, even though area_id starts as "0".
	 */
	private String area = null;
	private String area_id = null;
	
	private String busi = null;
	private String busi_id = null;
	
	/**
	 * Holds the dictionary value of the chosen budget, not its label; "0" means no limit and
	 * blocks submission.
	 */
	private String budget = null;
	/**
	 * Recomputed every time the budget dialog opens, so it always reflects the current budget.
	 */
	private int budgetPosition = 0;
	
	private String shape = null;
	private int shapePosition = 0; 
	
	private String characteristic;
	private String note;
	
	/**
	 * Index 0 is the no-limit entry and index i maps to sPrice.get(i-1); hNameModel uses the same
	 * layout over hModel.
	 */
	private String[] sNamePrice;
	private String[] hNameModel;
	
	private List<DictInfo> sPrice;
	private List<DictInfo> hModel;
	
	/**
	 * Parallel to hChara, so an index in tags names the same tag in both lists and the same child
	 * of tagLayout.
	 */
	private String[] hNameChara;
	private List<DictInfo> hChara;
	private DemandInfo demandInfo;

	protected TextView selectArea;
	protected TextView selectPrice;
	protected TextView selectHouseType;
	protected EditText publishNote;
	protected FlowLayout tagLayout;
	protected DisplayMetrics dm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default result; only a successful edit replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		// dm is filled here because setTagData passes it to setHouseTag.
		getWindowManager().getDefaultDisplay().getMetrics(
				dm = new DisplayMetrics());
		setContentView(R.layout.activity_demand_publish);
		setTitleLeft(R.string.text_cancel);
		setTitleMiddle(R.string.demand_publish_title);
		// Order matters: initData writes into views found by initView, and setTagData needs
		// demandInfo from initData and the colors from initView.
		initView();
		initData();
		setTagData();
	}

	private void initView() {
		tagSelectBgColor = getResources().getColor(
				R.color.demand_tag_select_bg_color);
		tagTextColor = getResources().getColor(R.color.white);
		tagNormalBgColor = getResources().getColor(
				R.color.demand_tag_normal_bg_color);

		selectArea = findViewById(R.id.activity_demand_publish_area);
		selectPrice = findViewById(R.id.activity_demand_publish_price);
		selectHouseType = findViewById(R.id.activity_demand_publish_house_type);
		publishNote = findViewById(R.id.activity_demand_publish_note);
		tagLayout = findViewById(R.id.activity_demand_publish_tag_layout);
	}
	
	private void initData() {
		demandInfo = (DemandInfo) getIntent().getSerializableExtra("key_data");
		String no_limit = getString(R.string.text_no_limit);
		//如果是修改需求
		if(demandInfo != null){
			setTitleMiddle(getString(R.string.demand_publish_update));
			// Area and business name are joined with a single space for display.
			selectArea.setText(demandInfo.getArea()+" "+demandInfo.getBusi());
			selectPrice.setText(demandInfo.getPrice_budget());
			selectHouseType.setText(demandInfo.getHouse_model());
			publishNote.setText(demandInfo.getNote());
			
			area_id = demandInfo.getArea_id();
			area = demandInfo.getArea();
			busi_id = demandInfo.getBusi_id();
			busi = demandInfo.getBusi();
			// budget and shape are first set to the stored labels, then replaced below by the
			// matching dictionary values.
			budget = demandInfo.getPrice_budget();
			shape = demandInfo.getHouse_model();
			
			// The stored DemandInfo carries labels, so each label is looked up under its
			// dictionary type to recover the value; the first match wins.
			List<DictInfo> budgetInfos = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? and label = ?  ",
					new String[] {"QFK_DEMAND_INFO_PRICE_BUDGET", demandInfo.getPrice_budget()}, null, null, null);
			
			List<DictInfo> shapeInfos = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? and label = ?  ",
					new String[] {"QFK_HOUSE_SOURCES_DEMAND_MODEL", demandInfo.getHouse_model()}, null, null, null);
			
			if(budgetInfos.size()>0){
				budget = budgetInfos.get(0).getValue();
			}else{
				// If no row matches the stored label, the field falls back to no limit ("0"), and
				// submit will then ask for a choice.
				budget = "0";
				selectPrice.setText(no_limit);
			}
			
			if(shapeInfos.size()>0){
				shape = shapeInfos.get(0).getValue();
			}else{
				shape = "0";
				selectHouseType.setText(no_limit);
			}

		}else{
			area_id = "0";
			busi_id = "0";
			budget = "0";
			shape = "0";
			selectArea.setText(no_limit);
			selectPrice.setText(no_limit);
			selectHouseType.setText(no_limit);
			
		}
	}
	
	private void setTagData() {
		// 特征标签只加载一次
		if (hChara == null) {
			hChara = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, 
					" type = ? ", new String[] {"QFK_SOURCES_CHARACTERISTIC_TAG"}, 
					null, null, " sort asc ");
			hNameChara = new String[hChara.size()];
			for (int i=0; i<hChara.size(); i++) {
				DictInfo dictInfo = hChara.get(i);
				hNameChara[i] = dictInfo.getLabel();
				
			}
		}
		// Saved tags are comma-separated labels; each dictionary index whose label equals any
		// saved label is preselected. Unknown labels are ignored, and repeated ones collapse in
		// the set.
		if(demandInfo!=null&&demandInfo.getTag_value()!=null&&demandInfo.getTag_value().trim().length()>0){
			String[] savedTags=demandInfo.getTag_value().trim().split(",");
			for (int i=0; i<hChara.size(); i++) {
				for(int j=0;j<savedTags.length;j++){
					if(TextUtils.equals(hChara.get(i).getLabel(), savedTags[j])){
						tags.add(i);
						break;
					}
				}
			}
		}
		// 标签
		ViewGenerateOpeUtil.setHouseTag(dm, tagLayout, true, hNameChara);
		// Assumes setHouseTag created one TextView per label in hNameChara order, so child index i
		// equals tag index i.
		for (int i = 0; i < tagLayout.getChildCount(); i++) {
			((TextView) tagLayout.getChildAt(i)).setTextColor(tagTextColor);
			if (tags.contains(i)) {
				((TextView) tagLayout.getChildAt(i))
						.setBackgroundColor(tagSelectBgColor);
			} else {
				((TextView) tagLayout.getChildAt(i))
						.setBackgroundColor(tagNormalBgColor);
			}
			tagLayout.getChildAt(i).setOnClickListener(tagListener);
			// The view's tag carries its index so tagListener can map a click back to tags.
			tagLayout.getChildAt(i).setTag(i);
		}
	}

	/**
	 * Toggles one index in tags and repaints that view; there is no count limit here, because the
	 * 1 to 3 range is checked only on submit.
	 */
	private View.OnClickListener tagListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			if (!tags.contains(i)) {
				v.setBackgroundColor(tagSelectBgColor);
				tags.add(i);
			} else {
				tags.remove(i);
				v.setBackgroundColor(tagNormalBgColor);
			}
		}
	};

	public void OnClickSelectArea(View v) {
		// The current ids are sent to the picker; its answer arrives in onActivityResult under
		// REQUESTCODE.
		Intent intent = new Intent(this, AreaSelectActivity.class);
		// Passes the current area and business ids so the picker can show them as selected.
		intent.putExtra("key_data1", area_id);
		intent.putExtra("key_data2", busi_id);
		startActivityForResult(intent, REQUESTCODE);

	}

	public void OnClickSelectPrice(View v) {
		// The budget list is read from the database once and then reused on later openings.
		if (sPrice == null) {
			sPrice = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? ", 
					new String[] {"QFK_DEMAND_INFO_PRICE_BUDGET"}, 
					null, null, " sort asc ");
			sNamePrice = new String[sPrice.size()+1];
			sNamePrice[0] = getString(R.string.text_no_limit);
			for (int i = 1; i < sPrice.size()+1; i++) {
				DictInfo dictInfo = sPrice.get(i-1);
				sNamePrice[i] = dictInfo.getLabel();
			}
		}
		
		// Finds the row to preselect. For example, if budget equals the value of sPrice.get(2),
		// the position is 3; "0" or an unmatched value keeps 0, the no-limit row.
		budgetPosition = 0;
		for(int i = 1; i < sPrice.size()+1; i++){
			DictInfo dictInfo = sPrice.get(i-1);
			if (TextUtils.equals(dictInfo.getValue(), budget)){
				budgetPosition = i;
				break;
			}
		}
		
		DialogUtil.showListChooseDialog(this, 
				sNamePrice, 
				budgetPosition, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 is the no-limit entry; any other row maps back by subtracting one.
						if(which == 0){
							budget = "0";
						}else{
							budget = sPrice.get(which-1).getValue();
						}
						selectPrice.setText(sNamePrice[which]);
					}
				});

	}

	public void OnClickSelectHouseType(View v) {
		// Same lazy load and preselection scheme as the budget dialog, applied to house models.
		if (hModel == null) {
			hModel = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? ", 
					new String[] {"QFK_HOUSE_SOURCES_DEMAND_MODEL"}, 
					null, null, " sort asc ");
			hNameModel = new String[hModel.size()+1];
			hNameModel[0] = getString(R.string.text_no_limit);
			for (int i = 1; i < hModel.size()+1; i++) {
				DictInfo dictInfo = hModel.get(i-1);
				hNameModel[i] = dictInfo.getLabel();
				
			}
		}
		
		shapePosition = 0;
		for(int i = 1; i < hModel.size()+1; i++){
			DictInfo dictInfo = hModel.get(i-1);
			if (TextUtils.equals(dictInfo.getValue(), shape)){
				shapePosition = i;
				break;
			}
		}
		
		DialogUtil.showListChooseDialog(this, 
				hNameModel, 
				shapePosition, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(which == 0){
							shape = "0";
						}else{
							shape = hModel.get(which-1).getValue();
						}
						selectHouseType.setText(hNameModel[which]);
					}
				});
	}

	public void OnClickSubmit(View v) {
		// The login check runs before validation, so a logged-out user sees only the login
		// message.
		if (!QiangFangApplication.checkLogin(this)) {
			showToast(getString(R.string.not_login));
			return;
		}
		//验证
		if (area==null) {
			showToast(getString(R.string.choose_verify_area_hint));
			return;
		}
		// A "0" budget or house model is rejected, so submit requires a concrete choice even
		// though "0" is the starting value.
		if (TextUtils.equals("0", budget)) {
			showToast(getString(R.string.choose_verify_house_price_hint));
			return;
		}
		if (TextUtils.equals("0", shape)) {
			showToast(getString(R.string.choose_verify_shape_hint));
			return;
		}
		// The number of selected tags must be from 1 to 3 inclusive.
		if (tags.size()<1) {
			showToast(getString(R.string.choose_verify_tags_less_hint));
			return;
		}
		if (tags.size()>3) {
			showToast(getString(R.string.choose_verify_tags_more_hint));
			return;
		}
		//成功，提交
		characteristic = "";
		for (int i=0; i<hNameChara.length; i++) {
			if (tags.contains(i)) {
				characteristic += hNameChara[i] + ",";
			}
		}
		// Strips the trailing comma; the length guard covers an empty result.
		if (characteristic.length()>0) {
			characteristic = characteristic.substring(0, characteristic.length()-1);
		}
		
		// 需求说明
		note = publishNote.getText().toString().trim();

		progressDialog.show();
		// A null id means a new demand, otherwise the existing id is updated; request mark 0
		// routes the reply to case 0 in onRequestSucceed.
		networkAPI.releaseDemand(demandInfo == null ? null : demandInfo.getId(), area_id, busi_id, budget, shape, characteristic, note, 0, this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the previous area untouched.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK && data != null) {
			area_id = data.getStringExtra("key_data1");
			busi_id = data.getStringExtra("key_data2");
			area = data.getStringExtra("key_data3");
			busi = data.getStringExtra("key_data4");
			
			// Null area shows no limit; otherwise the area is followed by two spaces and the
			// business name when one is present.
			selectArea.setText(area==null?getString(R.string.text_no_limit):area+(busi==null?"":"  "+busi));
		}
	}
	
	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		this.finish();
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		switch (requestMark) {
		//发布需求
		case 0: {
			// Any other response type is ignored after the dialog has been dismissed.
			if (data==null||!(data instanceof ReleaseDemandResponse)) {
				break;
			}
			ReleaseDemandResponse response = (ReleaseDemandResponse) data;
			// A null demandInfo marks a new demand, which goes to the recommendation screen; an
			// edit instead returns its result to the caller.
			boolean isToDemandRecommend = true;
			if (demandInfo==null) {
				demandInfo = new DemandInfo();
			}else{
				isToDemandRecommend = false;
			}
			// The id comes from the response body, so a new demand gets its server id here.
			demandInfo.setId(response.getBody().getId());
			demandInfo.setArea_id(area_id);
			demandInfo.setArea(area);
			demandInfo.setBusi_id(busi_id);
			demandInfo.setBusi(busi);
			// Stores the labels shown, as initData reads these fields back as labels.
			demandInfo.setHouse_model(selectHouseType.getText().toString());
			demandInfo.setPrice_budget(selectPrice.getText().toString());
			demandInfo.setTag_value(characteristic);
			demandInfo.setNote(note);
			if(isToDemandRecommend){
				toDemandRecommend();
			}else{
				Intent intent = new Intent();
				// The caller reads the updated DemandInfo from "key_data" when it receives
				// RESULT_OK.
				intent.putExtra("key_data", demandInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		// On failure the form stays open with its fields intact, so the user can submit again.
		showToast(errorMsg);
	}

	/**需求提交之后，跳转到需求推荐界面**/
	private void toDemandRecommend() {
		// No "key_type" is put here, so DemandRecommendActivity opens in its default recommend
		// mode.
		Intent intent = new Intent(this, DemandRecommendActivity.class);
		intent.putExtra("key_id", demandInfo.getId());
		startActivity(intent);
		finishNoAnim();
	}
}
