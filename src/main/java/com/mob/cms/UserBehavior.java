/*
 * Holds one behavior record; content is null for a like, and userId is the device's ANDROID_ID for
 * anonymous behaviors.
 */
package com.mob.cms;

import com.mob.cms.a.a;
import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 用户行为: a like or a comment of one user on one news.
 */
public class UserBehavior implements PublicMemberKeeper {
    public enum Type {
        LIKE, COMMENT
    }

    public String newsId;
    public a userIdentity;
    public String userId;
    public Type type;
    public String content;
}
