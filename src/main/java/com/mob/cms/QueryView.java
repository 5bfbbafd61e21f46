/*
 * Its lowercased name becomes the request path, e.g. NEWS reads /news.
 */
package com.mob.cms;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 查询内容: the server collection that a Query reads.
 */
public enum QueryView implements PublicMemberKeeper {
    NEWS, CATEGORIES, BEHAVIORS
}
