/*
 * Checks the help list and the detail screens that render article HTML into wv_help_content.
 * HelpDetailActivity and TravelDetailActivity both use that view, so lastHtml reads what either
 * one loaded from the WebView shadow's last loadDataWithBaseURL call. Each test starts from
 * Ui.freshStart without logging in.
 */
package com.ec.gxt_mem.info;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.HelpActivity;
import com.ec.gxt_mem.activity.HelpDetailActivity;
import com.ec.gxt_mem.activity.TravelDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help centre list and article detail; a travel guide through the same detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static String lastHtml(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_help_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theListShowsTheHelpEntriesAndOneOpensItsText() {
        HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
        ListView lv = a.findViewById(R.id.lv_help);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4)); // header, 2 entries, footer
        // Position 2 is the second help entry past the header.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("如何申请退款？", ((TextView) row.findViewById(R.id.tv_moduleName)).getText().toString());
        // Clicking the entry opens its detail, whose title and HTML arrive from the server after
        // setup.
        lv.performItemClick(row, 2, 2);

        HelpDetailActivity d = next(a, HelpDetailActivity.class);
        TextView title = d.findViewById(R.id.tv_help_title);
        assertTrue(Wait.until(() -> "如何申请退款？".equals(title.getText().toString())));
        assertEquals("<p>在订单详情中点击申请退款。</p>", lastHtml(d));
    }

    @Test
    public void aTravelGuideOpensByItsIdAndAMissingArticleIsReported() {
        // A travel guide is opened by its id extra and shown through the same title and WebView as
        // a help article.
        TravelDetailActivity t = Robolectric.buildActivity(TravelDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("id", "4001")).setup().get();
        TextView title = t.findViewById(R.id.tv_help_title);
        assertTrue(Wait.until(() -> "断桥残雪".equals(title.getText().toString())));
        assertEquals("<p>断桥位于白堤东端。</p>", lastHtml(t));

        // popId 9999 matches no article, so the detail only shows a toast; the activity is not
        // kept because nothing else is checked on it.
        Robolectric.buildActivity(HelpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("popId", "9999")).setup();
        assertTrue(Wait.until(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
