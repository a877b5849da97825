/*
 * Shows a grid of scenic areas loaded in the background, shows which one is currently stored in
 * preferences, and stores the one the user taps. onCreate builds the adapter over mScenicList
 * before starting ScenicListTask. The task's onPostExecute refills that same list and notifies the
 * adapter. The choice is stored as "name;id" under "key_scenic_default", which initControl splits
 * to show the name, and the activity then returns RESULT_OK and finishes.
 */
package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;

import java.util.ArrayList;
import java.util.List;

public class ScenicChooseActivity extends IjActivity implements View.OnClickListener{

    @IjActivity.ID("tvCurScenic")
    private TextView mTvCurScenic;

    @IjActivity.ID("gvScenic")
    private GridView mGvScenic;

    /**
     * The adapter holds this list object, so it is cleared and refilled in place rather than
     * replaced; otherwise the grid would not see the loaded items.
     */
    List<ScenicDataClass.ScenicInfo> mScenicList = new ArrayList<ScenicDataClass.ScenicInfo>();
    private CommonAdapter mCAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_choose);
        initControl();

        // The dialog is dismissed in onPostExecute on both the error and the success path.
        showProgressDialog();
        new ScenicListTask().execute();  // 加载景区数据
    }

    private void initControl() {
        setLeftBtnClick();
        setTitleStr("景区选择");
        // An empty default means nothing has been stored yet; for a stored value "A;12", nameId[0]
        // gives "A".
        String scenic = (String)SPreferences.getData(this, "",
                "key_scenic_default");
        if (!TextUtils.isEmpty(scenic)) {
            String[] nameId = scenic.split(";");  // 显示本地记录中景区名称
            AppUtil.setViewText(mTvCurScenic, "当前选择景区："+ nameId[0]);
        }

        mCAdapter = new CommonAdapter(this, mScenicList, R.layout.item_choose_scenic,
                ViewHolder.class, callBack);  // 自定义适配
        mGvScenic.setAdapter(mCAdapter);

        // 选择要使用的景区
        mGvScenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mScenicList.get(position).name;
                String scenicId = mScenicList.get(position).scenicId;
                // This must match the split in initControl; a name containing ';' would be shown
                // only up to that character.
                SPreferences.saveData(ScenicChooseActivity.this, name+";"+scenicId, "key_scenic_default");  // 保存景区ID
                setResult(Activity.RESULT_OK);
                finish();

            }
        });
    }

    public static class ViewHolder {
        TextView tvScenicGV;
    }

    /**
     * Binds each grid cell by casting the holder to ViewHolder and the list entry to ScenicInfo.
     */
    CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            ViewHolder h = (ViewHolder) holder;
            ScenicDataClass.ScenicInfo item = (ScenicDataClass.ScenicInfo) list.get(position);
            AppUtil.setViewText(h.tvScenicGV, item.name);
        }

    };

    @Override
    public void onClick(View v) {

    }

    // 获取景区列表
    class ScenicListTask extends AsyncTask<Void, Void, String> {
        /**
         * The background request fills this object, and onPostExecute reads it on the UI thread.
         */
        private ScenicDataClass dc = new ScenicDataClass();

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "scenicList";
            // An empty or null message means success, with the results in dc.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an error, a toast is shown and the current list is kept; an empty successful
            // result also leaves the grid unchanged.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);

            } else if (dc.senList != null && dc.senList.size() > 0) {
                mScenicList.clear();
                mScenicList.addAll(dc.senList);
                mCAdapter.notifyDataSetChanged();
            }
            dismissProgressDialog();
        }
    }
}
