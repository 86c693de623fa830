/*
 * Posts a like or dislike vote for a restaurant and parses the resulting like percentage and vote
 * count into the nested RestLikeData held in dto. The token is read from SessionManager when the
 * task is built, so the vote carries the logged-in user's token or an empty string for a guest.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;

/**
 * 喜欢/不喜欢餐厅的异步任务
 */
public class PostRestLikeTask extends BaseTask {

	private String restId;
	private boolean isLike;
	/**
	 * Stays empty when nobody is logged in, so the request goes out without a user token.
	 */
	private String token = "";

	/** 投票后的喜欢比例和投票人数 */
	public RestLikeData dto;

	/**
	 * 喜欢比例和投票人数
	 */
	public static class RestLikeData {
		/** 喜欢比例（百分数，例："85"） */
		private String likePct = "";
		/** 投票人数 */
		private int votePeopleNum;

		public String getLikePct() {
			return likePct;
		}

		public void setLikePct(String likePct) {
			this.likePct = likePct;
		}

		public int getVotePeopleNum() {
			return votePeopleNum;
		}

		public void setVotePeopleNum(int votePeopleNum) {
			this.votePeopleNum = votePeopleNum;
		}
	}

	public PostRestLikeTask(String preDialogMessage, Context context, String restId, boolean isLike) {
		super(preDialogMessage, context);
		this.restId = restId;
		this.isLike = isLike;
		// Login state is checked only once, here; logging in or out after the task is built does
		// not change the token it sends.
		if (SessionManager.getInstance().isUserLogin(context)) {
			this.token = SessionManager.getInstance().getUserInfo(context).getToken();
		}
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().postRestLike(restId, isLike, token);
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), RestLikeData.class);
		}
		return jp;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
	}
}
