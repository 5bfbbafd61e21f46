/*
 * Turns each public call into an HTTP request made by a job on a worker thread, and hands the
 * parsed answer to a Callback on the main looper. A job builds parameters with params, sends them
 * through request, and maps the JSON through list with a Parser such as news or behavior. Likes
 * and comments are one POST to /behaviors tagged with a user identity: UMSSDK uses the logged-in
 * user, CUSTOM the given id, and ANONYMOUS the device's ANDROID_ID. Existence checks are listings
 * capped at one record. Sharing and the list page start activities through the application Context
 * found by reflection.
 */
package com.mob.cms.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.mob.cms.Callback;
import com.mob.cms.Category;
import com.mob.cms.Comment;
import com.mob.cms.News;
import com.mob.cms.QueryView;
import com.mob.cms.UserBehavior;
import com.mob.cms.a.a;
import com.mob.cmssdk.gui.NewsListPage;
import com.mob.jimu.query.data.Text;
import com.mob.ums.UMSSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's business object: each call asks the CMS server (the system property cmssdk.server,
 * http://localhost:8686 by default) on a background thread and answers on the main thread.
 */
public class Business {

    /**
     * Work run off the main thread; whatever it throws is reported through onFailed rather than
     * escaping the thread.
     */
    interface Job<T> {
        T run() throws Exception;
    }

    /**
     * Maps one JSON object of a response array to a result element; list applies it in array
     * order.
     */
    interface Parser<T> {
        T parse(JSONObject o) throws Exception;
    }

