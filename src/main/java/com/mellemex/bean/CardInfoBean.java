/*
 * One member card as returned by the server: card number, nickname, phone and current points,
 * along with the inherited code and msg. It is Serializable so it can travel whole as an Intent
 * extra.
 */
package com.mellemex.bean;

import com.mellemex.task.BaseCallModel;

import java.io.Serializable;

public class CardInfoBean extends BaseCallModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardNO;
	private String nickname;
	private String telephone;
	private int pointsCur;

	public String getCardNO() {
		return cardNO;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getPointsCur() {
		return pointsCur;
	}
}
