/*
 * Holds the options performLogin reads to pick and run a login; the defaults describe a remembered
 * SSO login that opens a thread on redirect.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.util.HashMap;

public final class LoginParams {
    public String userName = "";
    public String password = "";
    public boolean useSso = true;
    public boolean rememberAccount = true;
    public boolean checkPassword = false;
    public boolean openThreadAfterLogin = true;
    public HashMap<String, Object> extraParams = null;
    public boolean isRegisterFlow = false;
    public String extraToken = "";
    public boolean refreshForumPage = false;
}
