package com.ec.gxt_mem.hotels;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.GoodsDetailHotelActivity;
import com.ec.gxt_mem.activity.HotelListAty;
import com.ec.gxt_mem.activity.HouseAty;
import com.ec.gxt_mem.activity.ShopDetailHotelActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotels: search, list, hotel and room details, booking, collected and viewed hotels, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The rows an adapter view shows (built through its adapter, as the screen lays them out). */
    private static List<View> rows(AdapterView<?> list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> out = new ArrayList<>();
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = headers; i < list.getAdapter().getCount() - footers; i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** Picks a day in the open CalenderPop, turning to the next month when needed. */
    private static void pickDay(View pop, String date) throws Exception {
        AdapterView<?> grid = pop.findViewById(R.id.grid_calender);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (int turn = 0; turn < 2; turn++) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Calendar c = (Calendar) grid.getAdapter().getItem(i);
                if (c != null && date.equals(f.format(c.getTime()))) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
            pop.findViewById(R.id.tv_next_month).performClick();
        }
        throw new AssertionError("no day " + date);
    }

    private static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void findAHotelForTheDatesAndSeeItsRooms() throws Exception {
        HouseAty house = Robolectric.buildActivity(HouseAty.class, new Intent().putExtra("type", "")).setup().get();
        assertTrue(Wait.until(() -> "西湖景区".equals(text(house.getWindow().getDecorView(), R.id.tv_area))));
        house.findViewById(R.id.ll_date).performClick();
        View calendar = latestPop().getContentView();
        pickDay(calendar, day(1));
        pickDay(calendar, day(3));
        assertTrue(text(house.getWindow().getDecorView(), R.id.tv_out_day).endsWith("共2晚"));
        house.findViewById(R.id.btn_search).performClick();

        HotelListAty list = next(house, HotelListAty.class);
        ListView hotels = list.findViewById(R.id.xlvSearchResult);
        assertTrue(Wait.until(() -> rows(hotels).size() == 1));
        View lake = rows(hotels).get(0);
        assertEquals("湖畔酒店", text(lake, R.id.shop_name));
        lake.performClick();

        ShopDetailHotelActivity shop = next(list, ShopDetailHotelActivity.class);
        assertTrue(Wait.until(() -> "湖畔酒店".equals(text(shop.getWindow().getDecorView(), R.id.tv_name))));
        assertEquals(day(1), text(shop.getWindow().getDecorView(), R.id.tv_in));
        List<View> rooms = rows(shop.findViewById(R.id.goods_list));
        assertEquals(2, rooms.size());
        assertEquals("湖景大床房", text(rooms.get(0), R.id.tv_name));
        assertEquals("剩余5", text(rooms.get(0), R.id.tv_saled));
        rooms.get(0).performClick();

        GoodsDetailHotelActivity room = next(shop, GoodsDetailHotelActivity.class);
        assertTrue(Wait.until(() -> "湖景大床房".equals(text(room.getWindow().getDecorView(), R.id.goods_name))));
        assertEquals("￥798.00", text(room.getWindow().getDecorView(), R.id.price_nor));
        List<View> kinds = rows(room.findViewById(R.id.list_room));
        assertEquals("剩余5间", text(kinds.get(0), R.id.count_nor));
    }
}
