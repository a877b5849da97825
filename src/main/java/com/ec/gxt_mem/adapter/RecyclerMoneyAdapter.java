/*
 * Shows recharge offers as tappable tiles, each labelled with the amount paid and the bonus
 * amount, and tracks one selected position. onBindViewHolder styles each tile from two inputs:
 * whether the offer is available ("1" in isAvailable) and whether its position equals the selected
 * index. Taps on available tiles are passed to the listener registered with
 * setOnItemClickLienester. The adapter never changes the selection on a tap; only setindex does.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.RechargeDataClass;

import java.util.List;

public class RecyclerMoneyAdapter extends RecyclerView.Adapter<RecyclerMoneyAdapter.ViewHolder> {
    Context context;
    List<RechargeDataClass.rechargesRuleDetail> travelList;

    public RecyclerMoneyAdapter(Context context,List<RechargeDataClass.rechargesRuleDetail> travelList){
        this.context=context;
        this.travelList=travelList;
    }
    /**
     * Index of the selected tile, -1 while nothing is selected. setList leaves it as it is, so it
     * can point past the end of a shorter new list, and then no tile is highlighted.
     */
    int seltetposition=-1;
    @Override
    public int getItemCount() {
        return travelList==null?0:travelList.size();
    }
    public void setList(List<RechargeDataClass.rechargesRuleDetail> travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }
    public void setindex(int x){
        // Choosing the same index again skips the redraw; any other value, including -1 to clear
        // the selection, rebinds every row.
        if(seltetposition!=x){
            seltetposition=x;
            notifyDataSetChanged();
        }

    }
    public int getSeltetposition(){
        return  seltetposition;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RechargeDataClass.rechargesRuleDetail info=travelList.get(position);
        // There are three looks. An available, selected tile gets shape_choice with white text,
        // and an available, unselected tile gets shape_tixian with blue text. An unavailable tile
        // gets shape_nochongzhi with white text whatever the selection.
        if("1".equals(info.isAvailable)){
            if(position==seltetposition){
                holder.layout.setBackgroundResource(R.drawable.shape_choice);
                holder.money.setTextColor(context.getResources().getColor(R.color.white));
                holder.money2.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                holder.layout.setBackgroundResource(R.drawable.shape_tixian);
                holder.money.setTextColor(context.getResources().getColor(R.color.blue));
                holder.money2.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }else {
            holder.layout.setBackgroundResource(R.drawable.shape_nochongzhi);
            holder.money.setTextColor(context.getResources().getColor(R.color.white));
            holder.money2.setTextColor(context.getResources().getColor(R.color.white));
        }


        // The labels read as "recharge X yuan" and "get Y yuan free", built by concatenating the
        // fields, so a null amount prints as "null".
        holder.money.setText("充"+info.rechargeAmount+"元");
        holder.money2.setText("送"+info.giftAmount+"元");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unavailable tiles ignore taps. For available ones a listener must already be
                // set, because it is called without a null check, and it receives the position
                // captured at bind time.
                if("1".equals(info.isAvailable)){
                    monItemClickLienester.Item(position);
                }
            }
        });
    }

    @Override
    public RecyclerMoneyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context).inflate(R.layout.item_money,parent,false);
        RecyclerMoneyAdapter.ViewHolder viewHolder=new RecyclerMoneyAdapter.ViewHolder(v);
        return viewHolder;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView money,money2;
        LinearLayout layout;
        public ViewHolder(View view){
            super(view);
            money=(TextView) view.findViewById(R.id.money);
            money2=(TextView) view.findViewById(R.id.money2);
            layout=(LinearLayout)view.findViewById(R.id.layout);

        }
    }
    onItemClickLienester monItemClickLienester;
    public interface onItemClickLienester{
        public void Item(int p);
    }
    public void setOnItemClickLienester(onItemClickLienester o){
        monItemClickLienester=o;
    }

}
