/*
 * Lists balance withdrawals, one row per entry showing the amount, the payment time and the status
 * text. The list is read only in getItemCount and onBindViewHolder. setList swaps it and redraws
 * every row, and a null list shows nothing.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.TixianDetailDataClass;

import java.util.List;

public class TixianDetailAdapter extends RecyclerView.Adapter<TixianDetailAdapter.ViewHolder> {
    Context context;
    List<TixianDetailDataClass.balanceChangeDetail>travelList;

    public TixianDetailAdapter(Context context , List<TixianDetailDataClass.balanceChangeDetail>travelList){
        this.context=context;
        this.travelList=travelList;
    }

    @Override
    public int getItemCount() {
        return travelList==null?0:travelList.size();
    }
    public void setList(List<TixianDetailDataClass.balanceChangeDetail>travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TixianDetailDataClass.balanceChangeDetail info=travelList.get(position);
        // A minus sign is prefixed to the stored amount as text, so an amount of 50 shows as -50.
        holder.amount.setText("-"+info.amount);
        holder.time.setText(info.payTime);
        // The status string is shown unchanged in the moneytype field.
        holder.moneytype.setText(info.status);
    }

    @Override
    public TixianDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context).inflate(R.layout.item_tixian,parent,false);
        TixianDetailAdapter.ViewHolder viewHolder=new TixianDetailAdapter.ViewHolder(v);
        return viewHolder;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount,time,moneytype;
        public ViewHolder(View view){
            super(view);
            amount=(TextView) view.findViewById(R.id.amount);
            time=(TextView)view.findViewById(R.id.time);
            moneytype=(TextView)view.findViewById(R.id.moneytype);
        }
    }
}
