/*
 * Robolectric tests of searching from HotMarkActivity. A typed word or a hot word opens
 * SearchActivity, which lists shops with their matching goods nested inside, or shops alone for a
 * shop word, and shows a no-result block when nothing matches. A typed word also lands in the
 * history shown by a new HotMarkActivity. The static row and rows helpers here are used by the
 * other list tests.
 */
package com.ec.gxt_mem.lists;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.HotMarkActivity;
import com.ec.gxt_mem.activity.SearchActivity;
import com.ec.gxt_mem.activity.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search from HotMarkActivity: goods grouped by their shop, shops by name, the empty state and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The result rows of a list with XListView's header and footer. */
    static View row(ListView list, int i) {
        // Result i sits after the header rows at adapter position header + i, and it is built
        // fresh with a null convertView.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static int rows(ListView list) {
        // Drops header and footer rows from the adapter count; for example, 1 header, 3 results
        // and 1 footer give 5 - 1 - 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static SearchActivity search(HotMarkActivity hot, String word) {
        EditText et = hot.findViewById(R.id.etSearch);
        et.setText(word);
        // Fires the keyboard's search action, and then the started SearchActivity is built and
        // returned.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(hot, SearchActivity.class);
    }

    @Test
    public void aTypedWordListsTheMatchingGoodsByShopAndJoinsTheHistory() {
        HotMarkActivity hot = Robolectric.buildActivity(HotMarkActivity.class).setup().get();
        SearchActivity s = search(hot, "龙井");
        ListView list = s.findViewById(R.id.xlvSearchResult);
        assertTrue(Wait.until(() -> rows(list) == 1));
        View shop = row(list, 0);
        assertEquals("西湖茶庄", text(shop, R.id.shop_name));
        ListView goods = shop.findViewById(R.id.goodsList);
        assertEquals(1, goods.getAdapter().getCount());
        View item = goods.getAdapter().getView(0, null, goods);
        assertEquals("西湖龙井 250g", text(item, R.id.goods_name));
        item.performClick();
        Intent detail = nextIntent(s);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("id"));
        // a grade with no match empties the list beside the no-result text
        TravelTest.choose(s, R.id.llLevel, "一级商户");
        assertTrue(Wait.until(() -> s.findViewById(R.id.llSearchResultNone).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // A new HotMarkActivity builds its history afresh, so finding 龙井 here shows the word was
        // kept after the first screen.
        HotMarkActivity again = Robolectric.buildActivity(HotMarkActivity.class).setup().get();
        LinearLayout history = again.findViewById(R.id.llSearchHistory);
        assertEquals(1, history.getChildCount());
        assertEquals("龙井", text(history.getChildAt(0), R.id.tvKey));
    }

    @Test
    public void aHotWordListsTheShopsOfThatName() {
        HotMarkActivity hot = Robolectric.buildActivity(HotMarkActivity.class).setup().get();
        GridView grid = hot.findViewById(R.id.hot_grid);
        // The grid holds four hot words; the third, at position 2, is a shop word, so the results
        // are shops rather than goods.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 4));
        View word = grid.getAdapter().getView(2, null, grid);
        assertEquals("酒店", text(word, R.id.tv));
        grid.performItemClick(word, 2, 2);
        SearchActivity s = next(hot, SearchActivity.class);
        ListView list = s.findViewById(R.id.xlvSearchResult);
        assertTrue(Wait.until(() -> rows(list) == 1));
        View shop = row(list, 0);
        assertEquals("湖畔酒店", text(shop, R.id.shop_name));
        shop.performClick();
        assertEquals("2002", next(s, ShopDetailActivity.class).getIntent().getStringExtra("supplierId"));
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyStateAndAnEmptyWordIsRefused() {
        HotMarkActivity hot = Robolectric.buildActivity(HotMarkActivity.class).setup().get();
        EditText et = hot.findViewById(R.id.etSearch);
        // An empty box must be refused with a toast and must start no activity.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(hot));

        SearchActivity s = search(hot, "火星");
        View none = s.findViewById(R.id.llSearchResultNone);
        assertTrue(Wait.until(() -> none.getVisibility() == View.VISIBLE));
        // The no-result text quotes the searched word.
        assertTrue(text(s.getWindow().getDecorView(), R.id.tvSearchResultNone).contains("抱歉，没有找到与\"火星\"相关的商品"));
        assertEquals(0, rows(s.findViewById(R.id.xlvSearchResult)));
    }
}
