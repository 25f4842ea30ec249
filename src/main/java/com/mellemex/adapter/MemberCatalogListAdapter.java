/*
 * Adapter that fetches the member card list over Retrofit and shows each card as a row numbered
 * from 1 with its nickname. The constructor builds the API service through ApiServiceManager.
 * getMemberCatalogList must then be called with the target ListView, and only its success callback
 * refills the list and attaches this adapter and its item listener. A tap passes the whole
 * CardInfoBean under the "cardbean" extra, the key MemberInfoActivity reads.
 */
package com.mellemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.activity.points.MemberInfoActivity;
import com.mellemex.bean.CardInfoBean;
import com.mellemex.bean.CardInfoListBean;
import com.mellemex.manager.ApiServiceManager;
import com.mellemex.task.APIService;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 会员列表卡适配器
 *
 * Lists member cards from the server and opens MemberInfoActivity for the tapped card.
 */
public class MemberCatalogListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<CardInfoBean> memberCatalogList;

    private APIService mService;
    private ApiServiceManager mApiServiceManager;

    public MemberCatalogListAdapter(Context context) {
        mContext = context;

        memberCatalogList = new ArrayList<CardInfoBean>();

        mApiServiceManager = new ApiServiceManager();
        // getData runs before getApiService, and the service is fetched once here and reused for
        // every later list request.
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();
    }

    /**
     * 获取会员列表具体信息
     *
     * @param listView 列表控件
     */
    public void getMemberCatalogList(final ListView listView) {
        MyDialog.onCreateDialog(mContext,
                mContext.getString(R.string.loading));

        // The session id is read from CommonStore on each request, so a newer stored id is used on
        // the next load.
        String sessionId = CommonStore.readString(mContext, "sessionId");
        Call<CardInfoListBean> call = mService.getMemberCatalog(sessionId);

        call.enqueue(new MyCallBack<CardInfoListBean>() {

            @Override
            public void onSuc(Response<CardInfoListBean> response) {
                // The loading dialog opened before the request is closed on both success and
                // failure.
                MyDialog.onfinishDialog();

                // Each load replaces the earlier entries, so an empty result empties the list.
                memberCatalogList.clear();
                if (!StringHelper.isListEmpty(response.body().getDatas())) {
                    memberCatalogList.addAll(response.body().getDatas());
                }
                // The adapter and click listener are attached only after the reply arrives, not in
                // the constructor.
                setAdapter(listView);
            }

            @Override
            public void onFail(String message) {
                // On failure the list and the ListView are left untouched, so a failed first load
                // leaves the ListView without this adapter.
                ToastUtil.makeShortText(mContext, message);
                MyDialog.onfinishDialog();
            }
        });
    }

    // 给ListView设置适配器
    private void setAdapter(ListView mListView) {
        mListView.setAdapter(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return memberCatalogList.size();
    }

    @Override
    public Object getItem(int location) {
        return memberCatalogList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its two text views cached in a ViewHolder
        // tag only when convertView is null.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_member_catalog_item,
                    null);
            holder = new ViewHolder();
            holder.noText = (TextView) convertView.findViewById(R.id.adapter_no_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.adapter_member_name_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering is one-based: position 0 shows "1".
        holder.noText.setText(String.valueOf(position + 1));
        holder.nameText.setText(memberCatalogList.get(position).getNickname());
        return convertView;
    }

    static class ViewHolder {
        public TextView noText;
        public TextView nameText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The bean at the tapped position is passed whole, with the position used as an index into
        // the list as last loaded.
        UtilOperation
                .toNewActivityWithSerialBean(mContext, MemberInfoActivity.class,
                        "cardbean",
                        memberCatalogList.get(position));
    }
}
