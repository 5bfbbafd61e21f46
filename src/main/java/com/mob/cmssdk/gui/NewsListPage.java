/*
 * Starts an activity that asks for the first twenty news, fills its list with their titles, and
 * reports the same titles or the failure to the callback set before it started. Loading runs off
 * the main thread and, per Callback, the answer arrives on the main thread, which is why the
 * adapter can be set in it.
 */
package com.mob.cmssdk.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mob.cms.CMSSDK;
import com.mob.cms.Callback;
import com.mob.cms.News;
import com.mob.tools.proguard.PublicMemberKeeper;

import java.util.ArrayList;

/**
 * 新闻列表页: shows the titles of the first 20 news and hands them to the callback, or the failure.
 */
public class NewsListPage extends Activity implements PublicMemberKeeper {
    /** Set by the call that starts the page. */
    public static Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmssdk_default_news_list_page);
        // The ListView is taken as the layout's root, the first child of the content frame, so the
        // layout must keep it at the top.
        ListView list = (ListView) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Read once at creation, so a later call that replaces the static field does not redirect
        // this page's answer.
        Callback pageCallback = callback;
        // No category, type or site filter, offset 0 and limit 20.
        CMSSDK.getNews(null, null, null, 0, 20, new Callback<ArrayList<News>>() {
            @Override
            public void onSuccess(ArrayList<News> news) {
                ArrayList<String> titles = new ArrayList<>();
                for (News item : news) {
                    titles.add(item.title);
                }
                list.setAdapter(new ArrayAdapter<>(NewsListPage.this, android.R.layout.simple_list_item_1, titles));
                // The callback receives the list of title strings, not the News records.
                pageCallback.onSuccess(titles);
            }

            @Override
            public void onFailed(Throwable t) {
                pageCallback.onFailed(t);
            }
        });
    }
}
