/*
 * Server response describing the merchant, with name, address and telephone, plus the code and msg
 * fields inherited from BaseCallModel.
 */
package com.mellemex.bean;

import com.mellemex.task.BaseCallModel;

public class MerchantInfoBean extends BaseCallModel {
	private String merchantName;
	private String address;
	private String telephone;

	public String getMerchantName() {
		return merchantName;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}
}
