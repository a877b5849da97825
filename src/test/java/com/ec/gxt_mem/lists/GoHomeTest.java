/*
 * Robolectric test of the GoHome screen. It waits until the newest-goods list and the hot row each
 * hold 10 goods and the banner gallery has a child, then clicks one item of each and checks which
 * screen opens and the id or title passed to it. The more-goods button must open the O2O goods
 * list.
 */
package com.ec.gxt_mem.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AdvActivity;
import com.ec.gxt_mem.activity.GoHome;
import com.ec.gxt_mem.activity.GoodsDetailO2OActivity;
import com.ec.gxt_mem.activity.GoodsListO2OActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 寄回家 (GoHome): the mail-order banner, best sellers and newest goods; each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class GoHomeTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void theMailOrderGoodsAreListedAndOpenTheirScreens() {
        GoHome a = Robolectric.buildActivity(GoHome.class).setup().get();
        ListView newest = a.findViewById(R.id.shop_list);
        ViewGroup hot = a.findViewById(R.id.hotsview);
        ViewGroup gallery = a.findViewById(R.id.mygallery);
        // All three counts are in one condition, so none of the parts is read before it is filled.
        assertTrue(Wait.until(() -> newest.getAdapter().getCount() == 10 && hot.getChildCount() == 10
                && gallery.getChildCount() > 0));
        assertEquals("黄山毛峰 200g", text(newest.getAdapter().getView(0, null, newest), R.id.name));
        assertEquals("徽州酥饼", text(hot.getChildAt(0), R.id.goodsname));

        // This list has no header offset: position 0 is the first goods, and performItemClick
        // accepts a null view.
        newest.performItemClick(null, 0, 0);
        assertEquals("3003", next(a, GoodsDetailO2OActivity.class).getIntent().getStringExtra("id"));
        hot.getChildAt(0).performClick();
        assertEquals("3004", next(a, GoodsDetailO2OActivity.class).getIntent().getStringExtra("id"));
        gallery.getChildAt(0).performClick();
        assertEquals("黄山特产包邮", next(a, AdvActivity.class).getIntent().getStringExtra("advTitle"));
        a.findViewById(R.id.moregoods).performClick();
        next(a, GoodsListO2OActivity.class);
    }
}
