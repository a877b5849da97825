/*
 * Stand-in for cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder: the refresh header
 * ("正在刷新...") and, when loading more is enabled, the load-more footer ("正在加载...") that
 * the stand-in BGARefreshLayout shows while it refreshes or loads more.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BGANormalRefreshViewHolder {

    private final TextView mHeader;
    private final TextView mFooter;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mHeader = label(context, "正在刷新...");
        mFooter = isLoadingMoreEnabled ? label(context, "正在加载...") : null;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    TextView getRefreshHeaderView() {
        return mHeader;
    }

    TextView getLoadMoreFooterView() {
        return mFooter;
    }
}
