/*
 * Shows hot-goods cards in a RecyclerView, each with a name, a new price, a struck-through old
 * price and the first product image. The constructor reads the screen width once and decodes a
 * placeholder bitmap. onBindViewHolder sizes every card from that width and passes the image URL
 * and the placeholder to FinalBitmap. Each ViewHolder sends its root view's clicks to the listener
 * set through setOnItemClickListener, which receives the row's position.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.view.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecyclerHotsGoodsAdapter extends RecyclerView.Adapter<RecyclerHotsGoodsAdapter.ViewHolder> {
    Context context;
    List<GoodsDetailDataClass.GoodsInfo> mData;
    int weigh;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    public RecyclerHotsGoodsAdapter(Context context, List<GoodsDetailDataClass.GoodsInfo> travelList){
        this.context=context;
        this.mData=travelList;
        mImageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton, so this init applies app-wide; the options built next
        // turn on memory and disk caching and RGB_565 decoding.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 启用内存缓存
                .cacheOnDisc(true)//启用外存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
        // Screen width in pixels, read once here; every card and image size set in
        // onBindViewHolder is derived from it.
        weigh = DensityUtil.getWindowWeight(context);
        // Placeholder that FinalBitmap shows while an image loads; it is decoded once and shared
        // by all rows.
        decodeResource=BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_loading_default_rec);
    }
    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 按屏幕宽度设置条目与图片尺寸，图片宽高比 10:7
        holder.viewGroup.getLayoutParams().width = weigh /2-100;

        holder.imagebanner.getLayoutParams().width=weigh/2-130;
        holder.imagebanner.getLayoutParams().height=(weigh/2-130)*7/10;
        final GoodsDetailDataClass.GoodsInfo goodsinfo=mData.get(position);
        holder.goodsname.setText(goodsinfo.goods_name);
        holder.price_new.setText("￥"+goodsinfo.new_price);
        holder.price_old.setText("￥"+goodsinfo.old_price);
        holder.price_old.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);

        // Only the first entry of productImg is shown; a null or empty list makes no display call,
        // so the ImageView is left as an earlier bind set it.
        if(goodsinfo.productImg!=null&&0 < goodsinfo.productImg.size()){
            FinalBitmap.create(context).display( holder.imagebanner,
                    goodsinfo.productImg.get(0),holder.imagebanner.getWidth(),holder.imagebanner.getHeight(),null,decodeResource);

        }
    }
    Bitmap decodeResource ;
    @Override
    public RecyclerHotsGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context).inflate(R.layout.item_hotsgoods,parent,false);
        RecyclerHotsGoodsAdapter.ViewHolder viewHolder=new RecyclerHotsGoodsAdapter.ViewHolder(v);
        return viewHolder;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagebanner;
        public View viewGroup;
        TextView goodsname,price_new,price_old;
        public ViewHolder(View view){

            super(view);
            viewGroup = view;

            imagebanner=(ImageView)view.findViewById(R.id.imagebanner);
            goodsname=(TextView)view.findViewById(R.id.goodsname);
            price_new=(TextView)view.findViewById(R.id.price_new);
            price_old=(TextView)view.findViewById(R.id.price_old);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(monItemClickListener!=null){
                        // Reports the holder's position at click time rather than the position it
                        // was bound with; nothing happens while no listener is registered.
                        monItemClickListener.ItemListener(getPosition());
                    }
                }
            });
        }
    }

    /**
     * Callback for card taps; ItemListener receives the tapped row's index into mData.
     */
    public interface onItemClickListener{
        public void ItemListener(int p);
    }
    onItemClickListener monItemClickListener;
    public void setOnItemClickListener(onItemClickListener m){
        monItemClickListener=m;
    }

}
