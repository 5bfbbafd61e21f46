/*
 * Carries comment text and author; posting as a UMSSDK user overwrites the author fields with the
 * login's.
 */
package com.mob.cms;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 评论: a custom user's comment carries the user's id, name and icon; an anonymous one leaves them null.
 */
public class Comment implements PublicMemberKeeper {
    public String content;
    public String userId;
    public String userDisplayName;
    public String userIcon;
}
