/*
 * Holds the server base URL and builds a Gson-backed Retrofit APIService; getApiService returns
 * null until getData has run.
 */
package com.mellemex.manager;

import android.content.Context;

import com.mellemex.task.APIService;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiServiceManager {
	public static String SERVER = "http://www.server.example:8095";
	/**
	 * Both URLs are concatenated once when the class loads, so reassigning SERVER later does not
	 * change them; each ends with sessionId= for the caller to append a value.
	 */
	public static String MEMBER_CATALOGUE_URL=SERVER+ "/market?cardList&"+"sessionId=";
	public static String ANNOUNCE_ADDRESS_URL=SERVER+"/market?noticeMng&"+"sessionId="; //促销公告地址
	private Retrofit retrofit = null;
	private APIService mService;
	private Context mContext;
	
	
	public void getData(Context context){
		mContext=context;
		createRequest();
	}
	private void createRequest() {
		retrofit = new Retrofit.Builder()
				.baseUrl(SERVER)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		mService = retrofit.create(APIService.class);

	}
	public APIService getApiService(){
		return mService;
	}
}
