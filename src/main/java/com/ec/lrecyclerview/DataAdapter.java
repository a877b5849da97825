/*
 * Binds travel items into grid-style rows, each with a title, a name and address line, and a
 * remotely loaded image. The image is sized from half the value returned by
 * DensityUtil.getWindowWeight. Row clicks report the position to an optional OnItemClick set
 * through setOnItemClickLienser.
 */
package com.ec.lrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.view.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DataAdapter extends ListBaseAdapter<TravelDataClass.TravelItemInfo> {

    /**
     * ImageLoader.getInstance returns one process-wide loader shared with any other user of the
     * library.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private DisplayImageOptions mOptions;
OnItemClick msetOnItemClick;
    int windowwith;
    public DataAdapter(Context context) {
        super(context);
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Stored once at construction; every row uses it.
        windowwith= DensityUtil.getWindowWeight(context)/2;

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_travel3;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TravelDataClass.TravelItemInfo item = mDataList.get(position);

        TextView title=(TextView)holder.getView(R.id.travel_name);
        title.setText(item.title);
        TextView name=(TextView)holder.getView(R.id.name);
        name.setText(item.name+" "+item.address);

        ImageView travel_img=(ImageView)holder.getView(R.id.travel_img);

        // No image load is started when rem1 is null or empty.
        if(!TextUtils.isEmpty(item.rem1)) {
            mImageLoader.displayImage(item.rem1, travel_img, mOptions);
        }
        // For example, if getWindowWeight returns 1080, windowwith is 540, so the image is 520
        // wide and 540 high.
        travel_img.getLayoutParams().width=windowwith-20;
        travel_img.getLayoutParams().height=windowwith;

        // A new listener is made on each bind, capturing this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnItemClickLienser supplies a listener.
                if(msetOnItemClick!=null){
                    msetOnItemClick.onItem(position);
                }
            }
        });

    }



    public void setOnItemClickLienser(OnItemClick listener){
        msetOnItemClick=listener;
    }

    public  interface OnItemClick{
        void onItem(int position);
    }
}
