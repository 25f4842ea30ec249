/*
 * Version check response: whether a newer build exists, and the path it can be downloaded from.
 */
package com.mellemex.bean;

import com.mellemex.task.BaseCallModel;

public class UpdateBean extends BaseCallModel {
	/** StatusCode.HAS_NEW_VERSION 为有新版本 */
	private String isHasNew;
	private String downloadPath;

	public String getIsHasNew() {
		return isHasNew;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
}
