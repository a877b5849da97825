/*
 * Shows a travel guide article by reusing the help-detail page, and adds a collect button to it.
 * onCreate copies the incoming "id" extra into "popId" before the parent builds the page.
 * setContentView binds the parent's annotated views on this instance. A click on the collect icon
 * runs CollectTravel, which posts the same id and turns the icon into the collected image when the
 * server answers with code "1".
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.SendSmsCodeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import java.lang.reflect.Field;

/**
 * 旅游攻略详情：与帮助详情同用 infoDetail 接口按 popId 取文章，
 * 调用方传的是 id（攻略的 popId），交给 HelpDetailActivity 读的 popId。
 * 收藏按钮用 glCollectAgree 收藏本攻略（我的收藏-攻略 用它取消收藏）。
 */
public class TravelDetailActivity extends HelpDetailActivity {

    private ImageView collect;// 收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because the parent reads popId from the intent while it
        // creates the page.
        getIntent().putExtra("popId", getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is where the layout and the collect view come into
        // being.
        collect.setVisibility(View.VISIBLE);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task, so repeated taps send repeated ADD requests.
                new CollectTravel().execute();
            }
        });
    }

    /** 收藏攻略 */
    class CollectTravel extends AsyncTask<Void, Void, String> {
        private SendSmsCodeDataClass dc = new SendSmsCodeDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
            request.method = "glCollectAgree";
            request.map.put("popId", getIntent().getStringExtra("id"));
            request.map.put("type", "COLLECT");
            request.map.put("action", "ADD");
            // A non-empty return is an error message; an empty one means the reply was parsed into
            // dc.
            return requestDataAndGetErrorMsg(request, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                showToast(dc.msg);
                // Only code "1" swaps the icon; any other code still shows dc.msg but leaves the
                // icon as it was.
                if ("1".equals(dc.code)) {
                    collect.setImageResource(R.drawable.post2home_lise_collect2);
                }
            }
        }
    }

    /** IjActivity.initComponents 只注入本类自己声明的字段：父类 HelpDetailActivity 的 @ID 控件在这里补上 */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only fields declared directly on HelpDetailActivity are scanned, and of those only the
        // ones that carry @ID and have a View type.
        for (Field field : HelpDetailActivity.class.getDeclaredFields()) {
            ID id = field.getAnnotation(ID.class);
            if (id != null && View.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    // The @ID value is a resource name that getIdentifier resolves at run time,
                    // not a compile-time R.id constant.
                    field.set(this, findViewById(getResources().getIdentifier(id.value(), "id", getPackageName())));
                } catch (Exception e) {
                    // A failed lookup or assignment is only logged, and the loop goes on to the
                    // remaining fields.
                    e.printStackTrace();
                }
            }
        }
    }
}
