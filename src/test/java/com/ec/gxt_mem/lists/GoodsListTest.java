/*
 * Robolectric tests of the two goods lists. GoodsListActivity groups goods under their shops for a
 * home-page type and narrows them to a picked sub-type. GoodsListO2OActivity pages its goods ten
 * at a time, filters by scenic area and shows the logged-in user's cart count. The static pick
 * helper is shared with ShopListTest, and TravelTest.choose is borrowed for the scenic-area
 * filter.
 */
package com.ec.gxt_mem.lists;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.GoodsDetailO2OActivity;
import com.ec.gxt_mem.activity.GoodsListActivity;
import com.ec.gxt_mem.activity.GoodsListO2OActivity;
import com.ec.gxt_mem.activity.ShoppingCartActivity;
import com.raldavio.StringAndId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ec.gxt_mem.Ui.nextIntent;
import static com.ec.gxt_mem.lists.SearchTest.row;
import static com.ec.gxt_mem.lists.SearchTest.rows;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods of a home-page category (GoodsListActivity) and the mail-order goods list (GoodsListO2OActivity). */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** Opens a tab of a SelectMenuView and picks the option whose text starts with `option`. */
    static void pick(android.app.Activity a, int tab, String option) {
        // The tab click is expected to place the option ListView as the first child of rl_main;
        // the cast fails if the layout differs.
        a.findViewById(tab).performClick();
        ListView options = (ListView) ((ViewGroup) a.findViewById(R.id.rl_main)).getChildAt(0);
        assertTrue(Wait.until(() -> options.getAdapter().getCount() > 0));
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Options are StringAndId items matched by prefix, and the first match wins, so a
            // short label selects the first option that begins with it.
            if (((StringAndId) options.getAdapter().getItem(i)).str.startsWith(option)) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no option text starts with the given label.
        throw new AssertionError("no option " + option);
    }

    /** Names of the goods each listed shop shows, "shop: goods, goods". */
    private static List<String> shopsAndGoods(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            View shop = row(list, i);
            ListView goods = shop.findViewById(R.id.goodsList);
            StringBuilder s = new StringBuilder(text(shop, R.id.shop_name)).append(":");
            for (int j = 0; j < goods.getAdapter().getCount(); j++) {
                // Each shop row holds a nested goods ListView whose rows are built with getView.
                // The result reads like "西湖茶庄: 西湖龙井 250g, 杭州丝绸围巾", with a single space after the
                // colon and commas between goods.
                s.append(j == 0 ? " " : ", ").append(text(goods.getAdapter().getView(j, null, goods), R.id.goods_name));
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void aSubTypeListsOnlyItsGoodsAndOneOpensItsDetail() {
        // Type 03 lists three shops, and the first of them carries two goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("type", "03");
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.xlvSearchResult);
        assertTrue(Wait.until(() -> rows(list) == 3));
        assertEquals("西湖茶庄: 西湖龙井 250g, 杭州丝绸围巾", shopsAndGoods(list).get(0));

        pick(a, R.id.ll_subject, "工艺品");
        assertTrue(Wait.until(() -> rows(list) == 1));
        assertEquals("[西湖茶庄: 杭州丝绸围巾]", shopsAndGoods(list).toString());

        ListView goods = row(list, 0).findViewById(R.id.goodsList);
        // A goods row inside the nested list handles its own click, so performClick on the built
        // view is what opens goods 3002.
        goods.getAdapter().getView(0, null, goods).performClick();
        Intent detail = nextIntent(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("id"));
    }

    @Test
    public void theNextPageLoadsOnScrollingToTheEndAndAnItemOpensItsDetail() {
        GoodsListO2OActivity a = Robolectric.buildActivity(GoodsListO2OActivity.class).setup().get();
        ListView list = a.findViewById(R.id.shop_list);
        assertTrue(Wait.until(() -> rows(list) == 10));
        assertEquals("西湖龙井 250g", text(row(list, 0), R.id.name));

        // The list gets an exact 480x100000px size, so every loaded row fits on screen and the
        // last one is visible. The list is cast to its own scroll listener, and an IDLE state at
        // the end must load an eleventh row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Wait.until(() -> rows(list) == 11));

        // Row 10, the first of the next page, sits at header count + 10 and carries goods 3012.
        int last = list.getHeaderViewsCount() + 10;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Intent detail = nextIntent(a);
        assertEquals(GoodsDetailO2OActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3012", detail.getStringExtra("id"));
        assertEquals("顶市酥", text(row(list, 10), R.id.name));
    }

    @Test
    public void theMailListFiltersByScenicAreaAndShowsTheUsersCart() {
        Ui.logIn();
        GoodsListO2OActivity a = Robolectric.buildActivity(GoodsListO2OActivity.class).setup().get();
        ListView list = a.findViewById(R.id.shop_list);
        TextView cart = a.findViewById(R.id.cart_count);
        // The cart badge reads 3 only after Ui.logIn; the list and the badge are awaited in one
        // condition.
        assertTrue(Wait.until(() -> rows(list) == 10 && "3".equals(cart.getText().toString())));

        TravelTest.choose(a, R.id.llScenicRegion, "西湖景区");
        assertTrue(Wait.until(() -> rows(list) == 1));
        assertEquals("西湖龙井 250g", text(row(list, 0), R.id.name));

        a.findViewById(R.id.rl_cart).performClick();
        Intent toCart = nextIntent(a);
        assertEquals(ShoppingCartActivity.class.getName(), toCart.getComponent().getClassName());
        assertEquals("v", toCart.getStringExtra("v"));
    }
}
