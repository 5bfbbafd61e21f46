// Plain stand-in for the UMSSDK sign-in service: it holds the logged-in user, or null.
// Nothing logs in by itself; login(...) and logout() are called by the app (or a test).
package com.mob.ums;

public class UMSSDK {
    public static class User {
        public final String id;
        public final String nickname;
        public final String avatar;

        public User(String id, String nickname, String avatar) {
            this.id = id;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    private static volatile User loginUser;

    public static void login(String id, String nickname, String avatar) {
        loginUser = new User(id, nickname, avatar);
    }

    public static void logout() {
        loginUser = null;
    }

    public static User getLoginUser() {
        return loginUser;
    }
}
