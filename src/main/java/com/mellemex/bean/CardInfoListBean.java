/*
 * Server response carrying a list of member cards in datas, alongside the common code and msg.
 */
package com.mellemex.bean;

import com.mellemex.task.BaseCallModel;

import java.util.List;

public class CardInfoListBean extends BaseCallModel {
	private List<CardInfoBean> datas;

	public List<CardInfoBean> getDatas() {
		return datas;
	}
}
