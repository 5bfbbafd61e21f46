package com.mob.cms;

import android.content.Context;

import com.mob.cms.a.a;
import com.mob.cms.biz.Query;
import com.mob.cms.biz.Business;
import com.mob.jimu.gui.Theme;
import com.mob.jimu.query.data.Text;
import com.mob.tools.proguard.PublicMemberKeeper;

import java.util.ArrayList;

/**
 * SDKAPI
 * mob sdk 对外接口
 */
@SuppressWarnings("ALL")
public class CMSSDK implements PublicMemberKeeper {
    public static String sdkTag = "CMSSDK";

    private static Business business;
    /**
     * sdk版本
     */
    public static final String SDK_VERSION_NAME = "1.1.1.2";
    /**
     * Blank final, so it must be assigned exactly once in the static block below.
     */
    public static final int SDK_VERSION_CODE;

    static {
        int code = 0;
        for (String str : SDK_VERSION_NAME.split("\\.")) {
            code = code * 100 + Integer.parseInt(str);
        }
        SDK_VERSION_CODE = code;

        // Creates the business object as soon as the class loads, so it already exists before any
        // public method runs.
        initBusiness();
    }

    /**
     * Synchronized with a null check so that concurrent callers still share exactly one instance.
     * Every entry point calls it, and it has no effect once business is set.
     */
    private static synchronized void initBusiness() {
        if (business == null) {
            business = new Business();
        }
    }

    /**
     * @param queryView 查询内容
     */
    public static Query getQuery(QueryView queryView) {
        initBusiness();
        return business.getQuery(queryView);
    }

    /**
     * 当前用户UMSsdk点赞文章
     *
     * @param news     文章
     * @param callback 回调
     */
    public static void likeNewsFromUMSSDKUser(News news, Callback<Void> callback) {
        initBusiness();
        business.likeNewsFromUMSSDKUser(news, callback);
    }

    /**
     * 开发者自定义用户点赞文章
     *
     * @param news           文章
     * @param userId         开发者自定义用户唯一Id
     * @param userIcon       开发者自定义用户icon
     * @param userDisplayName 开发者自定义用户昵称
     * @param callback       回调
     */
    public static void likeNewsFromCustomUser(News news, String userId, String userDisplayName, String userIcon, Callback<Void> callback) {
        initBusiness();
        business.likeNewsFromCustomUser(news, userId, userDisplayName, userIcon, callback);
    }

    /**
     * 匿名用户点赞文章
     *
     * @param news     文章
     * @param callback 回调
     */
    public static void likeNewsFromAnonymousUser(News news, Callback<Void> callback) {
        initBusiness();
        // Anonymous likes reuse the custom-user call, with null for the user id, display name and
        // icon.
        business.likeNewsFromCustomUser(news, null, null, null, callback);
    }

    /**
     * 当前用户UMSsdk评论文章
     *
     * @param news     文章
     * @param callback 回调
     */
    public static void commentNewsFromUMSSDKUser(News news, Comment comment, Callback<Void> callback) {
        initBusiness();
        business.commentNewsFromUMSSDKUser(news, comment, callback);
    }

    /**
     * 开发者自定义用户评论文章
     *
     * @param news     文章
     * @param comment  评论
     * @param callback 回调
     */
    public static void commentNewsFromCustomUser(News news, Comment comment, Callback<Void> callback) {
        initBusiness();
        business.commentNewsFromCustomUser(news, comment, callback);
    }

    /**
     * 匿名用户评论文章
     *
     * @param news     文章
     * @param comment  评论
     * @param callback 回调
     */
    public static void commentNewsFromAnonymousUser(News news, Comment comment, Callback<Void> callback) {
        initBusiness();
        business.commentNewsFromCustomUser(news, comment, callback);
    }

    /**
     * 获取文章分类
     *
     * @param callback 回调
     */
    public static void getCategories(Callback<ArrayList<Category>> callback) {
        initBusiness();
        business.getCategories(callback);
    }

    /**
     * 获取指定category下的news
     *
     * @param category     分类 nullable
     * @param articleType  文章类型
     * @param allowedSites 文章来源网站  nullable
     * @param offset       分页参数
     * @param limit        分页参数
     * @param callback     回调
     */
    public static void getNews(Category category, News.ArticleType articleType,
                               String[] allowedSites, int offset, int limit, Callback<ArrayList<News>> callback) {
        initBusiness();
        business.getNews(category, articleType, allowedSites, offset, limit, callback);
    }

