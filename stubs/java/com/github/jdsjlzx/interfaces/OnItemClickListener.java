/* Stand-in for com.github.jdsjlzx.interfaces.OnItemClickListener (LRecyclerView): told which item (position in the wrapped adapter) was clicked. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
