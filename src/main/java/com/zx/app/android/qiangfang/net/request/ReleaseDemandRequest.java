/*
 * Builds the release-demand request: seven string values, including the budget, are copied into a
 * Body, and getRequestType returns the inherited RELEASEDEMAND constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ReleaseDemandRequest extends BaseRequest {

	public ReleaseDemandRequest(String id, String area_id, String busi_id, String budget, String shape, String characteristic,
			String note) {
		this.body = new Body(id, area_id, busi_id, budget, shape, characteristic, note);
	}

	@Override
	public String getRequestType() {
		return RELEASEDEMAND;
	}

	/**
	 * Every field is a String, even budget and the two ids, so the caller must format numbers
	 * before passing them in.
	 */
	class Body implements BaseBody {
		protected String id;
		protected String area_id;
		protected String busi_id;
		protected String budget;
		protected String shape;
		protected String characteristic;
		protected String note;

		public Body(String id, String area_id, String busi_id, String budget, String shape, String characteristic,
				String note) {
			this.id = id;
			this.area_id = area_id;
			this.busi_id = busi_id;
			this.budget = budget;
			this.shape = shape;
			this.characteristic = characteristic;
			this.note = note;
		}
	}
}
