/*
 * Exercises likes, comments and behavior lookups for the three user kinds against a fresh server
 * per test. The device id is fixed before each test so anonymous behaviors carry a known user id,
 * and UMSSDK logins happen inside the tests. Expected listings are compared as short strings built
 * by describe, in server order.
 */
package com.mob.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.mob.cms.a.a;
import com.mob.ums.UMSSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserTest extends ServerTest {

    @Before
    public void setDeviceId() {
        // Anonymous calls read ANDROID_ID through the content resolver, so anonymous records carry
        // device-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    private static Comment comment(String content, String userId, String userDisplayName) {
        // The icon is left null, so comments built here post no userIcon.
        Comment comment = new Comment();
        comment.content = content;
        comment.userId = userId;
        comment.userDisplayName = userDisplayName;
        return comment;
    }

    private static void likeAsCustomUser(String newsId, String userId) throws Exception {
        Result<Void> like = new Result<>();
        // The display name is fixed and the icon null; only the news and user id vary.
        CMSSDK.likeNewsFromCustomUser(news(newsId), userId, "Bob", null, like);
        like.get();
    }

    private static List<String> describe(List<UserBehavior> behaviors) {
        // Each behavior becomes type, news id, identity and user id, plus content when present,
        // e.g. "LIKE 101 CUSTOM c1" or "COMMENT 102 CUSTOM c1 Agreed".
        List<String> described = new ArrayList<>();
        for (UserBehavior behavior : behaviors) {
            described.add(behavior.type + " " + behavior.newsId + " " + behavior.userIdentity + " " + behavior.userId
                    + (behavior.content == null ? "" : " " + behavior.content));
        }
        return described;
    }

    private static List<String> behaviorsOfNews(String newsId) throws Exception {
        Result<ArrayList<UserBehavior>> behaviors = new Result<>();
        // A null identity drops that filter, so behaviors of every user kind are listed, up to
        // ten.
        CMSSDK.getUserBehaviorByNewsId(null, newsId, 0, 10, behaviors);
        return describe(behaviors.get());
    }

    @Test
    public void likesAsEachUserAndRefusesASecondLike() throws Exception {
        Result<Void> notLoggedIn = new Result<>();
        CMSSDK.likeNewsFromUMSSDKUser(news("101"), notLoggedIn);
        // The login check fails before any request, so nothing is recorded for 101.
        assertEquals("Not logged in with UMSSDK", notLoggedIn.error());
        assertEquals(Arrays.asList(), behaviorsOfNews("101"));

        // Logs in as u1, the id that the UMSSDK like then records.
        UMSSDK.login("u1", "Ann", "ann.png");
        Result<Void> umssdk = new Result<>();
        CMSSDK.likeNewsFromUMSSDKUser(news("101"), umssdk);
        umssdk.get();
        Result<Void> custom = new Result<>();
        CMSSDK.likeNewsFromCustomUser(news("101"), "c1", "Bob", "bob.png", custom);
        custom.get();
        Result<Void> anonymous = new Result<>();
        CMSSDK.likeNewsFromAnonymousUser(news("101"), anonymous);
        anonymous.get();
        // The three likes are listed in posting order, each under its own identity.
        assertEquals(Arrays.asList("LIKE 101 UMSSDK u1", "LIKE 101 CUSTOM c1", "LIKE 101 ANONYMOUS device-1"),
                behaviorsOfNews("101"));

        Result<Void> again = new Result<>();
        CMSSDK.likeNewsFromCustomUser(news("101"), "c1", "Bob", "bob.png", again);
        // A second like by the same custom user on the same news is refused, and the server's
        // message reaches onFailed.
        assertEquals("Already liked", again.error());
    }

    @Test
    public void commentsAsEachUserAndRefusesAnEmptyComment() throws Exception {
        Comment ofUmssdkUser = comment("Nice", null, null);
        Result<Void> notLoggedIn = new Result<>();
        CMSSDK.commentNewsFromUMSSDKUser(news("102"), ofUmssdkUser, notLoggedIn);
        assertEquals("Not logged in with UMSSDK", notLoggedIn.error());

        UMSSDK.login("u1", "Ann", "ann.png");
        Result<Void> umssdk = new Result<>();
        // The same Comment object is reused after the failed attempt.
        CMSSDK.commentNewsFromUMSSDKUser(news("102"), ofUmssdkUser, umssdk);
        umssdk.get();
        // A UMSSDK comment writes the logged-in user's id, nickname and avatar back into the
        // caller's Comment.
        assertEquals("u1 Ann ann.png", ofUmssdkUser.userId + " " + ofUmssdkUser.userDisplayName + " " + ofUmssdkUser.userIcon);
        Result<Void> custom = new Result<>();
        CMSSDK.commentNewsFromCustomUser(news("102"), comment("Agreed", "c1", "Bob"), custom);
        custom.get();
        Result<Void> anonymous = new Result<>();
        // Posted without a user id, this comment is stored as ANONYMOUS under device-1.
        CMSSDK.commentNewsFromAnonymousUser(news("102"), comment("Hm", null, null), anonymous);
        anonymous.get();
        assertEquals(Arrays.asList("COMMENT 102 UMSSDK u1 Nice", "COMMENT 102 CUSTOM c1 Agreed",
                "COMMENT 102 ANONYMOUS device-1 Hm"), behaviorsOfNews("102"));

        Result<Void> empty = new Result<>();
        CMSSDK.commentNewsFromCustomUser(news("102"), comment("", "c1", "Bob"), empty);
        // An empty content is refused by the server with this message.
        assertEquals("Empty comment", empty.error());
    }

    @Test
    public void getCommentsGivesTextAndAuthorPaged() throws Exception {
        for (String text : new String[]{"First", "Second", "Third"}) {
            Result<Void> posted = new Result<>();
            CMSSDK.commentNewsFromCustomUser(news("201"), comment(text, "c1", "Bob"), posted);
            posted.get();
        }
        // A like on the same news checks that getComments lists comments only.
        likeAsCustomUser("201", "c1");

        Result<ArrayList<Comment>> comments = new Result<>();
        // Three comments at offset 1 with limit 5 leave Second and Third, so two.
        CMSSDK.getComments(news("201"), 1, 5, comments);
        assertEquals(2, comments.get().size());
        Comment second = comments.get().get(0);
        assertEquals("Second c1 Bob", second.content + " " + second.userId + " " + second.userDisplayName);
        // The comment was posted without an icon, so the field comes back null rather than empty.
        assertNull(second.userIcon);
    }

    @Test
    public void hasLikedIsTrueOnlyForThatUserAndNews() throws Exception {
        // One custom like on 101 and one anonymous like on 102 set up the checks below.
        likeAsCustomUser("101", "c1");
        Result<Void> anonymous = new Result<>();
        CMSSDK.likeNewsFromAnonymousUser(news("102"), anonymous);
        anonymous.get();

        Result<Boolean> byCustom = new Result<>();
        CMSSDK.hasCustomUserLikedTheNews(news("101"), "c1", byCustom);
        // True only for the same user id and news; another user or another news below gives false.
        assertTrue(byCustom.get());
        Result<Boolean> byOtherUser = new Result<>();
        CMSSDK.hasCustomUserLikedTheNews(news("101"), "c2", byOtherUser);
        assertFalse(byOtherUser.get());
        Result<Boolean> onOtherNews = new Result<>();
        CMSSDK.hasCustomUserLikedTheNews(news("102"), "c1", onOtherNews);
        assertFalse(onOtherNews.get());
        Result<Boolean> byAnonymous = new Result<>();
        CMSSDK.hasAnonymousUserLikedTheNews(news("102"), byAnonymous);
        assertTrue(byAnonymous.get());

        // The earlier anonymous like on 102 does not count for the UMSSDK user, who is checked
        // under its own identity and id.
        UMSSDK.login("u1", "Ann", null);
        Result<Boolean> byUmssdkBefore = new Result<>();
        CMSSDK.hasUMSSDKUserLikedTheNews(news("102"), byUmssdkBefore);
        assertFalse(byUmssdkBefore.get());
        Result<Void> umssdk = new Result<>();
        CMSSDK.likeNewsFromUMSSDKUser(news("102"), umssdk);
        umssdk.get();
        Result<Boolean> byUmssdkAfter = new Result<>();
        CMSSDK.hasUMSSDKUserLikedTheNews(news("102"), byUmssdkAfter);
        assertTrue(byUmssdkAfter.get());
    }

    @Test
    public void hasLoginWithUMSSDKFollowsTheSignInService() {
        // Only the UMSSDK login state decides; no server call is made.
        assertFalse(CMSSDK.hasLoginWithUMSSDK());
        UMSSDK.login("u1", "Ann", null);
        assertTrue(CMSSDK.hasLoginWithUMSSDK());
        UMSSDK.logout();
        assertFalse(CMSSDK.hasLoginWithUMSSDK());
    }

    @Test
    public void userBehaviorsByUserAndByNews() throws Exception {
        // c1 likes 301 and comments on 302, then c2 likes 301.
        likeAsCustomUser("301", "c1");
        Result<Void> comment = new Result<>();
        CMSSDK.commentNewsFromCustomUser(news("302"), comment("Great", "c1", "Bob"), comment);
        comment.get();
        likeAsCustomUser("301", "c2");

        Result<ArrayList<UserBehavior>> byUser = new Result<>();
        // c1 has two behaviors in posting order; offset 1 skips the like and leaves the comment.
        CMSSDK.getUserBehaviorByUserId(a.CUSTOM, "c1", 1, 5, byUser);
        assertEquals(Arrays.asList("COMMENT 302 CUSTOM c1 Great"), describe(byUser.get()));
        Result<ArrayList<UserBehavior>> byNews = new Result<>();
        // Both users' likes on 301 come back, since this filters by news rather than user.
        CMSSDK.getUserBehaviorByNewsId(a.CUSTOM, "301", 0, 5, byNews);
        assertEquals(Arrays.asList("LIKE 301 CUSTOM c1", "LIKE 301 CUSTOM c2"), describe(byNews.get()));

        Result<Boolean> has = new Result<>();
        CMSSDK.hasUserBehaviorByNewsIdAndUserId(a.CUSTOM, "302", "c1", has);
        assertTrue(has.get());
        Result<Boolean> otherUser = new Result<>();
        CMSSDK.hasUserBehaviorByNewsIdAndUserId(a.CUSTOM, "302", "c2", otherUser);
        assertFalse(otherUser.get());
        Result<Boolean> otherIdentity = new Result<>();
        // c1's behavior on 301 is recorded as CUSTOM, so asking under ANONYMOUS finds none.
        CMSSDK.hasUserBehaviorByNewsIdAndUserId(a.ANONYMOUS, "301", "c1", otherIdentity);
        assertFalse(otherIdentity.get());
    }
}
