/*
 * Lists balance changes in a RecyclerView, one row per change, showing a signed amount with a
 * unit, the time and the change mode. The unit depends on the type string given at construction,
 * and setList swaps in new data and redraws.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.YueDetailDataClass;

import java.util.List;

/**
 * 余额明细列表：type "1" 现金余额，"2" 购物金余额
 */
public class YueDetailAdapter extends RecyclerView.Adapter<YueDetailAdapter.ViewHolder> {
    Context context;
    List<YueDetailDataClass.balanceChangeDetail> list;
    /**
     * "2" makes amounts show in shopping credit; any other value shows them in yuan.
     */
    String type;

    public YueDetailAdapter(Context context, List<YueDetailDataClass.balanceChangeDetail> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * The list is replaced, not merged, and every row is rebound.
     */
    public void setList(List<YueDetailDataClass.balanceChangeDetail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YueDetailDataClass.balanceChangeDetail info = list.get(position);
        // A null amount becomes "", which then displays as "+".
        String amount = info.changeAmount == null ? "" : info.changeAmount;
        // Amounts without a sign get "+"; for example "50.00" becomes "+50.00", while "-20.00" is
        // left as it is.
        if (!amount.startsWith("-") && !amount.startsWith("+")) {
            amount = "+" + amount;
        }
        // For example, type "1" with "+50.00" shows "+50.00元".
        holder.amount.setText(amount + ("2".equals(type) ? "购物金" : "元"));
        holder.time.setText(info.changeTime);
        holder.moneytype.setText(info.changeMode);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tixian, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The three text views are looked up once when the row is created, so binding does no
     * searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount, time, moneytype;

        public ViewHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.amount);
            time = (TextView) view.findViewById(R.id.time);
            moneytype = (TextView) view.findViewById(R.id.moneytype);
        }
    }
}
