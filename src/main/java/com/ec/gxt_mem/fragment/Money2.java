/*
 * Shows the same kind of paged balance-change list as Money1, but for the
 * "notRefBalanceChangeDetail" request, as a plain support Fragment. Setup is split in two.
 * onCreateView inflates the layout, finds the views and installs the refresh delegate.
 * onActivityCreated then attaches the layout manager and adapter and requests page 1. Refresh,
 * load-more and getData's callback share pageNo and isHaseMore: refresh returns to page 1,
 * load-more advances pageNo before posting, and the callback appends a page or steps pageNo back
 * on failure. The pending request is cancelled when the view is destroyed.
 */
package com.ec.gxt_mem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.YueDetailAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.YueDetailDataClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Money2 extends Fragment {

    YueDetailAdapter mAdapter;
    RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    int pageSize = 10;
    int pageNo = 1;
    /**
     * Same instance the adapter receives in onActivityCreated; it is only cleared and appended to,
     * so the adapter never needs a new list.
     */
    List<YueDetailDataClass.balanceChangeDetail> mList = new ArrayList<>();
    LinearLayout mLayoutNodata;
    /**
     * False after the page equal to totalPages has loaded; reset to true only by pull-to-refresh.
     */
    boolean isHaseMore = true;
    /**
     * Latest request handle, overwritten on each getData call and cancelled in onDestroyView.
     */
    Callback.Cancelable mCancelable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.moneydetaillist, container, false) ;

        mLayoutNodata = (LinearLayout)view.findViewById(R.id.layoutwu);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.data);

        mRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.refreshLayout) ;

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Resetting pageNo to 1 makes the callback clear mList first, so refresh replaces
                // the list.
                isHaseMore = true;
                pageNo =1;
                getData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if(!isHaseMore) {
                    return false ;
                }else {
                    // Advanced before posting and rolled back on failure. The flag returned below
                    // is read before the asynchronous response can change it.
                    pageNo++;
                    getData();
                    return isHaseMore ;
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Same adapter class as Money1, told "2" instead of "1".
        mAdapter = new YueDetailAdapter(getActivity(),mList,"2") ;
        mRecyclerView.setAdapter(mAdapter);

        // The first page is requested only after the adapter exists, because the success path
        // calls mAdapter.setList.
        getData() ;

    }

    public void getData(){
        RequestParams params = HttpParms.getParmas("notRefBalanceChangeDetail");
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("pageNumber", "" + pageNo);

        mCancelable = x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Both indicators are ended whichever gesture started the request.
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
                YueDetailDataClass dc = new YueDetailDataClass() ;
                dc.getDataClassFromStr(s) ;

                if("1".equals(dc.code)){
                    if(pageNo == 1){
                        mList.clear();
                    }
                    // Example with totalPages 2: page 1 keeps isHaseMore true, page 2 sets it
                    // false, and further load-more returns false without posting.
                    if(pageNo == dc.totalPages){
                        isHaseMore = false ;
                    }
                    mList.addAll(dc.balanceChangeDetail) ;
                    mAdapter.setList(mList);

                    // The empty-state view appears only when a successful response leaves mList
                    // with no entries.
                    if(mList.size() == 0){
                        mLayoutNodata.setVisibility(View.VISIBLE);
                    }else{
                        mLayoutNodata.setVisibility(View.GONE);
                    }
                }else {
                    // The message toast is skipped when the fragment is no longer attached to an
                    // activity.
                    if(getActivity() != null){
                        Toast.makeText(getActivity(),dc.msg,Toast.LENGTH_SHORT).show();
                    }
                    // Undoes the load-more increment so the failed page is asked for again; page 1
                    // is left as is.
                    if(pageNo!=1){
                        pageNo--;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if(pageNo!=1){
                    pageNo--;
                }
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // A cached copy is not accepted as the result.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here ties the request's lifetime to the views its callback updates.
        if(mCancelable != null){
            mCancelable.cancel();
        }
        super.onDestroyView();
    }

}
