/*
 * Shows the system-message list with pull refresh and paged loading, caches each page in the local
 * database, and deletes single messages. Cached rows are shown, then onRefresh requests from id
 * "0" (mark 0) and onLoadMore from last_id (mark 1). deleteMessage sends mark 2 and keeps a
 * progress dialog up until the answer. A static reference to the live instance lets code without a
 * fragment reference call deleteSystemMessage.
 */
package com.zx.app.android.qiangfang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.SystemMessageAdapter;
import com.zx.app.android.qiangfang.model.SystemMessageInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.SystemMessageResponse;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.List;

/**
 * 类描述：系统消息Fragment
 */
public class SystemMessageFragment extends BaseHttpFragment implements XListView.IXListViewListener {

	private SystemMessageAdapter adapter;
	private XListView mXListView;
	private View noDataView;

	/**
	 * Page cursor: the id of the last message received, sent by onLoadMore. A refresh always sends
	 * "0" instead.
	 */
	private String last_id = "0";
	/**
	 * Set by onRefresh and onLoadMore. A mark-0 answer changes rows only while this is true, and a
	 * mark-1 answer only while it is false.
	 */
	private boolean isRefresh = true;

	/**
	 * The message whose delete request is pending; a mark-2 success removes this object from the
	 * adapter and the database.
	 */
	private SystemMessageInfo deletingMessageInfo;
	/**
	 * The last created instance, so adapter rows can call deleteSystemMessage statically. Before
	 * any view is created, and after its view is destroyed, deletes are dropped.
	 */
	private static SystemMessageFragment messageFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_systemmessage, null);
		mRoot = root;
		// Registered before the view is built, so adapter rows can reach deleteSystemMessage at
		// once.
		messageFragment = this;

		initView(root);
		initData();

		return root;
	}

	@Override
	public void onDestroyView() {
		// Cleared only when it still points here, so a newer instance keeps its registration.
		if (messageFragment == this) {
			messageFragment = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onForeground() {
		super.onForeground();
		// 设置标题
		initTitle();
	}

	private void initTitle() {
		setTitleMiddle(getString(R.string.system_message_title));
		setTitleLeft("");
		setTitleRight("");
	}

	/**
	 * startRefresh begins the network request at once. The cached rows are set afterwards by
	 * initData in onCreateView, which needs the adapter created here, and are replaced when the
	 * answer arrives.
	 */
	private void initView(View root) {
		initTitle();

		mXListView = root.findViewById(R.id.fragment_systemmessage_xlistview);
		mXListView.addHeaderView(getHeader()); // 增加头部
		mXListView.setAdapter(adapter = new SystemMessageAdapter(getActivity(), this));
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();
	}

	/**
	 * The no-data view is wrapped in a plain layout and added as a list header, hidden until a
	 * refresh leaves the list empty.
	 */
	private View getHeader() {
		LinearLayout layout = new LinearLayout(getActivity());

		noDataView = View.inflate(getActivity(), R.layout.view_no_data, null);
		noDataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(noDataView);
		noDataView.setVisibility(View.GONE);

		return layout;
	}

	/** 初始化数据 */
	private void initData() {
		// 查询本地数据
		adapter.setData((List<SystemMessageInfo>) (List) dataBaseFactory.getDataBaseTable(SystemMessageInfo.class));
	}

	/**
	 * Always starts from "0", whatever last_id holds.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		networkAPI.systemMessage("0", 0, this);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		networkAPI.systemMessage(last_id, 1, this);
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		switch (requestMark) {
		case 0:
			// 停止滚动
			mXListView.stopRefresh();
			// Loading more stays off unless the answer has a body reporting another page.
			mXListView.setPullLoadEnable(false);
			if (data != null && isRefresh) {
				SystemMessageResponse response = (SystemMessageResponse) data;
				if (response.getBody() != null) {
					mXListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
					// An empty page keeps the previous cursor.
					if (response.getBody().getSystem_message_list().size() > 0) {
						last_id = response.getBody().getSystem_message_list()
								.get(response.getBody().getSystem_message_list().size() - 1).getId();
					}

					adapter.setData(response.getBody().getSystem_message_list());
					// 将数据保存在本地
					dataBaseFactory.deleteAllAsync(null, SystemMessageInfo.class);
					// The cached table is cleared and rewritten asynchronously to mirror the first
					// page.
					dataBaseFactory.insertListAsync(null, (List) response.getBody().getSystem_message_list());
				}

				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}

			break;
		case 1:
			// 停止滚动
			mXListView.stopLoadMore();
			// Appends rows and cache; pull-load is changed only when a body arrives.
			if (data != null && !isRefresh) {
				SystemMessageResponse response = (SystemMessageResponse) data;
				if (response.getBody() != null) {
					mXListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
					if (response.getBody().getSystem_message_list().size() > 0) {
						last_id = response.getBody().getSystem_message_list()
								.get(response.getBody().getSystem_message_list().size() - 1).getId();
					}

					adapter.addData(response.getBody().getSystem_message_list());
					// 将数据保存在本地
					dataBaseFactory.insertListAsync(null, (List) response.getBody().getSystem_message_list());
				}
			}
			break;
		case 2: // 删除系统消息
			// Removes the pending message from the list via List.remove, refreshes the rows, then
			// deletes it from the database.
			progressDialog.dismiss();
			adapter.getData().remove(deletingMessageInfo);
			adapter.notifyDataSetChanged();
			// 将数据从本地删除
			dataBaseFactory.deleteAsync(null, deletingMessageInfo);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		// Dismissed first because a failed delete request also ends here. Every failure shows its
		// message as a toast.
		progressDialog.dismiss();
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		// 停止滚动
		switch (requestMark) {
		case 0:
			mXListView.stopRefresh();
			if (isRefresh) {
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			mXListView.stopLoadMore();
			break;
		default:
			break;
		}

		showToast(errorMsg);
	}

	/**
	 * 主动刷新列表
	 * */
	public void refreshData() {
		// Does nothing before the view exists.
		if (mXListView != null)
			mXListView.startRefresh();
	}

	/**
	 * Dropped without effect when no instance has a live view.
	 */
	public static void deleteSystemMessage(final SystemMessageInfo messageInfo) {
		if (messageFragment != null) {
			messageFragment.deleteMessage(messageInfo);
		}
	}

	/**
	 * A null message sends nothing. Otherwise, the dialog stays shown until the mark-2 answer or a
	 * failure.
	 */
	private void deleteMessage(final SystemMessageInfo messageInfo) {
		if (messageInfo != null) {
			deletingMessageInfo = messageInfo;
			progressDialog.show();

			networkAPI.deleteMessage(messageInfo.getId(), 2, this);
		}
	}
}
