/*
 * Turns a Retrofit result into exactly one call of onSuc or onFail. A missing body or a network
 * failure gives a fixed message, and a code other than StatusCode.SUCCESS_TASK passes on the
 * server's msg.
 */
package com.mellemex.task;

import com.mellemex.utils.StatusCode;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调：状态码为成功时回调onSuc，否则回调onFail并带上失败信息
 */
public abstract class MyCallBack<T extends BaseCallModel> implements Callback<T> {

	@Override
	public void onResponse(Response<T> response) {
		T body = response.body();
		if (body == null) {
			onFail("服务器无响应，请稍后再试");
		} else if (StatusCode.SUCCESS_TASK.equals(body.code)) {
			onSuc(response);
		} else {
			onFail(body.msg);
		}
	}

	@Override
	public void onFailure(Throwable t) {
		onFail("网络连接失败，请检查网络");
	}

	public abstract void onSuc(Response<T> response);

	public abstract void onFail(String message);
}
