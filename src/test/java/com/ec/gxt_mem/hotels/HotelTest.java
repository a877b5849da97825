/*
 * Exercises the hotel screens with Robolectric against the stub server's store. The tests cover
 * searching by dates and room type, going from the result list to hotel and room details, booking
 * and paying for rooms, collecting a hotel, browsing collected and viewed hotels, and filtering
 * the hotel list. Static helpers do the repeated UI work: rows() builds an adapter view's rows
 * after idling the main looper, and pickDay(), pickType() and filter() click entries in popups or
 * menus. bookingScreen() and pickArrival() bring an OrderConfirmHotelActivity to the point where
 * it can submit. Dates come from day() relative to today, so the expected strings hold on any run
 * day.
 */
package com.ec.gxt_mem.hotels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.GoodsDetailHotelActivity;
import com.ec.gxt_mem.activity.HotelCollectAty;
import com.ec.gxt_mem.activity.HotelListAty;
import com.ec.gxt_mem.activity.HotelOrdersActivity;
import com.ec.gxt_mem.activity.HouseAty;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.OrderConfirmHotelActivity;
import com.ec.gxt_mem.activity.ShopDetailHotelActivity;
import com.ec.gxt_mem.lists.TravelTest;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.DatePickActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotels: search, list, hotel and room details, booking, collected and viewed hotels, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

    /**
     * Read from StubServer after the fresh start; tests check the orders, collects and history
     * records in it.
     */
    private Store store;

    @Before
    public void setUp() {
        // Nothing logs in here, because the collect test must begin logged out; the other tests
        // call Ui.logIn themselves.
        Ui.freshStart();
        store = StubServer.store();
    }

    private static String day(int daysFromToday) {
        // Calendar.add rolls the month and year over, so day(3) near the end of a month falls in
        // the next month; pickDay turns the page for that case.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        // This gives yyyy-MM-dd in the default locale and time zone, the same form the screens and
        // store records are compared against.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The rows an adapter view shows (built through its adapter, as the screen lays them out). */
    private static List<View> rows(AdapterView<?> list) {
        // Idling the main looper first lets posted adapter updates land before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> out = new ArrayList<>();
        // Header and footer views of a ListView are skipped; other adapter views, such as a grid,
        // count none. For example, a count of 3 with one header and one footer yields only
        // position 1.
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
        // There are at most two passes: the shown month, then the next one. A date further away
        // ends in the AssertionError below.
        for (int turn = 0; turn < 2; turn++) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Items that are null hold no day and are skipped.
                Calendar c = (Calendar) grid.getAdapter().getItem(i);
                if (c != null && date.equals(f.format(c.getTime()))) {
                    // Returns after the first matching cell, so the following month's page is not
                    // opened.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
            // Turning the month changes what the grid's adapter holds, and the next pass scans it
            // again.
            pop.findViewById(R.id.tv_next_month).performClick();
        }
        throw new AssertionError("no day " + date);
    }

    private static PopupWindow latestPop() {
        // The application's shadow reports the most recently shown popup, so open the popup just
        // before calling this.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void findAHotelForTheDatesAndSeeItsRooms() throws Exception {
        HouseAty house = Robolectric.buildActivity(HouseAty.class, new Intent().putExtra("type", "")).setup().get();
        // The area name appears once the first request is answered, so the wait is also the load
        // wait.
        assertTrue(Wait.until(() -> "西湖景区".equals(text(house.getWindow().getDecorView(), R.id.tv_area))));
        house.findViewById(R.id.ll_date).performClick();
        // The date row opens the calendar popup: the first pick sets check-in, the second
        // check-out.
        View calendar = latestPop().getContentView();
        pickDay(calendar, day(1));
        pickDay(calendar, day(3));
        // Tomorrow to three days from today is 2 nights, shown at the end of the check-out text.
        assertTrue(text(house.getWindow().getDecorView(), R.id.tv_out_day).endsWith("共2晚"));
        house.findViewById(R.id.ll_type).performClick();
        AdapterView<?> types = latestPop().getContentView().findViewById(R.id.grid_type);
        // Room types load asynchronously; 3 are expected, and the first is 大床房.
        assertTrue(Wait.until(() -> types.getAdapter().getCount() == 3));
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals("大床房", text(house.getWindow().getDecorView(), R.id.tv_type));
        house.findViewById(R.id.btn_search).performClick();

        HotelListAty list = next(house, HotelListAty.class);
        ListView hotels = list.findViewById(R.id.xlvSearchResult);
        // One hotel matches the chosen type and dates.
        assertTrue(Wait.until(() -> rows(hotels).size() == 1));
        View lake = rows(hotels).get(0);
        assertEquals("湖畔酒店", text(lake, R.id.shop_name));
        assertEquals("￥399.00起", text(lake, R.id.shop_price));
        // The click goes to the row view itself rather than through the list's item click.
        lake.performClick();

        ShopDetailHotelActivity shop = next(list, ShopDetailHotelActivity.class);
        assertTrue(Wait.until(() -> "湖畔酒店".equals(text(shop.getWindow().getDecorView(), R.id.tv_name))));
        // The check-in date chosen in the search reaches the hotel detail.
        assertEquals(day(1), text(shop.getWindow().getDecorView(), R.id.tv_in));
        // Grade, type and distance are joined with spaces, so a single assertion covers all three
        // views.
        assertEquals("五级商户 酒店 2.5km", text(shop, R.id.tv_grade) + " " + text(shop, R.id.tv_type)
                + " " + text(shop, R.id.tv_distance));
        List<View> rooms = rows(shop.findViewById(R.id.goods_list));
        // The hotel offers 2 rooms; the first shows 5 left, the same count the room detail repeats
        // below.
        assertEquals(2, rooms.size());
        assertEquals("湖景大床房", text(rooms.get(0), R.id.tv_name));
        assertEquals("剩余5", text(rooms.get(0), R.id.tv_saled));
        rooms.get(0).performClick();

        GoodsDetailHotelActivity room = next(shop, GoodsDetailHotelActivity.class);
        assertTrue(Wait.until(() -> "湖景大床房".equals(text(room.getWindow().getDecorView(), R.id.goods_name))));
        // ￥798.00 is twice the list's 399.00, matching the two nights picked.
        assertEquals("￥798.00", text(room.getWindow().getDecorView(), R.id.price_nor));
        List<View> kinds = rows(room.findViewById(R.id.list_room));
        assertEquals("剩余5间", text(kinds.get(0), R.id.count_nor));
        assertEquals(1, ((ViewPager) room.findViewById(R.id.goods_img)).getAdapter().getCount());
        room.findViewById(R.id.tv_evalue).performClick();
        // The evaluation link passes the room's productId to the next screen.
        assertEquals("3101", Ui.nextIntent(room).getStringExtra("productId"));
    }

    /** The room's detail for the nights from tomorrow, as the hotel's detail opens it; its 普通房 row's 预订 clicked. */
    private static OrderConfirmHotelActivity bookingScreen(String productId) {
        // The stay runs from tomorrow to three days on, the same two nights the search test picks.
        Intent intent = new Intent().putExtra("id", productId).putExtra("inDate", day(1)).putExtra("outDate", day(3));
        GoodsDetailHotelActivity room = Robolectric.buildActivity(GoodsDetailHotelActivity.class, intent).setup().get();
        ListView kinds = room.findViewById(R.id.list_room);
        // Room kinds load asynchronously, so their count is awaited before the first row is built.
        assertTrue(Wait.until(() -> kinds.getAdapter().getCount() > 0));
        rows(kinds).get(0).findViewById(R.id.buy_nor).performClick();
        OrderConfirmHotelActivity confirm = next(room, OrderConfirmHotelActivity.class);
        // Returns only once the room limit text has appeared, so callers can read tv_most straight
        // away.
        assertTrue(Wait.until(() -> text(confirm.getWindow().getDecorView(), R.id.tv_most).startsWith("该房型最多可预订")));
        return confirm;
    }

    /** Picks the arrival time in DatePickActivity (the check-in day, tomorrow) and hands it back to the booking screen. */
    private static void pickArrival(OrderConfirmHotelActivity confirm) {
        confirm.findViewById(R.id.llTime).performClick();
        // Robolectric records started activities instead of running them, so the request intent is
        // built into a real DatePickActivity here.
        Intent ask = Ui.nextIntent(confirm);
        DatePickActivity pick = Robolectric.buildActivity(DatePickActivity.class, ask).setup().get();
        // The arrival is tomorrow, the same as the check-in day.
        Calendar arrival = Calendar.getInstance();
        arrival.add(Calendar.DATE, 1);
        ((DatePicker) pick.findViewById(R.id.dp_date)).updateDate(arrival.get(Calendar.YEAR), arrival.get(Calendar.MONTH), arrival.get(Calendar.DAY_OF_MONTH));
        pick.findViewById(R.id.button_sure).performClick();
        assertTrue(pick.isFinishing());
        // Hands the picker's result code and intent back to the confirm screen, as the system
        // would on return.
        shadowOf(confirm).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void bookARoomForTwoNights() {
        // Logging in comes first; the stored order is checked to belong to user 1001.
        Ui.logIn();
        OrderConfirmHotelActivity confirm = bookingScreen("3101");
        View screen = confirm.getWindow().getDecorView();
        // The limit of 5 matches the 5 rooms left that the detail showed.
        assertEquals("该房型最多可预订5间", text(screen, R.id.tv_most));
        assertEquals("共2晚", text(screen, R.id.tv_days));
        // The screen shows one decimal (798.0), while the store and the checkout extra carry
        // 798.00.
        assertEquals("￥798.0", text(screen, R.id.total));
        // An arrival time must be set before submitting; the next test shows the refusal when it
        // is not.
        pickArrival(confirm);
        confirm.findViewById(R.id.sure).performClick();

        assertTrue(Wait.until(() -> "生成订单成功".equals(ShadowToast.getTextOfLatestToast())));
        Intent pay = Ui.nextIntent(confirm);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        // The new order is found by the id that the checkout intent carries in its ids extra.
        JsonObject order = store.find("orders", "id", pay.getStringExtra("ids"));
        assertEquals("1001", Store.str(order, "userId"));
        assertEquals("HOTELS", Store.str(order, "orderType"));
        assertEquals("3101", Store.str(order, "productId"));
        assertEquals(day(1), Store.str(order, "beginDate"));
        assertEquals(day(3), Store.str(order, "endDate"));
        // The quantity stays at its starting value of 1, since no count button was pressed.
        assertEquals("1", Store.str(order, "quantity"));
        assertEquals("798.00", Store.str(order, "totalAmount"));
        assertEquals("NO", Store.str(order, "isPayed"));
        assertEquals("798.00", pay.getStringExtra("total"));

        CheckstandActivity checkout = Robolectric.buildActivity(CheckstandActivity.class, pay).setup().get();
        // The balance option becomes checked once the checkout has loaded, so the wait is also a
        // load wait.
        assertTrue(Wait.until(() -> ((CheckBox) checkout.findViewById(R.id.cb_balance)).isChecked()));
        checkout.findViewById(R.id.sure).performClick();
        // The pay button opens a password dialog; the password is typed in and then confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_pay_pwd)).setText("654321");
        dialog.findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(checkout::isFinishing));
        // isPayed changes from NO to YES once the payment goes through.
        assertEquals("YES", Store.str(store.find("orders", "id", pay.getStringExtra("ids")), "isPayed"));

        // The checkout's result is handed back to the confirm screen, which then opens the hotel
        // orders and finishes.
        shadowOf(confirm).receiveResult(pay, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        Intent orders = Ui.nextIntent(confirm);
        assertEquals(HotelOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void moreRoomsThanAreLeftAreRefused() {
        Ui.logIn();
        // Both screens for room 3191 are opened before either books, so both show the same limit
        // of 2. The second screen only learns of the shortage when it submits.
        OrderConfirmHotelActivity first = bookingScreen("3191");
        OrderConfirmHotelActivity second = bookingScreen("3191");
        assertEquals("该房型最多可预订2间", text(first.getWindow().getDecorView(), R.id.tv_most));
        // One tap on add raises the count from 1 to 2, the limit.
        first.findViewById(R.id.count_add).performClick();
        assertTrue(Wait.until(() -> "2".equals(text(first.getWindow().getDecorView(), R.id.count))));
        // A third room is refused with a toast, and the count stays 2; the stored quantity below
        // confirms this.
        first.findViewById(R.id.count_add).performClick();
        assertEquals("您最多可预订该房型2间", ShadowToast.getTextOfLatestToast());

        // Submitting without an arrival time is refused on the screen, before any order is made.
        second.findViewById(R.id.sure).performClick();
        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());

        pickArrival(first);
        first.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> "生成订单成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", Store.str(store.find("orders", "id", Ui.nextIntent(first).getStringExtra("ids")), "quantity"));

        pickArrival(second);
        second.findViewById(R.id.sure).performClick();
        // The second booking is refused because the first took both rooms. No checkout is started,
        // and only one order for 3191 exists.
        assertTrue(Wait.until(() -> "该房型已满房".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Ui.nextIntent(second));
        assertEquals(1, store.where("orders", "productId", "3191").size());
    }

    private static JsonObject collectOf(Store store, String supplierId) {
        // Returns the first record of user 1001 with type SUPPLIER for this supplier, or null;
        // records of other users or types do not count.
        for (JsonObject c : store.where("collects", "supplierId", supplierId)) {
            if ("1001".equals(Store.str(c, "userId")) && "SUPPLIER".equals(Store.str(c, "type"))) {
                return c;
            }
        }
        return null;
    }

    /** The hotel names HotelCollectAty shows when HouseAty's link (收藏 or 历史) is clicked. */
    private static List<String> hotelsFrom(HouseAty house, int link) {
        house.findViewById(link).performClick();
        HotelCollectAty a = next(house, HotelCollectAty.class);
        // The wait needs at least one row, so an empty list makes this assertion fail.
        assertTrue(Wait.until(() -> hotels(a).size() > 0));
        return hotels(a);
    }

    /** The hotels a HotelCollectAty shows, as "name grade". */
    private static List<String> hotels(HotelCollectAty a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a.findViewById(R.id.xlvSearchResult))) {
            // Each row becomes name and grade joined by a space, for example "湖畔酒店 五级商户".
            names.add(text(row, R.id.shop_name) + " " + text(row, R.id.shop_grade));
        }
        return names;
    }

    /** Taps HotelCollectAty's type tab and picks the type shown with that name in its GoodsTypePop. */
    private static void pickType(HotelCollectAty a, String name) {
        a.findViewById(R.id.llRankSale).performClick();
        // The type tab shows its list in a popup, taken from the latest popup window.
        ListView types = latestPop().getContentView().findViewById(R.id.lv_goods_type);
        List<View> shown = rows(types);
        for (int i = 0; i < shown.size(); i++) {
            // A row matches when its text starts with the name followed by a full-width "（", so a
            // name cannot match a longer name that merely starts with it.
            if (text(shown.get(i), R.id.text).startsWith(name + "（")) {
                types.performItemClick(shown.get(i), i, i);
                return;
            }
        }
        throw new AssertionError("no type " + name);
    }

    @Test
    public void collectAHotelAndSeeItWithTheViewedOnes() {
        // The hotel detail is opened directly with its id, a distance and a one-night stay.
        Intent intent = new Intent().putExtra("id", "2091").putExtra("distance", "4000")
                .putExtra("inDate", day(1)).putExtra("outDate", day(2));
        ShopDetailHotelActivity shop = Robolectric.buildActivity(ShopDetailHotelActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> "山居民宿".equals(text(shop.getWindow().getDecorView(), R.id.tv_name))));
        // Collecting while logged out starts LoginActivity and stores no collect record.
        shop.findViewById(R.id.collect).performClick();
        Intent login = Ui.nextIntent(shop);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(collectOf(store, "2091"));

        Ui.logIn();
        // After logging in, RESULT_OK is delivered for the login intent, as if the login screen
        // had returned.
        shadowOf(shop).receiveResult(login, Activity.RESULT_OK, new Intent());
        // Once the login result is handled, this hotel is the first entry of the viewed history.
        assertTrue(Wait.until(() -> "2091".equals(Store.str(store.list("hotelHistory").get(0), "supplierId"))));
        shop.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(collectOf(store, "2091"));

        HouseAty house = Robolectric.buildActivity(HouseAty.class, new Intent()).setup().get();
        // The new collect is listed before the hotel collected earlier.
        assertEquals(Arrays.asList("山居民宿 三级商户", "湖畔酒店 五级商户"), hotelsFrom(house, R.id.tv_collete));
        house.findViewById(R.id.tv_hestory).performClick();
        HotelCollectAty viewed = next(house, HotelCollectAty.class);
        assertTrue(Wait.until(() -> Arrays.asList("山居民宿 三级商户", "湖畔酒店 五级商户").equals(hotels(viewed))));
        TravelTest.choose(viewed, R.id.llSmart, "好评优先");
        // Sorting by 好评优先 reverses the order of the two hotels.
        assertTrue(Wait.until(() -> Arrays.asList("湖畔酒店 五级商户", "山居民宿 三级商户").equals(hotels(viewed))));
        TravelTest.choose(viewed, R.id.llLevel, "三级商户");
        // The level filter keeps only the 三级商户 hotel.
        assertTrue(Wait.until(() -> Arrays.asList("山居民宿 三级商户").equals(hotels(viewed))));
        pickType(viewed, "吃一顿");
        // The 吃一顿 type leaves the list empty, and 住民宿 brings the hotel back.
        assertTrue(Wait.until(() -> hotels(viewed).isEmpty()));
        pickType(viewed, "住民宿");
        assertTrue(Wait.until(() -> Arrays.asList("山居民宿 三级商户").equals(hotels(viewed))));

        // A second click on collect removes the record and shows a different toast.
        shop.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(collectOf(store, "2091"));
        // The collected list opened again now shows only the other hotel.
        assertEquals(Arrays.asList("湖畔酒店 五级商户"), hotelsFrom(house, R.id.tv_collete));
    }

    /** Picks an option of HotelListAty's filter menu tab (SelectMenuView) by its text. */
    private static void filter(HotelListAty list, int tab, String option) {
        list.findViewById(tab).performClick();
        // The tab's option list is taken as the first child of rl_main; options are matched on the
        // exact text of tv_sort.
        ListView options = (ListView) ((ViewGroup) list.findViewById(R.id.rl_main)).getChildAt(0);
        assertTrue(Wait.until(() -> options.getAdapter().getCount() > 0));
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (option.equals(text(row, R.id.tv_sort))) {
                options.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void theHotelListFiltersByRoomTypeAndPricesThatType() {
        // typeCode ALL and an empty typelist start the list unfiltered by room type.
        Intent intent = new Intent().putExtra("scenicId", "1").putExtra("inDate", day(1)).putExtra("outDate", day(2))
                .putExtra("typeCode", "ALL").putExtra("typelist", new ArrayList<>());
        HotelListAty list = Robolectric.buildActivity(HotelListAty.class, intent).setup().get();
        ListView hotels = list.findViewById(R.id.xlvSearchResult);
        assertTrue(Wait.until(() -> rows(hotels).size() == 1));
        // Unfiltered, the hotel is priced from 299.00.
        assertEquals("￥299.00起", text(rows(hotels).get(0), R.id.shop_price));

        filter(list, R.id.ll_select, "套房");
        assertTrue(Wait.until(() -> rows(hotels).isEmpty()));
        // When no hotel has the 套房 type, the list is empty and the no-data notice shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llSearchResultNone).getVisibility());
        assertEquals("暂无数据", text(list.getWindow().getDecorView(), R.id.tvSearchResultNone));

        filter(list, R.id.ll_select, "大床房");
        assertTrue(Wait.until(() -> rows(hotels).size() == 1));
        assertEquals("湖畔酒店", text(rows(hotels).get(0), R.id.shop_name));
        // Filtered to 大床房, the starting price is that type's 399.00 rather than 299.00.
        assertEquals("￥399.00起", text(rows(hotels).get(0), R.id.shop_price));
    }
}
