/*
 * A list adapter that needs no subclass per screen. Each new row is inflated from one layout, a
 * holder of the given class is created, and IjActivity.initComponents fills the holder's view
 * fields from that row; the holder is kept in the row's tag. On every getView, HandleCallBack
 * receives the position, row, holder and whole list to fill in the data. newHolder and
 * findOuterInstance make this work when the holder is a non-static inner class.
 */
package com.ec.gxt_mem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ec.gxt_mem.activity.IjActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 通用列表适配器：按条目布局创建视图，用holder类的View字段（按字段名或@ID对应id）绑定控件，
 * 再把条目交给HandleCallBack填数据。
 */
public class CommonAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;
    private int mLayoutId;
    /**
     * Its View fields are what initComponents binds; the callback casts the holder back to this
     * class.
     */
    private Class<?> mHolderClass;
    private HandleCallBack mCallBack;

    public CommonAdapter(Context context, List<T> list, int layoutId, Class<?> holderClass, HandleCallBack callBack) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutId = layoutId;
        this.mHolderClass = holderClass;
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            // Creation and binding happen only for newly inflated rows; recycled rows reuse the
            // holder from the tag, so the reflection work runs once per row view.
            holder = newHolder();
            IjActivity.initComponents(mContext, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        if (mCallBack != null) {
            // The callback gets the adapter's own list, so it reads the item itself using
            // position.
            mCallBack.handle(position, convertView, parent, holder, mList);
        }
        return convertView;
    }

    /** 创建holder；非静态内部类的holder用外部类实例（回调或context所属的）来构造 */
    private Object newHolder() {
        try {
            Class<?> outer = mHolderClass.getEnclosingClass();
            if (outer != null && !Modifier.isStatic(mHolderClass.getModifiers())) {
                // A non-static inner class's constructor takes the enclosing instance as its first
                // parameter, so it is looked up with the outer class as the argument type.
                Constructor<?> c = mHolderClass.getDeclaredConstructor(outer);
                c.setAccessible(true);
                return c.newInstance(findOuterInstance(outer));
            }
            Constructor<?> c = mHolderClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            // Any failure surfaces from getView as an unchecked exception naming the holder class.
            throw new RuntimeException("cannot create holder " + mHolderClass.getName(), e);
        }
    }

    private Object findOuterInstance(Class<?> outer) throws IllegalAccessException {
        // Candidates are tried in order: the context, such as an Activity that declares the
        // holder; the callback itself; then a synthetic field of the callback of the outer type,
        // which is where an anonymous or inner callback keeps its enclosing instance.
        if (outer.isInstance(mContext)) {
            return mContext;
        }
        if (mCallBack != null) {
            if (outer.isInstance(mCallBack)) {
                return mCallBack;
            }
            for (Field f : mCallBack.getClass().getDeclaredFields()) {
                if (f.isSynthetic() && outer.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f.get(mCallBack);
                }
            }
        }
        // If nothing matches, the holder is built with a null outer instance.
        return null;
    }

    /** 填充条目数据：holder为本条目的holder对象，list为适配器的数据 */
    public interface HandleCallBack {
        void handle(int position, View convertView, ViewGroup parent, Object holder, List list);
    }
}
