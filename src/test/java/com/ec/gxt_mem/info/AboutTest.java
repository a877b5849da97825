/*
 * Tests AboutActivity's update check and its two links against the stub server. One test raises
 * the served version so that the update dialog leads to UpdateSoftActivity and then to an install
 * intent for the downloaded file. Another keeps the served version and expects the up-to-date
 * toast. The last opens the platform summary, including one answer that cannot be read, and then
 * the WeChat picture screen.
 */
package com.ec.gxt_mem.info;

import android.content.Intent;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AboutActivity;
import com.ec.gxt_mem.activity.SinglePicAty;
import com.ec.gxt_mem.activity.SummaryActivity;
import com.ec.gxt_mem.activity.UpdateSoftActivity;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: update check, the download of a newer version, the platform summary. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        // No login happens here; these screens are used logged out.
        Ui.freshStart();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        // The first appVersion record is changed before the activity is built, so the check reads
        // optionalUpdateCode 2 and version name 2.0.
        StubServer.store().list("appVersion").get(0).addProperty("optionalUpdateCode", 2);
        StubServer.store().list("appVersion").get(0).addProperty("vesionCode", "2.0");
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        a.findViewById(R.id.ll_update).performClick();
        // The update dialog appears only after the version request is answered, so its appearance
        // is awaited.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本更新2.0", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
        dialog.findViewById(R.id.button_update).performClick();

        UpdateSoftActivity update = next(a, UpdateSoftActivity.class);
        assertEquals("http://server.example:8080/download/gxt_mem.apk", update.getIntent().getStringExtra("updateUrl"));
        // The update screen finishes after the download, and only then is the install intent read.
        assertTrue(Wait.until(update::isFinishing));
        Intent install = Ui.nextIntent(update);
        // The install intent is a VIEW with the standard APK MIME type, pointing at the downloaded
        // file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file must keep the served name and hold some bytes, which shows the download was
        // written.
        assertTrue(apk.getName().equals("gxt_mem.apk") && apk.length() > 0);
    }

    @Test
    public void theCurrentVersionNeedsNoUpdate() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        // With the record left as seeded, the screen shows v1.0, and the check answers with a
        // toast instead of a dialog.
        assertEquals("当前版本:v1.0", ((TextView) a.findViewById(R.id.tv_versions)).getText().toString());
        a.findViewById(R.id.ll_update).performClick();
        assertTrue(Wait.until(() -> "当前版本已是最新版本，无需更新！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theSummaryShowsThePlatformTextAndTheWeChatPictureOpens() throws Exception {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        a.findViewById(R.id.ll_about_intro).performClick();
        SummaryActivity s = next(a, SummaryActivity.class);
        TextView title = s.findViewById(R.id.tv_help_title);
        // The title is set once the summary loads, so the wait is also the load wait.
        assertTrue(Wait.until(() -> "平台简介".equals(title.getText().toString())));
        // The shadow WebView keeps the last data loaded with a base URL, so the HTML body can be
        // compared exactly.
        assertEquals("<p>景区一站式会员服务平台。</p>",
                shadowOf((android.webkit.WebView) s.findViewById(R.id.wv_help_content)).getLastLoadDataWithBaseURL().data);

        // an answer that can't be read closes the spinner too
        Ui.answering("summary", p -> "<html></html>", () -> {
            a.findViewById(R.id.ll_about_intro).performClick();
            SummaryActivity failed = next(a, SummaryActivity.class);
            assertTrue(Wait.until(() -> !failed.mLoadingDialog.isShowing()));
        });
        // This runs after the answering block, so the WeChat link is used with normal answers
        // again.
        a.findViewById(R.id.ll_weichat).performClick();
        SinglePicAty pic = next(a, SinglePicAty.class);
        assertEquals("广行通微信", ((TextView) pic.findViewById(R.id.tv_title)).getText().toString());
    }
}