    /**
     * Starts a new unpooled thread for every call, so concurrent calls don't queue behind each
     * other and their answers may arrive in any order.
     */
    static <T> void async(Callback<T> callback, Job<T> job) {
        new Thread(() -> {
            Runnable answer;
            // Catching Throwable means even Errors from the job reach onFailed, so each call ends
            // in exactly one answer.
            try {
                T result = job.run();
                answer = () -> callback.onSuccess(result);
            } catch (Throwable t) {
                answer = () -> callback.onFailed(t);
            }
            // The Handler is bound to the main Looper, so both callbacks run on the main thread
            // whichever thread made the call.
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }

    /** The request's parameters, given as name and value in turn; a null value is left out. */
    static Map<String, String> params(Object... namesAndValues) {
        // Insertion order is kept, so the request lists parameters in the order they were given.
        Map<String, String> params = new LinkedHashMap<>();
        // Names and values must come in pairs; values pass through String.valueOf, e.g.
        // params("type", LIKE, "offset", 0, "site", null) gives type=LIKE and offset=0 only.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * Returns the body of a 200 response as UTF-8 text; any other status becomes an IOException
     * whose message is the body's error field, which is how server refusals reach onFailed.
     */
    private static String request(String method, String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are URL-encoded and joined with &, e.g. {id=a b, limit=5} gives
            // id=a+b&limit=5.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Read on every request, so a property set after start-up, as the tests do with a free
        // port, takes effect on the next call.
        String base = System.getProperty("cmssdk.server", "http://localhost:8686");
        boolean get = "GET".equals(method);
        // For GET the form becomes the query string; for other methods it is written as the body
        // below.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + (get ? "?" + form : "")).openConnection();
        if (!get) {
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        // getResponseCode sends the request and waits for the status; responses of 400 and up keep
        // their body on the error stream.
        int code = connection.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // Only exactly 200 counts as success; a 201 body, for one, is read but still thrown as an
        // error.
        if (code != 200) {
            throw new IOException(new JSONObject(body.toString("UTF-8")).getString("error"));
        }
        return body.toString("UTF-8");
    }

    /**
     * Expects the response to be a JSON array; elements are parsed in order, and any parser
     * exception fails the whole list.
     */
    static <T> ArrayList<T> list(String path, Map<String, String> params, Parser<T> parser) throws Exception {
        JSONArray array = new JSONArray(request("GET", path, params));
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parser.parse(array.getJSONObject(i)));
        }
        return list;
    }

    private static Category category(JSONObject o) {
        Category category = new Category();
        // optString gives an empty string for a missing field, so ids and names are never null.
        category.id = o.optString("id");
        category.name = o.optString("name");
        return category;
    }

    private static News news(JSONObject o) throws JSONException {
        News news = new News();
        news.id = o.optString("id");
        news.title = o.optString("title");
        news.content = o.optString("content");
        news.categoryId = o.optString("categoryId");
        // type is required and must be an ArticleType name; a missing or unknown value throws and
        // fails the whole listing.
        news.type = News.ArticleType.valueOf(o.getString("type"));
        news.site = o.optString("site");
        return news;
    }

    private static Comment comment(JSONObject o) {
        Comment comment = new Comment();
        comment.content = o.optString("content");
        // The null fallback keeps author fields null when the server leaves them out, e.g. a
        // comment posted without an icon.
        comment.userId = o.optString("userId", null);
        comment.userDisplayName = o.optString("userDisplayName", null);
        comment.userIcon = o.optString("userIcon", null);
        return comment;
    }

    private static UserBehavior behavior(JSONObject o) throws JSONException {
        UserBehavior behavior = new UserBehavior();
        behavior.newsId = o.optString("newsId");
        // userIdentity and type are required enum names; userId and content stay null when absent,
        // as content is for likes.
        behavior.userIdentity = a.valueOf(o.getString("userIdentity"));
        behavior.userId = o.optString("userId", null);
        behavior.type = UserBehavior.Type.valueOf(o.getString("type"));
        behavior.content = o.optString("content", null);
        return behavior;
    }

    /** The app's Context. */
    private static Context context() {
        // Asks the framework's ActivityThread for the current application by reflection, so no
        // Context has to be passed in; any reflection failure becomes an IllegalStateException.
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The anonymous user's id: the device's ANDROID_ID, or null. */
    private static String androidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static UMSSDK.User loginUser() {
        // Thrown inside a job, this turns a missing login into onFailed before any request is
        // made.
        UMSSDK.User user = UMSSDK.getLoginUser();
        if (user == null) {
            throw new IllegalStateException("Not logged in with UMSSDK");
        }
        return user;
    }

    private static Void behave(News news, UserBehavior.Type type, String content, a identity,
                               String userId, String userDisplayName, String userIcon) throws Exception {
        // params drops null fields, so likes send no content and anonymous posts send no name or
        // icon; the server decides whether the behavior is accepted.
        request("POST", "/behaviors", params("newsId", news.id, "type", type, "userIdentity", identity,
                "userId", userId, "userDisplayName", userDisplayName, "userIcon", userIcon, "content", content));
        // Void jobs answer with null, so onSuccess(null) means the post succeeded.
        return null;
    }

    /** As the custom user with that id, or as the anonymous user when the id is null. */
    private static Void behaveAsCustom(News news, UserBehavior.Type type, String content, String userId,
                                       String userDisplayName, String userIcon) throws Exception {
        // The anonymous post uses the device's ANDROID_ID as user id and drops the given name and
        // icon.
        if (userId == null) {
            return behave(news, type, content, a.ANONYMOUS, androidId(), null, null);
        }
        return behave(news, type, content, a.CUSTOM, userId, userDisplayName, userIcon);
    }

    private static boolean exists(Map<String, String> params) throws Exception {
        // Adds limit=1 to the caller's map so at most one record is needed; records stay raw
        // JSONObjects since only emptiness matters.
        params.put("limit", "1");
        return !list("/behaviors", params, o -> o).isEmpty();
    }

    /**
     * A fresh Query per call, so conditions never carry over between queries.
     */
    public Query getQuery(QueryView queryView) {
        return new Query(queryView);
    }

    public void likeNewsFromUMSSDKUser(News news, Callback<Void> callback) {
        async(callback, () -> {
            // Login is checked inside the job, so a missing user reaches onFailed rather than
            // throwing to the caller.
            UMSSDK.User user = loginUser();
            return behave(news, UserBehavior.Type.LIKE, null, a.UMSSDK, user.id, user.nickname, user.avatar);
        });
    }

    public void likeNewsFromCustomUser(News news, String userId, String userDisplayName, String userIcon, Callback<Void> callback) {
        async(callback, () -> behaveAsCustom(news, UserBehavior.Type.LIKE, null, userId, userDisplayName, userIcon));
    }

    public void commentNewsFromUMSSDKUser(News news, Comment comment, Callback<Void> callback) {
        async(callback, () -> {
            UMSSDK.User user = loginUser();
            // The caller's Comment is changed on the worker thread before posting, and keeps the
            // login's fields even if the post then fails.
            comment.userId = user.id;
            comment.userDisplayName = user.nickname;
            comment.userIcon = user.avatar;
            return behave(news, UserBehavior.Type.COMMENT, comment.content, a.UMSSDK, user.id, user.nickname, user.avatar);
        });
    }

    public void commentNewsFromCustomUser(News news, Comment comment, Callback<Void> callback) {
        // Only the Comment's author fields choose the identity; a null userId posts the comment
        // anonymously.
        async(callback, () -> behaveAsCustom(news, UserBehavior.Type.COMMENT, comment.content,
                comment.userId, comment.userDisplayName, comment.userIcon));
    }

    public void getCategories(Callback<ArrayList<Category>> callback) {
        async(callback, () -> list("/categories", params(), Business::category));
    }

    public void getNews(Category category, News.ArticleType articleType, String[] allowedSites, int offset, int limit,
                  Callback<ArrayList<News>> callback) {
        // Built on the calling thread; a null category, type or site list leaves that filter out,
        // and sites are joined with commas, e.g. {"a", "b"} gives site=a,b.
        Map<String, String> params = params("categoryId", category == null ? null : category.id, "type", articleType,
                "site", allowedSites == null ? null : TextUtils.join(",", allowedSites), "offset", offset, "limit", limit);
        async(callback, () -> list("/news", params, Business::news));
    }

    public void getNewsDetails(String newsId, Callback<News> callback) {
        async(callback, () -> {
            // Details come from the same /news listing filtered by id; only the first match is
            // used.
            ArrayList<News> found = list("/news", params("id", newsId), Business::news);
            if (found.isEmpty()) {
                // No match fails with a message that names the id.
                throw new IllegalArgumentException("No news with id " + newsId);
            }
            return found.get(0);
        });
    }

    public void getComments(News news, int offset, int limit, Callback<ArrayList<Comment>> callback) {
        // Filtered to COMMENT behaviors, so likes never appear among the comments.
        Map<String, String> params = params("newsId", news.id, "type", UserBehavior.Type.COMMENT,
                "offset", offset, "limit", limit);
        async(callback, () -> list("/behaviors", params, Business::comment));
    }

    public boolean hasLoginWithUMSSDK() {
        return UMSSDK.getLoginUser() != null;
    }

    /** Whether the custom user with that id (null: the UMSSDK user when logged in, else the anonymous one) liked the news. */
    public void hasUserLikedTheNews(News news, String userId, Callback<Boolean> callback) {
        // Login state is read when the call is made, not when the job runs; a given id means
        // CUSTOM, else UMSSDK when logged in, else ANONYMOUS.
        UMSSDK.User user = UMSSDK.getLoginUser();
        a identity = userId != null ? a.CUSTOM : user != null ? a.UMSSDK : a.ANONYMOUS;
        // The user id follows the same choice; the ANDROID_ID lookup runs on the worker thread and
        // only when neither id is present.
        async(callback, () -> exists(params("newsId", news.id, "type", UserBehavior.Type.LIKE, "userIdentity", identity,
                "userId", userId != null ? userId : user != null ? user.id : androidId())));
    }

    public void getRecommendNews(String newsId, int offset, int limit, Callback<ArrayList<News>> callback) {
        // offset and limit page the server's recommendation list; an unknown id fails with the
        // server's error message.
        async(callback, () -> list("/news/recommend", params("id", newsId, "offset", offset, "limit", limit), Business::news));
    }

    public static void showNewsListPage(Callback callback) {
        // The page reads this static field in onCreate, so it must be set before the activity
        // starts.
        NewsListPage.callback = callback;
        Context context = context();
        // NEW_TASK is needed because the application Context is not an Activity.
        context.startActivity(new Intent(context, NewsListPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether some activity takes a shared text. */
    public static boolean checkShare() {
        // Matches the same ACTION_SEND text/plain intent that share sends.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context().getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }

    public static void share(Context context, String title, String label, String imagePath, String url, String cropZone,
                         String urlZone, boolean addWechatFavorites) {
        // label and url are joined with a newline into the shared text; the other arguments travel
        // only as extras for the receiving app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, label + "\n" + url)
                .putExtra("imagePath", imagePath)
                .putExtra("cropZone", cropZone)
                .putExtra("urlZone", urlZone)
                .putExtra("addWechatFavorites", addWechatFavorites);
        // The chooser is titled with the news title; NEW_TASK lets a non-Activity context start
        // it.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void getUserBehaviorByUserId(a userIdentity, String userId, int offset, int limit, Callback<ArrayList<UserBehavior>> callback) {
        // A null identity or user id drops that filter, e.g. a null identity lists behaviors of
        // all three user kinds.
        Map<String, String> params = params("userIdentity", userIdentity, "userId", userId, "offset", offset, "limit", limit);
        async(callback, () -> list("/behaviors", params, Business::behavior));
    }

    public void getUserBehaviorByNewsId(a userIdentity, String newsId, int offset, int limit, Callback<ArrayList<UserBehavior>> callback) {
        Map<String, String> params = params("userIdentity", userIdentity, "newsId", newsId, "offset", offset, "limit", limit);
        async(callback, () -> list("/behaviors", params, Business::behavior));
    }

    public void hasUserBehaviorByNewsIdAndUserId(a userIdentity, String newsId, String userId, Callback<Boolean> callback) {
        // True when at least one behavior, like or comment, matches every non-null filter.
        async(callback, () -> exists(params("userIdentity", userIdentity, "newsId", newsId, "userId", userId)));
    }

    /** Each text parsed as a news record, keeping those whose title or content holds one of the words (all when none are given). */
    public ArrayList<News> getNewsDetailList(Text[] texts, String[] importantWords) {
        // Runs on the calling thread since no server is asked; a text that is not valid news JSON
        // stops the whole call with IllegalArgumentException.
        ArrayList<News> list = new ArrayList<>();
        for (Text text : texts) {
            News news;
            try {
                news = news(new JSONObject(text.toString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            // Otherwise the loop stops at the first word found.
            boolean holds = importantWords == null || importantWords.length == 0;
            for (int i = 0; !holds && i < importantWords.length; i++) {
                // Case-sensitive substring match, e.g. "goal" matches "Best goals" but not "Goal".
                holds = news.title.contains(importantWords[i]) || news.content.contains(importantWords[i]);
            }
            if (holds) {
                list.add(news);
            }
        }
        return list;
    }
}
