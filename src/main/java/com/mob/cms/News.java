/*
 * Holds one news record; type must be one of the three ArticleType names, or parsing it fails.
 */
package com.mob.cms;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 文章
 */
public class News implements PublicMemberKeeper {
    public enum ArticleType {
        TEXT, IMAGE, VIDEO
    }

    public String id;
    public String title;
    public String content;
    public String categoryId;
    public ArticleType type;
    /** 文章来源网站 */
    public String site;
}
