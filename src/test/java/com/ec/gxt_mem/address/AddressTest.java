/*
 * Drives the address screens with Robolectric against StubServer's Store. Each test starts from
 * reset seed data, with the seed user (userId 1001) logged in, and acts through real clicks and
 * typing. It then checks both the rows saved in the store and what the screens show; the seed user
 * has two addresses, 7001 and 7002. Helpers read list rows past XListView's header and footer, and
 * poll with Wait.until until requests have been answered. They pick areas in the popup window and
 * replay a finished screen's result into the screen that started it, a hand-over Robolectric does
 * not perform by itself.
 */
package com.ec.gxt_mem.address;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AddAddreessAty;
import com.ec.gxt_mem.activity.AddressActivity;
import com.ec.gxt_mem.activity.CompileAddressActivity;
import com.ec.gxt_mem.activity.ScenicChooseActivity;
import com.ec.gxt_mem.activity.ShippingAddressActivity;
import com.ec.gxt_mem.dataclass.AddressesListDataClass.AddressesInfo;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.util.SPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses (list, add, edit, default, delete, choose for an order) and the scenic-area choice. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Rows the StubServer answers from; Ui.freshStart resets them before each test, so changes
     * made in one test do not reach the next.
     */
    private Store store;

    @Before
    public void setUp() {
        // The reset must come before logIn, so the login request meets the seed data.
        Ui.freshStart();
        store = StubServer.store();
        Ui.logIn();
    }

    private List<JsonObject> addresses() {
        // Only the logged-in seed user's addresses; the seed data gives two, as the validation
        // test checks.
        return store.where("addresses", "userId", "1001");
    }

    /** The texts the list shows, one string per row (header and footer rows left out). */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        ListAdapter ad = lv.getAdapter();
        // Starts at the header count and stops short of the footers: with one header, one footer
        // and four adapter entries it reads positions 1 and 2.
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the texts are what it
            // would show for that position now.
            View row = ad.getView(i, null, lv);
            sb.append(text(row, R.id.tv_addr_name)).append(' ').append(text(row, R.id.tv_user_address)).append('\n');
        }
        return sb.toString();
    }

    private static int count(AdapterView<?> lv) {
        // A null adapter counts as 0, so polling before the screen has set its adapter keeps
        // waiting instead of throwing.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static void clickRow(AdapterView<?> lv, int position) {
        // Builds the row view and passes the position as both position and id, reaching the list's
        // OnItemClickListener as a tap on that row would.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Hands `callee`'s result to `caller`, as Android does when the screen it started for a result closes. */
    private static void returnTo(Activity caller, Activity callee) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Skips the permission request a screen starts on resume, as Ui.nextIntent does, so
        // started is the screen opened for a result; each call consumes one recorded entry.
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            started = shadowOf(caller).getNextStartedActivityForResult();
        }
        // Delivers the callee's result code and data to the caller's onActivityResult; the list
        // shows a change only after this.
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private AddressActivity addressList() {
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, new Intent()).setup().get();
        ListView lv = a.findViewById(R.id.xlistview_address);
        // Waiting for the second seed address shows the first page has loaded, so callers can
        // click rows by position.
        assertTrue(Wait.until(() -> rows(lv).contains("屯溪区老街8号")));
        return a;
    }

    /** Picks province and city in the AreaPop that the screen has shown. */
    private static void chooseArea(String province, String city) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // The popup is taken as the most recently added window root, the last of getViewRootNames;
        // this holds only while no other window opens after it.
        View pop = g.getRootView(names[names.length - 1]);
        ListView list = pop.findViewById(R.id.area_list);
        for (String name : new String[] {province, city}) {
            // One list serves both levels and reloads with cities after the province tap. Each
            // pass therefore waits for a non-empty first item and for the wanted name before
            // tapping, so the tap never lands on the previous level's rows.
            assertTrue(Wait.until(() -> count(list) > 0 && list.getAdapter().getItem(0).toString().length() > 0
                    && indexOf(list, name) >= 0));
            clickRow(list, indexOf(list, name));
        }
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares each adapter item with equals and returns -1 when absent; the wait above
            // keeps -1 from reaching clickRow.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aNewAddressIsSavedWithItsRegionAndShowsInTheList() {
        AddressActivity list = addressList();
        list.findViewById(R.id.add).performClick();
        AddAddreessAty a = next(list, AddAddreessAty.class);
        type(a, R.id.address_name, "王五");
        type(a, R.id.address_phone, "13700000003");
        type(a, R.id.address_detail, "蜀山区长江西路1号");
        // The area field opens the province and city popup; choosing writes both names,
        // space-separated, into text_area.
        a.findViewById(R.id.address_area).performClick();
        chooseArea("安徽省", "合肥市");
        assertEquals("安徽省 合肥市", ((TextView) a.findViewById(R.id.text_area)).getText().toString());
        a.findViewById(R.id.address_commit).performClick();
        assertTrue(Wait.until(a::isFinishing));
        // RESULT_OK is what the list screen receives through returnTo below.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        JsonObject saved = store.find("addresses", "drawerName", "王五");
        assertEquals("1001", Store.str(saved, "userId"));
        assertEquals("合肥市", Store.str(saved, "city"));
        // A newly added address is saved for the logged-in user and is not the default.
        assertEquals("N", Store.str(saved, "defaultAddress"));
        returnTo(list, a);
        ListView lv = list.findViewById(R.id.xlistview_address);
        // Province, city and detail are joined with no spaces after the name.
        assertTrue(Wait.until(() -> rows(lv).contains("王五 安徽省合肥市蜀山区长江西路1号")));
    }

    @Test
    public void anAddressIsEditedAndMadeTheDefault() {
        AddressActivity list = addressList();
        ListView lv = list.findViewById(R.id.xlistview_address);
        // Header plus one is the second address, 7002, as the detail check below confirms.
        clickRow(lv, lv.getHeaderViewsCount() + 1);
        CompileAddressActivity a = next(list, CompileAddressActivity.class);
        assertEquals("屯溪区老街8号", ((TextView) a.findViewById(R.id.address_detail)).getText().toString());
        type(a, R.id.address_name, "张三丰");
        ((CheckBox) a.findViewById(R.id.address_cb)).setChecked(true);
        // The default checkbox was ticked just before the commit.
        a.findViewById(R.id.address_commit).performClick();
        assertTrue(Wait.until(a::isFinishing));

        JsonObject edited = store.find("addresses", "id", "7002");
        assertEquals("张三丰", Store.str(edited, "drawerName"));
        assertEquals("Y", Store.str(edited, "defaultAddress"));
        // Making 7002 the default clears the flag on 7001, so only one of the two is marked Y.
        assertEquals("N", Store.str(store.find("addresses", "id", "7001"), "defaultAddress"));
        returnTo(list, a);
        // startsWith shows the new default is listed first, with the default marker before its
        // province.
        assertTrue(Wait.until(() -> rows(lv).startsWith("张三丰 [默认]安徽省黄山市屯溪区老街8号")));
    }

    @Test
    public void anAddressIsDeleted() {
        AddressActivity list = addressList();
        ListView lv = list.findViewById(R.id.xlistview_address);
        // The first row past the header is 7001, whose detail text must then vanish.
        clickRow(lv, lv.getHeaderViewsCount());
        CompileAddressActivity a = next(list, CompileAddressActivity.class);
        // The title's right-hand action asks for confirmation in a dialog, confirmed through the
        // latest dialog below.
        a.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(a::isFinishing));

        assertNull(store.find("addresses", "id", "7001"));
        assertEquals(1, addresses().size());
        // With 7001 gone, the remaining address becomes the default.
        assertEquals("Y", Store.str(addresses().get(0), "defaultAddress"));
        returnTo(list, a);
        assertTrue(Wait.until(() -> !rows(lv).contains("西湖区文三路100号")));

        // a long press deletes too; one already gone is refused, and the spinner closes
        store.list("addresses").remove(addresses().get(0));
        int row = lv.getHeaderViewsCount();
        // Calls the list's long-click listener directly with the first row past the header, the
        // row whose address the store no longer has.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(() -> "该地址不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The loading dialog must be closed even though the delete failed.
        assertFalse(list.mLoadingDialog.isShowing());
    }

    @Test
    public void anEmptyNameOrABadPhoneIsRefusedWithoutARequest() {
        // The add screen needs no extras; the name is left blank to trip the first check.
        AddAddreessAty a = Robolectric.buildActivity(AddAddreessAty.class, new Intent()).setup().get();
        type(a, R.id.address_phone, "13700000003");
        type(a, R.id.address_detail, "蜀山区长江西路1号");
        a.findViewById(R.id.address_commit).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_name, "王五");
        type(a, R.id.address_phone, "");
        // An empty phone fails the format check once the name is filled in.
        a.findViewById(R.id.address_commit).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        // The edit screen reads the address from the Serializable "list" extra, built here from
        // the stored 7002 row.
        Intent edit = new Intent().putExtra("list", info("7002"));
        CompileAddressActivity c = Robolectric.buildActivity(CompileAddressActivity.class, edit).setup().get();
        type(c, R.id.address_phone, "12345");
        c.findViewById(R.id.address_commit).performClick();
        assertEquals("请正确填写收货人联系电话", ShadowToast.getTextOfLatestToast());

        // The condition never holds, so this waits out the whole period, giving any request the
        // taps might have sent time to land before the store is checked.
        Wait.until(() -> false);
        assertFalse(a.isFinishing() || c.isFinishing());
        assertEquals(2, addresses().size());
        // The stored phone of 7002 is unchanged, so the edit was not sent.
        assertEquals("13800000001", Store.str(store.find("addresses", "id", "7002"), "mobileNumber"));
    }

    /**
     * Copies the stored row's fields into an AddressesInfo; fields not set here keep their
     * defaults.
     */
    private AddressesInfo info(String id) {
        JsonObject row = store.find("addresses", "id", id);
        AddressesInfo info = new AddressesInfo();
        info.id = id;
        info.drawerName = Store.str(row, "drawerName");
        info.mobileNumber = Store.str(row, "mobileNumber");
        info.province = Store.str(row, "province");
        info.city = Store.str(row, "city");
        info.detailAddress = Store.str(row, "detailAddress");
        info.defaultAddress = Store.str(row, "defaultAddress");
        return info;
    }

    @Test
    public void theShippingScreenHandsTheChosenAddressBack() {
        Intent intent = new Intent().putExtra("id", "7001");
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.xlvShippingAddress);
        // Both seed addresses loaded: header plus 2 plus footer adapter entries.
        assertTrue(Wait.until(() -> count(lv) == lv.getHeaderViewsCount() + 2 + lv.getFooterViewsCount()));
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals("安徽省黄山市屯溪区老街8号", text(row, R.id.tvAddressInfo));
        // A tap on the row view itself, not an item click, chooses the address.
        row.performClick();
        // No wait is needed: choosing finishes the screen straight away, with the address
        // Serializable under "item" in a bundle extra named "bundle".
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AddressesInfo chosen = (AddressesInfo) shadowOf(a).getResultIntent().getBundleExtra("bundle").getSerializable("item");
        assertEquals("7002", chosen.id);
        assertEquals("屯溪区老街8号", chosen.detailAddress);
    }

    @Test
    public void theChosenScenicAreaIsSavedAndReturned() {
        ScenicChooseActivity a = Robolectric.buildActivity(ScenicChooseActivity.class, new Intent()).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.gvScenic);
        // Two scenic areas in the seed data; the grid has no header, so position 1 is the second.
        assertTrue(Wait.until(() -> count(grid) == 2));
        assertEquals("黄山景区", text(grid.getAdapter().getView(1, null, grid), R.id.tvScenicGV));
        clickRow(grid, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The choice is saved under key_scenic_default as the name and one more value joined by
        // ';'.
        assertEquals("黄山景区;2", SPreferences.getData(a, "", "key_scenic_default"));

        ScenicChooseActivity again = Robolectric.buildActivity(ScenicChooseActivity.class, new Intent()).setup().get();
        // A new instance reads the saved preference back and shows its name as the current choice.
        assertEquals("当前选择景区：黄山景区", ((TextView) again.findViewById(R.id.tvCurScenic)).getText().toString());
    }
}
