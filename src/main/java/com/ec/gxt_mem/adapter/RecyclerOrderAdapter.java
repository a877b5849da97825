/*
 * Shows the order grouped by scenic spot. Each outer row shows the spot's name and postage fee and
 * embeds a RecyclerView that lists that group's cart items through its own RecyclerOrder2Adapter.
 * A quantity tap inside a nested list arrives with only the item index. This adapter adds the
 * outer row index and passes both to the onButton callback.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.util.AppUtil;

import java.util.List;

public class RecyclerOrderAdapter extends RecyclerView.Adapter<RecyclerOrderAdapter.ViewHolder> {
    Context context;
    List<ShoppingCartDataClass.scenicList> travelList;

    public RecyclerOrderAdapter(Context context,List<ShoppingCartDataClass.scenicList> travelList){
        this.context=context;
        this.travelList=travelList;
    }
    @Override
    public int getItemCount() {
        return travelList==null?0:travelList.size();
    }
    public void setList(List<ShoppingCartDataClass.scenicList> travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AppUtil.setViewText(holder.senise,travelList.get(position).scenicName);
        AppUtil.setViewText(holder.moneyfee,travelList.get(position).scenicPostFee);

        // A new inner adapter and a vertical layout manager are created on every bind, so a
        // recycled holder drops the list it showed before and shows this group's items.
        RecyclerOrder2Adapter m=new RecyclerOrder2Adapter(context,travelList.get(position).list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(layoutManager);
        holder.mRecyclerview.setAdapter(m);
        // Pairs the outer position captured here with the inner index: tapping plus on the third
        // item of the second group calls onadd(1, 2). monButton must be set through setonButont
        // before any tap.
        m.setOnClick(new RecyclerOrder2Adapter.onClick() {
            @Override
            public void delete(int p) {
                monButton.ondelete(position,p);
            }

            @Override
            public void add(int p) {
                monButton.onadd(position,p);
            }
        });
    }

    @Override
    public RecyclerOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context).inflate(R.layout.item_order,parent,false);
        RecyclerOrderAdapter.ViewHolder viewHolder=new RecyclerOrderAdapter.ViewHolder(v);

        return viewHolder;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView senise,moneyfee;
         RecyclerView mRecyclerview;
        public ViewHolder(View view){
            super(view);
            senise=(TextView) view.findViewById(R.id.senise);
            moneyfee=(TextView) view.findViewById(R.id.moneyfee);
            mRecyclerview=(RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }
    onButton monButton;
    /**
     * x is the group's index in travelList and p is the item's index within that group's list.
     */
    public interface onButton{
        public void ondelete(int x,int p);
        public void onadd(int x,int p);
    }
    public void setonButont(onButton m){
        monButton=m;
    }

}
