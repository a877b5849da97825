/*
 * Robolectric tests of HotGoodsAty started with a type extra: 2 lists two recommended goods, and 1
 * lists ten hot goods whose first row shows a sold count. The collect button on a row adds or
 * removes user 1001's collect in StubServer's store. Without a login the button starts
 * LoginActivity and adds nothing.
 */
package com.ec.gxt_mem.lists;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.HotGoodsAty;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.nextIntent;
import static com.ec.gxt_mem.lists.SearchTest.row;
import static com.ec.gxt_mem.lists.SearchTest.rows;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Hot goods and recommended goods (HotGoodsAty, from the home page and my account); collecting one. */
@RunWith(RobolectricTestRunner.class)
public class HotGoodsTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static HotGoodsAty open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotGoodsAty.class).putExtra("type", type);
        return Robolectric.buildActivity(HotGoodsAty.class, intent).setup().get();
    }

    /**
     * True when any of user 1001's collects has this productId; the tests wait on it both for a
     * collect to appear and for one to vanish.
     */
    private boolean collected(String productId) {
        return store.where("collects", "userId", "1001").stream()
                .anyMatch(c -> productId.equals(Store.str(c, "productId")));
    }

    @Test
    public void theRecommendedGoodsAreCollectedAndUncollected() {
        Ui.logIn();
        HotGoodsAty a = open(2);
        ListView list = a.findViewById(R.id.shop_list);
        assertTrue(Wait.until(() -> rows(list) == 2));
        assertEquals("西湖龙井 250g", text(row(list, 0), R.id.name));
        assertEquals("黄山毛峰 200g", text(row(list, 1), R.id.name));

        // The test expects 3003 to become collected and 3001 to stop being collected, so the same
        // button both adds and removes.
        row(list, 1).findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> collected("3003")));
        row(list, 0).findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> !collected("3001")));

        // Position 1 after the header is the second row, goods 3003.
        int pos = list.getHeaderViewsCount() + 1;
        list.performItemClick(row(list, 1), pos, pos);
        assertEquals("3003", next(a, GoodsDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void theHotGoodsGoBySalesAndCollectingAsksForALoginFirst() {
        HotGoodsAty a = open(1);
        ListView list = a.findViewById(R.id.shop_list);
        assertTrue(Wait.until(() -> rows(list) == 10));
        View first = row(list, 0);
        assertEquals("徽州酥饼", text(first, R.id.name));
        assertEquals("已售300", text(first, R.id.sale_count));

        // No Ui.logIn in this test, so the click must lead to LoginActivity and leave the store
        // without a collect for 3004.
        first.findViewById(R.id.collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent(a).getComponent().getClassName());
        assertFalse(collected("3004"));
    }
}
