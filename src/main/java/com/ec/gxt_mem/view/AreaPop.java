/*
 * Shows a bottom-anchored popup that first lists provinces and then the cities of the chosen
 * province, both fetched from a server. showPop resets the step to province, clears success and
 * loads the province list. The first tap stores the province, shows it in the header and reloads
 * the same ListView with that province's cities. The second tap stores the city, sets success and
 * dismisses, after which callers read getPro, getCity and success. The type field is shared by the
 * click handler and getProOrCity, and it decides both the request sent and what a tap stores.
 */
package com.ec.gxt_mem.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.AreaAdapter;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaPop extends PopupWindow {

    Activity activity;
    ListView list;
    TextView pro;
    public boolean success;
    public String province = "";
    public String city = "";
    /**
     * Step marker: 1 while provinces are listed, 2 while cities are listed.
     */
    int type = 1;

    public AreaPop(Activity activity) {
        super();
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choose_area, null);
        setContentView(view);
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        setWidth(width);
        // Full screen width and two thirds of the height, e.g. a 1920 px display gives a 1280 px
        // tall popup.
        setHeight(height * 2 / 3);
        ImageView close = (ImageView) view.findViewById(R.id.pop_close);
        pro = (TextView) view.findViewById(R.id.address_pro);
        list = (ListView) view.findViewById(R.id.area_list);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // type must be 2 before getProOrCity runs, because that is what makes the
                    // request ask for this province's cities.
                    type = 2;
                    province = (String) list.getAdapter().getItem(position);
                    pro.setText(province);
                    pro.setVisibility(View.VISIBLE);
                    getProOrCity();
                } else {
                    city = (String) list.getAdapter().getItem(position);
                    // Reset so the next tap after reopening is treated as a province pick again.
                    type = 1;
                    // success becomes true only here; closing by the icon or an outside touch
                    // leaves the false set by showPop.
                    success = true;
                    dismiss();
                }
            }
        });

        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        PaintDrawable dw = new PaintDrawable();
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.pop_bottom);

    }
    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showPop(View parent) {
        if (!this.isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // province and city from an earlier pick are not cleared, so callers should check
            // success before reading them.
            type = 1;
            success = false;
            getProOrCity();
        }
    }

    public String getPro() {
        return province;
    }

    public String getCity() {
        return city;
    }

    private void getProOrCity() {
        NwConnect con = new NwConnect();
        // The province request sends no parameters; only the city request carries the chosen
        // province.
        Map<String, String> map = null;
        String url;
        if (type == 2) {
            map = new HashMap<String, String>();
            map.put("province", province);
            url = "http://api.example:8080/app/cityList.htm";
        } else {
            url = "http://api.example:8080/app/provinceList.htm";
        }
        con.asyncConnect(url, map, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String response) {
                // Starts empty so the finally block still installs an adapter, which clears the
                // old list when the code is not 1 or parsing fails.
                List<String> data = new ArrayList<String>();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing code defaults to -1 and is handled as a failure, showing the
                    // server message.
                    if (obj.optInt("code", -1) == 1) {
                        Gson gson = new Gson();
                        data = gson.fromJson(obj.getString("list"), new TypeToken<ArrayList<String>>() {
                        }.getType());
                    } else {
                        Toast.makeText(activity, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    AreaAdapter adapter = new AreaAdapter(data, activity);
                    list.setAdapter(adapter);
                }
            }
        });
    }
}
