/*
 * Constant names travel as the userIdentity text and are parsed back with valueOf.
 */
package com.mob.cms.a;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * The user system that a user id belongs to.
 */
public enum a implements PublicMemberKeeper {
    UMSSDK, CUSTOM, ANONYMOUS
}
