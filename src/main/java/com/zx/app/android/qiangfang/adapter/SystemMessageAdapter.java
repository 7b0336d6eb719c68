/*
 * Binds system messages to list rows: title coloured by read state, a date-time, and the content
 * clipped to two lines while the show view is visible. Tapping a row expands it. If the message
 * was unread, the tap also marks it read locally and sends a read-status request through
 * NetworkAPI with the fragment as listener. The delete button hands the message to
 * SystemMessageFragment.deleteSystemMessage. Expanded state is kept by message id in openIds, not
 * on the views, because row views are recycled.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.fragment.SystemMessageFragment;
import com.zx.app.android.qiangfang.model.SystemMessageInfo;
import com.zx.app.android.qiangfang.net.NetworkAPI;
import com.zx.app.android.qiangfang.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 系统消息列表：点击展开消息全文并标记为已读，删除按钮删除消息
 */
public class SystemMessageAdapter extends BaseListAdapter<SystemMessageInfo> {
	/** 标记已读的请求标识，SystemMessageFragment不处理它的返回 */
	private static final int MARK_READ = 3;

	private final SystemMessageFragment fragment;
	/** 已展开的消息 */
	private final Set<String> openIds = new HashSet<String>();

	public SystemMessageAdapter(Context context, SystemMessageFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a view only when none is recycled, and caches its children in a holder stored
		// as the tag, so recycled views skip the lookups.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_systemmessage, null);
			ItemViewHolder item = new ItemViewHolder();
			item.title = convertView.findViewById(R.id.item_systemmessage_title);
			item.delete = convertView.findViewById(R.id.item_systemmessage_delete);
			item.content = convertView.findViewById(R.id.item_systemmessage_content);
			item.time = convertView.findViewById(R.id.item_systemmessage_time);
			item.show = convertView.findViewById(R.id.item_systemmessage_show);
			convertView.setTag(item);
		}
		ItemViewHolder item = (ItemViewHolder) convertView.getTag();
		final SystemMessageInfo info = getItem(position);
		// Looked up by id on every bind, so a recycled view never keeps another message's expanded
		// state.
		boolean isOpen = openIds.contains(info.getId());
		item.title.setText(info.getTitle());
		item.title.setTextColor(mContext.getResources().getColor(
				info.getRead_status() == 0 ? R.color.message_text_1_color : R.color.message_text_3_color));
		item.content.setText(info.getContent());
		// Integer.MAX_VALUE lifts the line limit for an expanded message.
		item.content.setMaxLines(isOpen ? Integer.MAX_VALUE : 2);
		item.time.setText(StringUtil.getFormatTimeYMDHMS(info.getCreate_date()));
		item.show.setVisibility(isOpen ? View.GONE : View.VISIBLE);
		item.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemMessageFragment.deleteSystemMessage(info);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMessage(info);
			}
		});
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}

	/** 展开消息，未读时通知服务器已读 */
	private void openMessage(SystemMessageInfo info) {
		// Nothing removes ids from openIds, and the base setData does not clear it, so a message
		// with the same id stays expanded after new data is loaded.
		openIds.add(info.getId());
		if (info.getRead_status() == 0) {
			// Set before the request, so the row switches to the read colour at once without
			// waiting for the reply.
			info.setRead_status(1);
			NetworkAPI.getNetworkAPI().updateMessageReadStatus(info.getId(), MARK_READ, fragment);
		}
		notifyDataSetChanged();
	}

	public class ItemViewHolder {
		TextView title;
		View delete;
		TextView content;
		TextView time;
		View show;
	}
}
