/* Stand-in for Facebook Login (a sign-in service, not rebuilt): no Facebook session exists here. */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** The sign-in stand-in keeps no Facebook session, so there is nothing to end. */
    public void logOut() {
    }
}
