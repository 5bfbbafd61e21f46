/*
 * Plain holder of one category's id and name, filled from each server record.
 */
package com.mob.cms;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 文章分类
 */
public class Category implements PublicMemberKeeper {
    public String id;
    public String name;
}
