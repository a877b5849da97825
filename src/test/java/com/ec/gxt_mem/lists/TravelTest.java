/*
 * Drives the travel-guide list screen through Robolectric and checks the rows in its grid. Each
 * test builds the activity and waits for the unfiltered grid to fill. It then narrows the grid
 * with the area and category pop-ups, or with a search word, and checks the remaining rows, the
 * detail screen one guide opens, or the empty state. choose, latestPop and guides read the views
 * and pop-ups the screen builds, and setUp resets the app's state before every test.
 */
package com.ec.gxt_mem.lists;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.TravelDealActivity4;
import com.ec.gxt_mem.activity.TravelDetailActivity;
import com.ec.gxt_mem.view.SingleChoosePop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel guides (TravelDealActivity4, the home page's 攻略): by scenic area and category; a guide's text. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** Clicks a filter tab and picks the option of the pop-up it shows. */
    public static void choose(android.app.Activity a, int tab, String option) {
        // The pop-up is only reachable as the application's latest popup window, so the wait
        // requires both that one exists and that it is showing before its list is read.
        a.findViewById(tab).performClick();
        assertTrue(Wait.until(() -> latestPop() != null && latestPop().isShowing()));
        PopupWindow pop = latestPop();
        ListView options = pop.getContentView().findViewById(R.id.single_list);
        // Options are matched exactly on their str field; the matching position is passed as both
        // position and id, with no row view.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((SingleChoosePop.StringAndId) options.getAdapter().getItem(i)).str)) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Reaching this line means no option matched, so the test fails naming the missing option
        // instead of clicking nothing.
        throw new AssertionError("no option " + option);
    }

    private static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads each grid child's name text in child order, so the compared list follows the grid's
     * own order.
     */
    private static List<String> guides(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(text(grid.getChildAt(i), R.id.name));
        }
        return out;
    }

    @Test
    public void theGuidesOfAnAreaAndCategoryAreListedAndOneOpensItsText() {
        TravelDealActivity4 a = Robolectric.buildActivity(TravelDealActivity4.class).setup().get();
        ViewGroup grid = a.findViewById(R.id.data);
        // The unfiltered grid holds three guides; waiting for that count makes the first load
        // finish before a filter changes it.
        assertTrue(Wait.until(() -> grid.getChildCount() == 3));

        choose(a, R.id.llArea, "西湖景区");
        // Each filter narrows the current result: the area takes 3 guides down to 2, and the
        // category then takes those 2 down to 1.
        assertTrue(Wait.until(() -> grid.getChildCount() == 2));
        assertEquals("[断桥残雪 杭州市西湖区北山路, 西湖一日游 杭州市西湖区]", guides(grid).toString());
        choose(a, R.id.llType, "景点介绍");
        assertTrue(Wait.until(() -> grid.getChildCount() == 1));
        View guide = grid.getChildAt(0);
        assertEquals("西湖十景之一", text(guide, R.id.travel_name));

        guide.performClick();
        TravelDetailActivity d = next(a, TravelDetailActivity.class);
        // The guide's id reaches the detail as the string extra id; the title is filled in later,
        // so it is waited for rather than read at once.
        assertEquals("4001", d.getIntent().getStringExtra("id"));
        TextView title = d.findViewById(R.id.tv_help_title);
        assertTrue(Wait.until(() -> "断桥残雪".equals(title.getText().toString())));
    }

    @Test
    public void aWordWithNoGuideShowsTheEmptyState() {
        TravelDealActivity4 a = Robolectric.buildActivity(TravelDealActivity4.class).setup().get();
        ViewGroup grid = a.findViewById(R.id.data);
        assertTrue(Wait.until(() -> grid.getChildCount() == 3));
        EditText et = a.findViewById(R.id.etSearch);
        et.setText("火星");
        // Firing the IME search action on the field runs the search the way the keyboard's search
        // key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View none = a.findViewById(R.id.llSearchResultNone);
        // The empty-state view becoming visible marks the finished search; the grid must then hold
        // no children and the message must name the searched word.
        assertTrue(Wait.until(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(0, grid.getChildCount());
        assertTrue(text(none, R.id.tvSearchResultNone).startsWith("抱歉，没有找到与\"火星\"相关的攻略"));
    }
}
