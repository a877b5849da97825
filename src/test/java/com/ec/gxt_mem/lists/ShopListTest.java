/*
 * Robolectric tests of ShopListActivity. It first lists 7 shops, the first showing its type and
 * grade, then narrows to 3 shopping shops through GoodsListTest.pick. It also searches shop names
 * from its own box and shows a no-result text when nothing matches. Opening a row passes the
 * shop's supplierId to ShopDetailActivity.
 */
package com.ec.gxt_mem.lists;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.ShopDetailActivity;
import com.ec.gxt_mem.activity.ShopListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.lists.GoodsListTest.pick;
import static com.ec.gxt_mem.lists.SearchTest.row;
import static com.ec.gxt_mem.lists.SearchTest.rows;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Shops tab (ShopListActivity): shops nearest first, by type, by name. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Collects the result names in list order and formats them as List.toString does, e.g. [西湖茶庄,
     * 黄山特产店, 徽州糕点坊], so a change of order fails the comparison.
     */
    private static String names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add(text(row(list, i), R.id.shop_name));
        }
        return out.toString();
    }

    @Test
    public void aTypeListsItsShopsAndOneOpensShopDetail() {
        ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.shop_list);
        assertTrue(Wait.until(() -> rows(list) == 7));
        View first = row(list, 0);
        assertEquals("楼外楼餐厅", text(first, R.id.shop_name));
        assertEquals("美食", text(first, R.id.shop_type));
        assertEquals("五级商户", text(first, R.id.tvLevel));

        pick(a, R.id.ll_subject, "购物");
        assertTrue(Wait.until(() -> rows(list) == 3));
        assertEquals("[西湖茶庄, 黄山特产店, 徽州糕点坊]", names(list));
        // Position 1 after the header is the second shopping shop, whose supplierId is 2004.
        int pos = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertEquals("2004", next(a, ShopDetailActivity.class).getIntent().getStringExtra("supplierId"));
    }

    @Test
    public void aNameFindsItsShopAndANameWithNoMatchShowsTheEmptyState() {
        ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.shop_list);
        assertTrue(Wait.until(() -> rows(list) == 7));
        EditText et = a.findViewById(R.id.etSearch);
        et.setText("茶庄");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Wait.until(() -> rows(list) == 1));
        assertEquals("[西湖茶庄]", names(list));

        // A second search on the same screen replaces the single match with the empty state.
        et.setText("火星");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View none = a.findViewById(R.id.tvSearchResultNone);
        assertTrue(Wait.until(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(0, rows(list));
        assertTrue(text(a.getWindow().getDecorView(), R.id.tvSearchResultNone).startsWith("抱歉，没有找到与\"火星\""));
    }
}
