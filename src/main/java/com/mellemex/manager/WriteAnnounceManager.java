/*
 * Publishes an announcement, optionally with pictures. uploadImg sends each bitmap selected in
 * Bimp.tempSelectBitmap to the upload endpoint asynchronously. analysisImgResult gathers the
 * returned file names and, once every upload has answered, joins them and calls publishAnnounce.
 * On success, publishAnnounce sets the Activity result and onFinish clears the shared selection
 * and closes the photo screens. mContext must be an Activity because several paths cast it to one,
 * and the loading dialog opened in uploadImg is closed in the callbacks.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;

import com.mellemex.R;
import com.mellemex.photo.utils.Bimp;
import com.mellemex.photo.utils.PublicWay;
import com.mellemex.task.APIService;
import com.mellemex.task.BaseCallModel;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.ImageUtils;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class WriteAnnounceManager {


    private Context mContext;
    private ApiServiceManager mApiServiceManager;
    private APIService mService;
    private int size = 0;// 选择图片的总数
    private int numCount = 0;// 访问接口并且赋值成功的总数
    /**
     * Indexed by selection position, so names keep the selection order even when uploads finish
     * out of order.
     */
    private String[] urlPath; // 存放多张图片地址
    private String announcePic = "";
    private String mTitle = "";
    private String mContent = "";


    /**
     * The API service is built from ApiServiceManager after getData has read its settings from the
     * context.
     */
    public WriteAnnounceManager(Context context) {
        mContext = context;
        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();
    }


    //发布公告
    public void publishAnnounce(String title, String content, String img_url) {
        String sessionId = CommonStore
                .readString(mContext, "sessionId");
        // The session id comes from CommonStore at call time, so each request uses whatever id is
        // stored then.
        Call<BaseCallModel> call = mService.writeAnnounce(sessionId, title, content, img_url);
        call.enqueue(new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(Response<BaseCallModel> response) {
                MyDialog.onfinishDialog();
                ToastUtil.makeShortText(mContext,
                        mContext.getString(R.string.write_announce_success));
                ((Activity) mContext).setResult(StatusCode.COMMON_SUCCESS_RESULT_CODE);
                onFinish();
            }

            @Override
            public void onFail(String errorMsg) {
                MyDialog.onfinishDialog();
                ToastUtil.makeShortText(mContext, errorMsg);
            }
        });
    }


    //上传图片
    public void uploadImg(String title, String content) {
        this.mTitle = title;
        this.mContent = content;
        // Counters and the name array are reset on each call, so a second attempt starts from zero
        // completed uploads.
        size = Bimp.tempSelectBitmap.size();
        numCount = 0;
        urlPath = new String[size];
        MyDialog.onCreateDialog(mContext, mContext
                .getString(R.string.loading));
        for (int i = 0; i < size; i++) {
            // Each callback keeps its own copy of the index, which says which slot of urlPath its
            // file name fills.
            final int j = i;
            String sessionId = CommonStore
                    .readString(mContext, "sessionId");
            String picPath = ImageUtils.saveBitmap(mContext, Bimp.tempSelectBitmap.get(i)
                    .getImagePath());
            File file = new File(picPath);
            Call<BaseCallModel> call = mService.uploadImg(sessionId, "notice", UtilOperation.filesToMultipartBody(file));
            call.enqueue(new MyCallBack<BaseCallModel>() {
                @Override
                public void onSuc(Response<BaseCallModel> response) {
                    analysisImgResult(j, response.body().fileName);
                }

                @Override
                public void onFail(String errorMsg) {
                    // A failed upload does not increase numCount, so the count never reaches size
                    // and publishAnnounce is not called for this batch.
                    MyDialog.onfinishDialog();
                    ToastUtil.makeShortText(mContext, errorMsg);
                }
            });


        }

    }

    // 保存上传照片
    protected void analysisImgResult(int posi, String fileName) {
        urlPath[posi] = fileName;
        numCount++;
        // With three images whose uploads answer in the order 2, 0, 1, the third call raises
        // numCount to 3, which equals size. The names are then joined as
        // urlPath[0]_urlPath[1]_urlPath[2]. With an empty selection no upload starts, so this
        // method never runs.
        if (size == numCount) {
            if (size != 1) {
                StringBuilder tempPicUrl = new StringBuilder();
                for (int i = 0; i < size - 1; i++) {
                    tempPicUrl.append(urlPath[i]).append("_");
                }
                tempPicUrl.append(urlPath[size - 1]);
                announcePic = tempPicUrl.toString();
            } else {
                // With one image the single returned name is used as it is, with no separator.
                announcePic = fileName;
            }
            publishAnnounce(mTitle, mContent, announcePic);
        }

    }


    // 清空图片缓存并关闭相关页面
    public void onFinish() {
        // Clears the shared selection and its limit so the next announcement starts empty, then
        // closes this screen and every photo screen registered in PublicWay.activityList, and
        // empties that list.
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
        }
        ((Activity) mContext).finish();

        // Null entries are skipped; the list is emptied afterwards, so finished screens are not
        // finished again later.
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
        PublicWay.activityList.clear();
    }

}
