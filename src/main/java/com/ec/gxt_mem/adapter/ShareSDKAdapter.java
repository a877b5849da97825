/*
 * Adapts a mixed list of share targets for a share dialog, each shown as an icon with a label. An
 * item is either a ShareSDK Platform, whose icon and label are looked up in resources by the
 * platform's name, or a CustomerLogo, whose own bitmap and label are used. getView reuses convert
 * views and keeps their subviews in a ShareItemHolder stored as the view's tag.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.onekeyshare.CustomerLogo;

import java.util.ArrayList;

public class ShareSDKAdapter extends BaseAdapter {

    class ShareItemHolder {
        public ImageView logo;
        public TextView label;
    }

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds Platform and CustomerLogo objects; any other type fails the cast in getView.
     */
    private ArrayList<Object> shareItems;

    public ShareSDKAdapter(Context ctx, ArrayList<Object> items) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
        shareItems = items;
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder viewHolder = null;
        Bitmap icon;
        String label;
        Object item = getItem(position);

        // A new row is inflated and its subviews looked up once; a reused row gets them back from
        // its tag without repeating findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_dialog_item, null);
            viewHolder = new ShareItemHolder();
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.share_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.share_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareItemHolder) convertView.getTag();
        }

        // Any item that is not a Platform is treated as a CustomerLogo, and its enableLogo bitmap
        // and label are used as they are.
        if (item instanceof Platform) {
            icon = getIcon((Platform) item);
            label = getName((Platform) item);
        } else {
            // Customer Logo
            CustomerLogo customerLogo = (CustomerLogo) item;
            icon = customerLogo.enableLogo;
            label = customerLogo.label;
        }

        viewHolder.logo.setImageBitmap(icon);
        viewHolder.label.setText(label);

        return convertView;
    }

    private Bitmap getIcon(Platform plat) {
        Bitmap icon = null;
        if (plat == null) {
            return icon;
        }

        String platformName = plat.getName();
        if (platformName == null) {
            return icon;
        }

        // The icon is looked up by resource name, so a platform named X needs a bitmap resource
        // named logo_X. The lookup goes through the mob tools resource helper using the
        // application context.
        String iconName = "logo_" + plat.getName();
        int resId = com.mob.tools.utils.R.getBitmapRes(mContext.getApplicationContext(), iconName);
        icon = BitmapFactory.decodeResource(mContext.getResources(), resId);

        return icon;
    }

    private String getName(Platform plat) {
        if (plat == null) {
            return "";
        }

        String platformName = plat.getName();
        if (platformName == null) {
            return "";
        }

        // The label is the string resource whose name equals the platform name. A positive id
        // gives its text; otherwise the method returns null, unlike the empty string returned for
        // a null platform or name.
        int resId = com.mob.tools.utils.R.getStringRes(mContext.getApplicationContext(), plat.getName());
        if (resId > 0) {
            return mContext.getString(resId);
        }

        return null;
    }
}
