/*
 * Login or register response whose one extra field is the session id.
 */
package com.mellemex.bean;

import com.mellemex.task.BaseCallModel;

public class LoginRegisterBean extends BaseCallModel {
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
