/* Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (LRecyclerView): called when the list is to be refreshed. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
