/*
 * Shows the user's own published demands in a pull-to-refresh list, first from a locally cached
 * response and then from the network. Refresh sends request mark 0 with cursor "0" and load-more
 * sends mark 1 with last_id; onRequestSucceed and onRequestFailure branch on that mark, and
 * isRefresh makes each handler apply only the request kind started most recently. Each row's swipe
 * menu closes or deletes a demand (marks 2 and 3) or opens the publish screen, and the demandInfo
 * field carries the targeted row from the confirm dialog to the result handler. The listResponses
 * object mirrors the shown list and is written back to the database after every successful page.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.DemandAdapter;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.model.DemandList;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyDemandListResponse;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;

/**我的需求列表*/
public class MyDemandActivity extends BaseHttpActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private XListView mXListView;
	private View noDataView;
	private MyDemandListResponse listResponses;
	private DemandAdapter adapter;
	/**
	 * Paging cursor: the id of the last row received so far, sent by onLoadMore; a refresh always
	 * sends "0" instead.
	 */
	private String last_id = "0";
	/**
	 * Set by onRefresh and onLoadMore; a mark 0 response is applied only while true and a mark 1
	 * response only while false, so a late reply of the other kind is ignored.
	 */
	private boolean isRefresh = true;
	private SwipeMenuListView menuListView;
	private DemandAdapter.ItemViewHolder swipeItemView;
	/**
	 * Row targeted by the pending close or delete request, read again when mark 2 or 3 returns.
	 */
	private DemandInfo demandInfo;

	/**
	 * Lets onActivityResult recognise a return from the detail screen opened by toDemandDetails.
	 */
	private static final int REQUESTCODE = 2312;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand);
		mXListView = findViewById(R.id.activity_my_demand_xlistview);

		mXListView.addHeaderView(getHeader());
		menuListView = mXListView;
		mXListView.setAdapter(adapter = new DemandAdapter(this,null));

		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a refresh response reports is_next_page == 1.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		mXListView.startRefresh();
		adapter.setIsEdit(true);

		initSwipeMenuListView();
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(R.string.my_demand_publish_title);

		// Fills listResponses with a non-null body and list, which both success handlers write
		// into without null checks.
		initListData();

	}


	/**
	 * Wraps the no-data view in a layout so it can be added as a list header and shown or hidden
	 * later without changing the header count.
	 */
	private View getHeader(){
		LinearLayout layout = new LinearLayout(this);

		noDataView = View.inflate(this,R.layout.view_no_data,null);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		noDataView.setLayoutParams(params);
		layout.addView(noDataView);

		// Hidden until a refresh ends with an empty adapter.
		noDataView.setVisibility(View.GONE);

		return layout;
	}

	/**初始化列表数据*/
	private void initListData(){

		// Loads the last cached response so earlier rows show before the network answers.
		listResponses = (MyDemandListResponse) dataBaseFactory.getDataBaseTable(MyDemandListResponse.DATAID_STATIC, MyDemandListResponse.class);


		if(listResponses != null && listResponses.getBody() != null
				&& listResponses.getBody().getDemand_list() != null){
			adapter.setData(listResponses.getBody().getDemand_list());

		}else{
			listResponses = new MyDemandListResponse();
		}

		// Covers both a missing cache and a cached response with no body or list, leaving an empty
		// list to merge pages into.
		if(listResponses.getBody() == null || listResponses.getBody().getDemand_list() == null ) {
			listResponses.setBody(new DemandList());
			listResponses.getBody().setDemand_list(new ArrayList<DemandInfo>());
		}
	}

	/**初始化滑动开关*/
	private void initSwipeMenuListView(){

		menuListView.setMenuCreator(creator);
		
		/*******************设置点击事件*********************/
		menuListView.setOnMenuItemClickListener(menuItemClickListener);
		menuListView.setOnSwipeListener(onSwipeListener);

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Cursor "0" and mark 0 request the first page; the reply replaces the list.
		networkAPI.myDemandList("0", 0, this);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Mark 1 asks for the page after last_id; the reply is appended.
		networkAPI.myDemandList(last_id, 1, this);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// List positions 0 and 1 are headers, so position 2 maps to adapter index 0, e.g. position
		// 5 opens item 3.
		if(position > 1){
			toDemandDetails(adapter.getItem(position - 2));
		}
	}

	public void toDemandDetails(DemandInfo demandInfo){
		Intent intent = new Intent(this,DemandRecommendActivity.class);
		intent.putExtra("key_type",DemandRecommendActivity.DEMAND_DETAILS);
		intent.putExtra("key_id",demandInfo.getId());
		
		startActivityForResult(intent,REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen reloads the list, so backing out leaves it as
		// is.
		if(REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK){
			mXListView.startRefresh();
		}
	}

	/**
	 * Scales by display density, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	private int dpToPx(int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            dp, getResources().getDisplayMetrics());
	}


	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);

		switch (requestMark){
			case 0:
				mXListView.stopRefresh();
				// Turned off first so it stays off if the body is missing; the next line turns it
				// back on when another page exists.
				mXListView.setPullLoadEnable(false);
				if(data != null && data instanceof MyDemandListResponse && isRefresh){

					MyDemandListResponse response = (MyDemandListResponse)data;
					if(response.getBody() != null ){
						mXListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
						listResponses.getBody().setDemand_list(response.getBody().getDemand_list());
						// The old cached rows are deleted and the refreshed response inserted, so
						// the cache holds only the newest first page.
						dataBaseFactory.deleteAllAsync(null,MyDemandListResponse.class);
						dataBaseFactory.insertAsync(null, listResponses);

						adapter.setData(response.getBody().getDemand_list());

						// An empty page leaves last_id unchanged; with three rows it becomes the
						// id of the third.
						if(response.getBody().getDemand_list().size() > 0){
							last_id = response.getBody().getDemand_list().get(response.getBody().getDemand_list().size() - 1).getId();
						}
					}
					// Decided from the adapter, so a reply without a body still shows whatever
					// rows were already there.
					if(adapter.getData().size() == 0){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
				}

				break;
			case 1:

				mXListView.stopLoadMore();
				mXListView.setPullLoadEnable(false);
				// Request mark 1 is a load-more and is applied only while isRefresh is false and
				// the body is there.
				if(data != null && data instanceof MyDemandListResponse && !isRefresh && ((MyDemandListResponse)data).getBody() != null){

					MyDemandListResponse response = (MyDemandListResponse)data;
					mXListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
					// The new page is added to the rows already in listResponses, so the cache
					// keeps the whole list.
					ArrayList<DemandInfo> demands = new ArrayList<DemandInfo>(listResponses.getBody().getDemand_list());
					demands.addAll(response.getBody().getDemand_list());
					listResponses.getBody().setDemand_list(demands);

					// Stores the merged list so the next start shows every page loaded so far.
					dataBaseFactory.insertAsync(null, listResponses);

					adapter.addData(response.getBody().getDemand_list());
					// Advances the cursor to the last row of this page, as on refresh.
					if(response.getBody().getDemand_list().size() > 0){
						last_id = response.getBody().getDemand_list().get(response.getBody().getDemand_list().size() - 1).getId();
					}
				}
				break;
			case 2:
				progressDialog.dismiss();
				// Close succeeded: the row is flagged closed locally and redrawn instead of
				// reloading the list.
				if(demandInfo != null){
					demandInfo.setClose_flag(1);
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				progressDialog.dismiss();
				// Delete succeeded: the row is removed from the adapter only.
				if(demandInfo != null){
					adapter.deleteItem(demandInfo);
				}
				break;
		}

	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);

		switch (requestMark){
			case 0:
				mXListView.stopRefresh();
				// Only a failed refresh updates the no-data view; cached or earlier rows stay
				// visible.
				if(isRefresh){
					if(adapter.getData().size() == 0){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				mXListView.stopLoadMore();
				break;
			case 2:
				progressDialog.dismiss();
				break;
			case 3:
				progressDialog.dismiss();
				break;
		}

		// Every failure shows the server or network message, whatever the mark.
		showToast(errorMsg);
	}

	/**定义左滑菜单OnMenuItemClickListener*/
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		/**
		 * @param position 数据条目的索引，取列表子视图时需加上两个头部的偏移
		 * @param menu
		 * @param index
		 */
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// position is a data index; adding the two headers and subtracting the first visible
			// position gives the child index, e.g. index 3 with first visible 1 gives child 4.
			SwipeMenuLayout child = (SwipeMenuLayout)mXListView.getChildAt(position + 2 - mXListView.getFirstVisiblePosition());
			if(child != null){
				View v = child.getChildAt(0);
				if(v != null){
					swipeItemView = (DemandAdapter.ItemViewHolder)v.getTag();
				}
			}

			// Shows again the call view that onSwipeStart hid.
			swipeItemView.demandCall.setVisibility(View.VISIBLE);

			String confirm = getResources().getString(R.string.text_comfirm);
			String cancel = getResources().getString(R.string.text_cancel);
			String confirmAgainUpdateMsg  = getResources().getString(R.string.my_demand_confirm_again_update);
			String confirmCloseMsg  = getResources().getString(R.string.my_demand_confirm_close);
			String confirmDelete  = getResources().getString(R.string.my_demand_confirm_delete);
			final DemandInfo demandInfo = adapter.getItem(position);
			switch (index){
				case 0:
					// For a closed demand the first menu item deletes it; otherwise it closes it.
					if(demandInfo.getClose_flag() == 1){
						DialogUtil.generalDialog(MyDemandActivity.this, confirmDelete, null, confirm, cancel, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (view != null) {
									// Saved before the request so the mark 3 handler knows which
									// row to remove.
									MyDemandActivity.this.demandInfo = demandInfo;
									progressDialog.show();
									networkAPI.deleteDemand(demandInfo.getId(), 3, MyDemandActivity.this);
								}
							}
						});
					}else{

						DialogUtil.generalDialog(MyDemandActivity.this, confirmCloseMsg, null, confirm, cancel, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (view != null) {
									// Saved before the request so the mark 2 handler knows which
									// row to flag.
									MyDemandActivity.this.demandInfo = demandInfo;
									progressDialog.show();
									networkAPI.closeDemand(demandInfo.getId(), 2, MyDemandActivity.this);

								}
							}
						});

					}

					break;
				// The second menu item opens the publish screen with the row's data, after the
				// same confirm message whether or not the demand is closed.
				case 1:
					if(demandInfo.getClose_flag() == 1){
						DialogUtil.generalDialog(MyDemandActivity.this, confirmAgainUpdateMsg, null, confirm, cancel, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (view != null) {
									Intent intent = new Intent(MyDemandActivity.this, DemandPublishActivity.class);
									intent.putExtra("key_data", demandInfo);
									startActivity(intent);
								}
							}
						});
					}else{
						DialogUtil.generalDialog(MyDemandActivity.this, confirmAgainUpdateMsg, null, confirm, cancel, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (view != null) {
									Intent intent = new Intent(MyDemandActivity.this, DemandPublishActivity.class);
									intent.putExtra("key_data", demandInfo);
									startActivity(intent);
								}
							}
						});
					}
					break;
			}
		}
	};

	/**定义左滑监听*/
	private SwipeMenuListView.OnSwipeListener onSwipeListener = new SwipeMenuListView.OnSwipeListener() {
		@Override
		public void onSwipeStart(int position) {
			// Finds the row being swiped and keeps its view holder in swipeItemView so later
			// callbacks can restore it.
			SwipeMenuLayout child = (SwipeMenuLayout)mXListView.getChildAt(position - mXListView.getFirstVisiblePosition());
			if(child != null){
				View v = child.getChildAt(0);
				if(v != null){
					swipeItemView = (DemandAdapter.ItemViewHolder)v.getTag();
				}
			}

			// Hides the call view while the menu is being revealed.
			if (swipeItemView != null)
				swipeItemView.demandCall.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSwipeEnd(int position,boolean isOpen) {
			// Restores the call view only when the swipe ended with the menu closed.
			if (swipeItemView != null && !isOpen)
				swipeItemView.demandCall.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClose() {

			if (swipeItemView != null)
				swipeItemView.demandCall.setVisibility(View.VISIBLE);
		}
	};

	/**创建SwipeCreator*/
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Both menu items get the same width and title size.
			int width = getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_90);
			// Divides the pixel dimension by density, e.g. 32 px at density 2.0 gives 16.
			int textSize = (int)(getResources().getDimensionPixelOffset(R.dimen.text_size_xhdp_16) / getResources().getDisplayMetrics().density);

			String closeItemDescription = "";
			String updateItemDescription = "";
			// Rows of view type 0 get a close title, all others a delete title; the second title
			// is always update.
			if(menu.getViewType() == 0){
				closeItemDescription = getResources().getString(R.string.my_demand_close);
				updateItemDescription = getResources().getString(R.string.my_demand_update);
			}else{
				closeItemDescription = getResources().getString(R.string.my_demand_delete);
				updateItemDescription = getResources().getString(R.string.my_demand_update);
			}

			// Items are added in this order, so close or delete is index 0 and update is index 1
			// in onMenuItemClick.
			SwipeMenuItem closeItem = new SwipeMenuItem(
					getApplicationContext());
			closeItem.setBackground(R.color.my_demand_menu_one_bg);

			closeItem.setWidth(width);

			closeItem.setTitle(closeItemDescription);

			// set item title fontsize
			closeItem.setTitleSize(textSize);
			// set item title font color
			closeItem.setTitleColor(getResources().getColor(R.color.my_demand_menu_one_text));

			// add to menu
			menu.addMenuItem(closeItem);

			// create second item
			SwipeMenuItem updateItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			updateItem.setBackground(R.color.my_demand_menu_two_bg);

			// set item width
			updateItem.setWidth(width);

			// set item title
			updateItem.setTitle(updateItemDescription);
			// set item title fontsize
			updateItem.setTitleSize(textSize);
			// set item title font color
			updateItem.setTitleColor(getResources().getColor(R.color.my_demand_menu_two_text));

			// add to menu
			menu.addMenuItem(updateItem);

		}
	};

}
