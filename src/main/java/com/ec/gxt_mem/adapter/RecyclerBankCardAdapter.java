/*
 * Shows bank cards in a RecyclerView, highlighting the card whose id equals cardId and showing
 * only the last four digits of each number. Binding records the highlighted row in seltetPosition,
 * and delete moves the selection to another card before removing a row. Taps and long presses are
 * passed by position to the listener, which must be set before the first click.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.BankCardDataClass;

import java.util.List;

public class RecyclerBankCardAdapter extends RecyclerView.Adapter<RecyclerBankCardAdapter.ViewHolder>{

    List<BankCardDataClass.userBankInfoList> travelList;
    Context context;
    public RecyclerBankCardAdapter(Context context, List<BankCardDataClass.userBankInfoList> travelList, String id){
        this.context=context;
        this.travelList=travelList;
        this.cardId=id;
    }

    @Override
    public int getItemCount() {
        return travelList == null ? 0 : travelList.size();
    }

    public void setList(List<BankCardDataClass.userBankInfoList> travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }

    public void delete(int position,String id){

        if(cardId.equals(id)){
           // Deleting the first of several cards selects index 1 and any other deletion selects
           // index 0; either way the new selection sits at row 0 once the removal is done.
           cardId = travelList.get(position == 0 && travelList.size() > 1 ? 1 : 0).id;
        }
        travelList.remove(position);
        notifyItemRemoved(position);
        // Only row 0 is rebound, with payload 1, because that is where the new selection ends up
        // after the removal.
        notifyItemChanged(0,1);

    }
    public void put(int position,BankCardDataClass.userBankInfoList  list){
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        h.layouttixian.setVisibility(View.VISIBLE);
        BankCardDataClass.userBankInfoList info = travelList.get(position);

        // seltetPosition is updated only as a side effect of binding, so it is current only once
        // the selected row has been bound.
        if(cardId.equals(info.id)){
            seltetPosition = position;
            h.layoutcard.setBackgroundResource(R.drawable.shape_tixian);
            h.imageView.setVisibility(View.VISIBLE);

        }else{
            h.layoutcard.setBackgroundResource(R.drawable.shape_money);
            h.imageView.setVisibility(View.INVISIBLE);
        }

        h.bankname.setText(info.banKName);
        String number=info.bankCardNo;
        // Expects at least four characters; for example "6222020200112233445" shows as "尾号  3445".
        h.banknumber.setText("尾号  "+number.substring(number.length()-4,number.length()));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_bankcard,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;

    }
    /**
     * Position of the highlighted card, read through getSeltetPosition; it stays 0 until a
     * matching row is bound.
     */
    int seltetPosition;

    public int getSeltetPosition() {
        return seltetPosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layouttixian;
        TextView bankname;
        TextView banknumber;
        ImageView imageView;
        RelativeLayout layoutcard;

        public ViewHolder(View view){
            super(view);
            layouttixian = (LinearLayout) view.findViewById(R.id.layouttixian);
            bankname = (TextView) view.findViewById(R.id.bankname);
            banknumber = (TextView) view.findViewById(R.id.banknumber);
            layoutcard = (RelativeLayout) view.findViewById(R.id.layoutcard);
            imageView= (ImageView) view.findViewById(R.id.icon_2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monItemClickLienester.Item(getPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    monItemClickLienester.ItemLong(getPosition());

                    // Returning false leaves the long press unconsumed, so the tap listener can
                    // also fire on release.
                    return false;
                }
            });

        }
    }


    onItemClickLienester monItemClickLienester;
    /**
     * Id of the selected card, compared with each item's id; it must be non-null because equals is
     * called on it.
     */
    String cardId;
    public interface onItemClickLienester{
        public void Item(int postion);

        public void ItemLong(int postion);
    }

    public void setOnItemClickLienester(onItemClickLienester o){
        this.monItemClickLienester = o;
    }

}
