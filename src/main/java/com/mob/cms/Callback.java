/*
 * Both methods do nothing by default, so a subclass overrides only the outcome it needs.
 */
package com.mob.cms;

import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 回调: delivered on the main thread.
 */
public abstract class Callback<T> implements PublicMemberKeeper {
    public void onSuccess(T data) {
    }

    public void onFailed(Throwable t) {
    }
}
