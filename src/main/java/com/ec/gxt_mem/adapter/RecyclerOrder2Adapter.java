/*
 * Lists one group's cart items on the order confirmation screen, showing the name, unit price,
 * line total and quantity, with minus and plus buttons. The adapter never changes quantities
 * itself: each button passes the row's position to the onClick callback. New figures reach the
 * view only through setList, which replaces the list and redraws every row.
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

public class RecyclerOrder2Adapter extends RecyclerView.Adapter<RecyclerOrder2Adapter.ViewHolder> {
    Context context;
    List<ShoppingCartDataClass.CartItem> travelList;
    LinearLayoutManager layoutManager;

    public RecyclerOrder2Adapter(Context context, List<ShoppingCartDataClass.CartItem> travelList){
        this.context=context;
        this.travelList=travelList;
        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }
    @Override
    public int getItemCount() {
        return travelList==null?0:travelList.size();
    }
    /**
     * Stores the given list reference as is and redraws every row; a null list shows nothing.
     */
    public void setList(List<ShoppingCartDataClass.CartItem> travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final  ShoppingCartDataClass.CartItem info=travelList.get(position);
        // Text goes through AppUtil.setViewText. Both prices get a ￥ prefix, and the quantity
        // becomes a string by concatenation, so a count of 3 shows as "3".
        AppUtil.setViewText(holder.product_name,info.name);
        AppUtil.setViewText(holder.sigle_price,"￥"+info.price);
        AppUtil.setViewText(holder.total_price,"￥"+ info.totalAmount);
        AppUtil.setViewText( holder.count,""+info.number);

        // Both listeners capture the position from this bind. monClick must be set with setOnClick
        // before any button is tapped, because it is called without a null check.
        holder.count_mu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monClick.delete(position);
            }
        });
        holder.count_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monClick.add(position);
            }
        });
    }

    @Override
    public RecyclerOrder2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context).inflate(R.layout.item_order_confirm2,parent,false);
        RecyclerOrder2Adapter.ViewHolder viewHolder=new RecyclerOrder2Adapter.ViewHolder(v);

        return viewHolder;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView product_name,sigle_price,total_price,count,count_mu,count_add;

        public ViewHolder(View view){
            super(view);

            product_name=(TextView) view.findViewById(R.id.product_name);
            sigle_price=(TextView) view.findViewById(R.id.sigle_price);
             count_mu=(TextView) view.findViewById(R.id.count_mu);
             count=(TextView) view.findViewById(R.id.count);
             count_add=(TextView) view.findViewById(R.id.count_add);
            total_price=(TextView) view.findViewById(R.id.total_price);
        }
    }
    onClick monClick;
    /**
     * The minus button fires delete and the plus button fires add, each with the row's index in
     * the list last given to the adapter.
     */
    public interface onClick{
        public void delete(int p);
        public void add(int p);
    }
    public void setOnClick(onClick o){
        monClick=o;
    }
}
