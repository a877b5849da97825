/*
 * Binds delivery addresses into list rows, showing supplier name, address, a formatted distance
 * and a default-address marker.
 */
package com.ec.lrecyclerview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.DealAddressDataClass;
import com.ec.gxt_mem.util.AppUtil;

public class AddressAdapter extends ListBaseAdapter<DealAddressDataClass.DealAddressInfo> {


    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_eat_address;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // mDataList is inherited from ListBaseAdapter and indexed by the adapter position.
        final DealAddressDataClass.DealAddressInfo info = mDataList.get(position);
        TextView tv_eat_shop_name = holder.getView(R.id.tv_eat_shop_name);
        tv_eat_shop_name.setText(info.supplierName);
        TextView tv_shop_address = holder.getView(R.id.tv_shop_address);
        tv_shop_address.setText(info.address);
        TextView tv_eat_distance = holder.getView(R.id.tv_eat_distance);
        tv_eat_distance.setText(AppUtil.getRightDistance(info.distance));
        ImageView ageView=holder.getView(R.id.iv_ischecked);
        // Rows are reused, so both branches must set the background, or a recycled row would keep
        // the previous item's checkbox. Only the exact string "YES" shows it.
        if(info.isDefault.equals("YES")){
            ageView.setBackgroundResource( R.drawable.checkbox_pressed);
        }else{
            // fully transparent white
            ageView.setBackgroundColor(0x00FFFFFF);
        }

    }
}
