package com.ec.gxt_mem.activity;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 旅游攻略详情：与帮助详情同用 infoDetail 接口按 popId 取文章，
 * 调用方传的是 id（攻略的 popId），交给 HelpDetailActivity 读的 popId。
 */
public class TravelDetailActivity extends HelpDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("popId", getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }

    /** IjActivity.initComponents 只注入本类自己声明的字段：父类 HelpDetailActivity 的 @ID 控件在这里补上 */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        for (Field field : HelpDetailActivity.class.getDeclaredFields()) {
            ID id = field.getAnnotation(ID.class);
            if (id != null && View.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    field.set(this, findViewById(getResources().getIdentifier(id.value(), "id", getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
