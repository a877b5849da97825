/*
 * Lists bank branch names in a RecyclerView, one item_bankaddress row per entry showing
 * branchName. A tapped row's position is reported to the listener set through
 * setOnItemClickLienester.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.BankAddressDataClass;

import java.util.List;

public class BankAddressAdapter extends RecyclerView.Adapter<BankAddressAdapter.ViewHolder>{

    List<BankAddressDataClass.branchList> travelList;
    Context context;

    public BankAddressAdapter(Context context,List<BankAddressDataClass.branchList> travelList){
        this.context=context;
        this.travelList=travelList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return travelList == null ? 0 : travelList.size();
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setList(List<BankAddressDataClass.branchList> travelList){
        this.travelList=travelList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position1) {
        int position=position1;
        BankAddressDataClass.branchList info = travelList.get(position);
        h.address.setText(info.branchName);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_bankaddress,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView address ;

        public ViewHolder(View view){
            super(view);

            address = (TextView) view.findViewById(R.id.address);
            // The listener is called without a null check, so setOnItemClickLienester must run
            // before any row can be tapped. getPosition() gives the row's position at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monItemClickLienester.Item(getPosition());
                }
            });

        }
    }


    onItemClickLienester monItemClickLienester;

    public interface onItemClickLienester{
        public void Item(int postion);
    }

    public void setOnItemClickLienester(onItemClickLienester o){
        this.monItemClickLienester = o;
    }

}
