/*
 * Asks the server whether a newer app version exists, sending the installed version name. When the
 * reply's isHasNew flag matches StatusCode.HAS_NEW_VERSION, the download path is saved in
 * CommonStore under downloadUrl and a confirmation dialog is shown. Confirming constructs
 * UpdateSoft with the same context. Failures are ignored silently.
 */
package com.mellemex.manager;

import android.content.Context;

import com.mellemex.R;
import com.mellemex.bean.UpdateBean;
import com.mellemex.download.UpdateSoft;
import com.mellemex.task.APIService;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class CheckVersionUpdateManager {
	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;

	public CheckVersionUpdateManager(Context context) {
		mContext=context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}

	public void checkVersion(){
		Call<UpdateBean> call = mService.checkVersionUpdate(UtilOperation.getVersionName(mContext));
		call.enqueue(new MyCallBack<UpdateBean>() {
			
			@Override
			public void onSuc(Response<UpdateBean> response) {
				// Calling equals on the constant means a null flag in the body simply counts as no
				// update.
				if(StatusCode.HAS_NEW_VERSION.equals(response.body().getIsHasNew())){
					CommonStore.storeString(mContext, "downloadUrl", response.body().getDownloadPath());
					showDialog();
				}
			}
			
			@Override
			public void onFail(String message) {
			}
		});
	}
	protected void showDialog() {
		// Confirming this dialog is the only path in this class that starts UpdateSoft, and the
		// download path is already stored by then.
		MyDialog.confirmWhiteCommonDialog(mContext, mContext.getString(R.string.reform_text), mContext.getString(R.string.new_version_avaliable), false, new MyDialog.CommitConfiListener() {
			
			@Override
			public void onClik() {
				new UpdateSoft(mContext);
			}
		});
		
	}
}
