/*
 * Drives the news list page and the share helpers under Robolectric with the data file served by
 * ServerTest. Activities the SDK starts are only recorded by the shadow application, so each test
 * takes the recorded intent and builds or inspects it by hand.
 */
package com.mob.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mob.cmssdk.gui.NewsListPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class GuiTest extends ServerTest {
    /**
     * Its shadow records the intents that startActivity leaves, and its package manager answers
     * checkShare.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private NewsListPage showNewsListPage(Callback<ArrayList<String>> callback) {
        CMSSDK.showNewsListPageWithUMSSDKUser(callback);
        // The start is only recorded, so the next started intent is taken and checked to name
        // NewsListPage.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsListPage.class.getName(), started.getComponent().getClassName());
        // setup runs onCreate through onResume, so the page's news load begins here; its answer is
        // awaited through the Result.
        return Robolectric.buildActivity(NewsListPage.class, started).setup().get();
    }

    @Test
    public void newsListPageShowsTheNewsTitles() throws Exception {
        Result<ArrayList<String>> titles = new Result<>();
        NewsListPage page = showNewsListPage(titles);
        // The data file holds eight news, under the page's limit of twenty, so every title comes
        // back in server order.
        assertEquals(8, titles.get().size());
        assertEquals("New phone chips use less power", titles.get().get(0));
        // The list is found the same way the page finds it, as the first child of the content
        // frame.
        ListView list = (ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Cameras for a long trip", list.getAdapter().getItem(7));
    }

    @Test
    public void newsListPageReportsAFailureToLoad() throws Exception {
        // Stopping the server before the page starts makes its load fail, which reaches the page's
        // callback as onFailed.
        server.stop(0);
        Result<ArrayList<String>> titles = new Result<>();
        showNewsListPage(titles);
        titles.error();
    }

    @Test
    public void checkShareNeedsAnActivityForSharedText() {
        // A fresh package manager resolves no activity for shared text.
        assertFalse(CMSSDK.checkShare());
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "com.example.share.ShareActivity";
        // Registering one ResolveInfo for the exact ACTION_SEND text/plain intent makes the query
        // non-empty.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        assertTrue(CMSSDK.checkShare());
    }

    @Test
    public void shareStartsAChooserForTheText() {
        CMSSDK.share(app, "Lake trip", "Three days by the lake", "/sdcard/lake.png", "http://news.example/301",
                "crop", "zone", true);
        // share wraps the send intent in a chooser, so the send intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Lake trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only containment is checked, leaving the separator between label and url free.
        assertTrue(text, text.contains("Three days by the lake") && text.contains("http://news.example/301"));
        assertEquals("/sdcard/lake.png", send.getStringExtra("imagePath"));
        assertEquals("crop", send.getStringExtra("cropZone"));
        assertEquals("zone", send.getStringExtra("urlZone"));
        assertTrue(send.getBooleanExtra("addWechatFavorites", false));
    }
}
