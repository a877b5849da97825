/*
 * Shows travel items as image cards with a title and name, loading each image from the item's rem1
 * URL through the Universal Image Loader singleton. The constructor works out image sizes from
 * half the window width, sets up that loader with its default configuration, and builds options
 * that cache in memory and on disc using RGB_565 bitmaps. onBindViewHolder applies the sizes and
 * alternates side margins by position parity. Taps go to an optional listener as the adapter
 * position.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {



    List<TravelDataClass.TravelItemInfo> travelList;

    Context context;

    private DisplayImageOptions mOptions;

    private ImageLoader mImageLoader;
    public RecyclerAdapter(Context context,List<TravelDataClass.TravelItemInfo> travelList){
        this.context=context;
        this.travelList=travelList;

        // Half of the value from DensityUtil.getWindowWeight; for 1080 this gives 540.
        windowwith= DensityUtil.getWindowWeight(context)/2;

        // Field initialisers run before this body, so pa is already set. with/height is the
        // integer division 146/136 = 1, widened to 1.0, so windowheight equals windowwith.
        windowheight= (int) (windowwith/pa);

        // 获取单例的ImageLoader
        mImageLoader = ImageLoader.getInstance();
        // 初始化ImageLoader
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // 设置DisplayImageOption
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600);
    }

    LinearLayout.LayoutParams layoutParams;
    LinearLayout.LayoutParams layoutParams2;
    int with = 146;

    int height = 136;

    double pa=with/height;

    int windowwith;
    int windowheight;

    @Override
    public int getItemCount() {
        return travelList == null ? 0 : travelList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position1) {

        // Sizes are set again on every bind because holders are recycled. With windowwith 540 the
        // image is 520 wide and 540 high.
        h.travel_img.getLayoutParams().width= windowwith-20;
        h.travel_img.getLayoutParams().height= windowwith;
        int  position=position1;
        TravelDataClass.TravelItemInfo item = travelList.get(position);
        AppUtil.setViewText(h.travel_name, item.title);
        AppUtil.setViewText(h.name,item.name);
        // No image request is made when rem1 is empty.
        if(!TextUtils.isEmpty(item.rem1)){
            mImageLoader.displayImage(item.rem1, h.travel_img, mOptions);

        }



        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) h.layoutmargin.getLayoutParams();

        // Even positions get 5px on the right and odd ones 5px on the left, so an even item and
        // the odd one after it sit 10px apart. Every item gets 10px below it.
        if(position%2==0){
            lp.setMargins(0,0,5,10);
        }else
        {
            lp.setMargins(5,0,0,10);
        }
        h.layoutmargin.setLayoutParams(lp);




    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_travel2,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);

        return viewHolder;
    }

    public void setOnItemClickListener(onItemClickListener m){
        this.monItemClickListener=m;
    }

    onItemClickListener monItemClickListener;

    public interface onItemClickListener{
        public void ItemListener(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View viewGroup;

        LinearLayout layoutmargin;

        ImageView travel_img;
        TextView travel_name;
        TextView name;
        public ViewHolder(View view){
            super(view);

            viewGroup = view;

            layoutmargin= (LinearLayout) view.findViewById(R.id.layoutmargin);
            travel_img= (ImageView) view.findViewById(R.id.travel_img);
            travel_name= (TextView) view.findViewById(R.id.travel_name);
            name= (TextView) view.findViewById(R.id.name);

            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped when no listener has been set. getPosition() gives the
                    // holder's position at click time.
                    if(monItemClickListener!=null){
                        monItemClickListener.ItemListener(getPosition());
                    }
                }
            });
        }
    }


}
