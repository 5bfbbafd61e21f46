/*
 * Checks content reads against the data file served by ServerTest: categories, filtered and paged
 * news, details, recommendations, raw queries with word filtering, and failure when the server is
 * gone. Each call answers through a Result that the test waits on.
 */
package com.mob.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mob.jimu.query.data.Text;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentTest extends ServerTest {

    @Test
    public void getCategoriesListsTheDataFilesCategories() throws Exception {
        Result<ArrayList<Category>> categories = new Result<>();
        CMSSDK.getCategories(categories);
        // The data file holds three categories; index 1 is the second in server order.
        assertEquals(3, categories.get().size());
        assertEquals("2", categories.get().get(1).id);
        assertEquals("Sports", categories.get().get(1).name);
    }

    @Test
    public void getNewsFiltersByCategoryTypeAndSitesAndPages() throws Exception {
        Category technology = new Category();
        technology.id = "1";
        Result<ArrayList<News>> ofCategory = new Result<>();
        CMSSDK.getNews(technology, null, null, 0, 10, ofCategory);
        assertEquals(Arrays.asList("101", "102", "103"), ids(ofCategory.get()));

        Result<ArrayList<News>> images = new Result<>();
        CMSSDK.getNews(null, News.ArticleType.IMAGE, new String[]{"gadgets.example", "runners.example"}, 1, 5, images);
        // Offset 1 skips the first image news from those sites, leaving 203 and 302 within limit
        // 5.
        assertEquals(Arrays.asList("203", "302"), ids(images.get()));

        Result<ArrayList<News>> all = new Result<>();
        CMSSDK.getNews(null, null, null, 6, 5, all);
        // Offset 6 of the eight news leaves only the last two, though limit 5 would allow more.
        assertEquals(Arrays.asList("301", "302"), ids(all.get()));
    }

    @Test
    public void getNewsDetailsGivesTheWholeNewsOrFails() throws Exception {
        Result<News> known = new Result<>();
        CMSSDK.getNewsDetails("202", known);
        News news = known.get();
        assertEquals("Best goals of the season", news.title);
        assertEquals("Ten goals picked by the readers.", news.content);
        assertEquals(News.ArticleType.VIDEO, news.type);
        assertEquals("2", news.categoryId);
        assertEquals("sportsdaily.example", news.site);

        Result<News> unknown = new Result<>();
        CMSSDK.getNewsDetails("999", unknown);
        // The unknown id gives an empty listing, so getNewsDetails fails with a message naming it.
        assertTrue(unknown.error().contains("999"));
    }

    @Test
    public void getRecommendNewsGivesTheOtherNewsOfItsCategory() throws Exception {
        Result<ArrayList<News>> recommended = new Result<>();
        CMSSDK.getRecommendNews("201", 1, 10, recommended);
        // Category 2 holds 201, 202 and 203; the others for 201 are 202 and 203, and offset 1
        // leaves 203.
        assertEquals(Arrays.asList("203"), ids(recommended.get()));

        Result<ArrayList<News>> unknown = new Result<>();
        CMSSDK.getRecommendNews("999", 0, 10, unknown);
        // This text is the server's error field, passed through as the IOException message.
        assertEquals("Unknown news: 999", unknown.error());
    }

    @Test
    public void queryHandsBackRecordsThatTheDetailListFiltersByWords() throws Exception {
        Result<Text[]> texts = new Result<>();
        CMSSDK.getQuery(QueryView.NEWS).where("categoryId", "2").query(texts);
        // News of category 2 come back as three raw JSON texts.
        assertEquals(3, texts.get().length);

        // Matching is case-sensitive on title or content: 201 and 202 hold "goal", 203 does not.
        assertEquals(Arrays.asList("201", "202"), ids(CMSSDK.getNewsDetailList(texts.get(), new String[]{"goal"})));
        assertEquals(Arrays.asList("203"), ids(CMSSDK.getNewsDetailList(texts.get(), new String[]{"bridge", "moon"})));
        assertEquals(3, CMSSDK.getNewsDetailList(texts.get(), null).size());
    }

    @Test
    public void anUnreachableServerReachesOnFailed() throws Exception {
        // With the server stopped the connection fails inside the job, which must reach onFailed;
        // error() asserts that.
        server.stop(0);
        Result<ArrayList<Category>> categories = new Result<>();
        CMSSDK.getCategories(categories);
        categories.error();
    }
}