    /**
     * 获取指定文章详细内容
     *
     * @param newsId   文章id
     * @param callback 回调
     */
    public static void getNewsDetails(String newsId, Callback<News> callback) {
        initBusiness();
        business.getNewsDetails(newsId, callback);
    }

    /**
     * 获取指定新闻的评论列表
     *
     * @param news     文章
     * @param offset   分页参数
     * @param limit    分页参数
     * @param callback 回调
     */
    public static void getComments(News news, int offset, int limit, Callback<ArrayList<Comment>> callback) {
        initBusiness();
        business.getComments(news, offset, limit, callback);
    }


    /**
     * 判断当前UMSSDK用户 用户，是否有登录态
     */
    public static boolean hasLoginWithUMSSDK() {
        initBusiness();
        return business.hasLoginWithUMSSDK();
    }

    /**
     * 查看当前UMSsdk用户是否给 文章 点赞
     * Callback返回true 或者 false
     *
     * @param news     专门给UI层使用的对象类型
     * @param callback 回调
     */
    @SuppressWarnings("unused")
    public static void hasUMSSDKUserLikedTheNews(News news,  Callback<Boolean> callback) {
        initBusiness();
        // A null user id is what separates this call from the custom-user check.
        business.hasUserLikedTheNews(news, null, callback);
    }

    /**
     * 查看开发者自定义用户是否给 文章 点赞
     * Callback返回true 或者 false
     *
     * @param news     专门给UI层使用的对象类型
     * @param userId 开发者自定义的用户id
     * @param callback 回调
     */
    @SuppressWarnings("unused")
    public static void hasCustomUserLikedTheNews(News news, String userId, Callback<Boolean> callback) {
        initBusiness();
        business.hasUserLikedTheNews(news, userId, callback);
    }

    /**
     * 查看匿名用户是否给 文章 点赞
     * Callback返回true 或者 false
     *
     * @param news     专门给UI层使用的对象类型
     * @param callback 回调
     */
    @SuppressWarnings("unused")
    public static void hasAnonymousUserLikedTheNews(News news, Callback<Boolean> callback) {
        initBusiness();
        // Same call and same null user id as the UMSSDK-user check above.
        business.hasUserLikedTheNews(news, null, callback);
    }

    /**
     * 查看指定文章的相关文章
     *
     * @param newsId         文章id
     * @param offset       分页参数
     * @param limit        分页参数
     * @param callback       回调
     */
    @SuppressWarnings("unused")
    public static void getRecommendNews(String newsId, int offset, int limit,
                                        Callback<ArrayList<News>> callback) {
        initBusiness();
        business.getRecommendNews(newsId, offset, limit, callback);
    }

    /**
     * 进入新闻列表页
     *
     */
    @SuppressWarnings("unused")
    public static <T extends Theme> void showNewsListPageWithUMSSDKUser(Callback callback) {
        initBusiness();
        Business.showNewsListPage(callback);
    }

    public static boolean checkShare(){
        initBusiness();
        return Business.checkShare();
    }

    public static void share(Context context, String title, String label, String imagePath, String url, String cropZone, String urlZone, boolean addWechatFavorites) {
        initBusiness();
        Business.share(context, title, label, imagePath, url, cropZone, urlZone, addWechatFavorites);
    }

    public static void getUserBehaviorByUserId(a userIdentity, String userId, int offset, int limit, Callback<ArrayList<UserBehavior>> callback){
        initBusiness();
        business.getUserBehaviorByUserId(userIdentity,userId,offset,limit,callback);
    }

    public static void getUserBehaviorByNewsId(a userIdentity, String newsId, int offset, int limit, Callback<ArrayList<UserBehavior>> callback){
        initBusiness();
        business.getUserBehaviorByNewsId(userIdentity,newsId,offset,limit,callback);
    }
    public static void hasUserBehaviorByNewsIdAndUserId(a userIdentity, String newsId, String userId, Callback<Boolean> callback){
        initBusiness();
        business.hasUserBehaviorByNewsIdAndUserId(userIdentity,newsId,userId,callback);
    }

    public static ArrayList<News> getNewsDetailList(Text[] texts, String[] importantWords){
        initBusiness();
        return business.getNewsDetailList(texts,importantWords);
    }
}
