// Stand-in for the forum's login-related XML-RPC methods (login with two-step codes, register,
// forget_password, update_password) and the app maker's account prefetch service, answered from ForumState
// and ServiceState.
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.util.Map;

final class LoginMethods {

    private LoginMethods() {
    }

    static void register(StubServer s) {
        ForumState f = s.forum;
        StubServer.ForumMethod login = s.forumMethods.get("login");
        // A member with a two-step code is logged in only when the code (param 2) matches.
        s.forumMethods.put("login", call -> {
            Object answer = login.call(call);
            String code = call.user == null ? null : f.twoStepCodes.get(call.user.toLowerCase());
            if (!Boolean.TRUE.equals(((Map<?, ?>) answer).get("result")) || code == null || code.equals(call.text(2))) {
                return answer;
            }
            call.endSession();
            return map("result", false, "two_step", true, "result_text", bytes("Enter your two-step verification code."));
        });
        // Params: e-mail, password, name; the new member is logged in as its login would be.
        s.forumMethods.put("register", call -> {
            String email = call.text(0), password = call.text(1), name = call.text(2);
            String refusal = !"1".equals(f.config.get("native_register")) ? "Registration is closed."
                    : name == null || name.trim().isEmpty() ? "Please enter a user name."
                    : f.users.containsKey(name.toLowerCase()) ? "That user name is taken."
                    : email == null || !email.contains("@") ? "Please enter a valid e-mail address." : null;
            if (refusal != null) {
                return map("result", false, "result_text", bytes(refusal));
            }
            f.addUser(String.valueOf(f.users.size() + 1), name, password, email);
            StubServer.ForumCall as = s.new ForumCall(new Object[]{bytes(name), bytes(password)}, null);
            Object answer = login.call(as);
            call.user = as.user;
            call.setCookie = as.setCookie;
            return answer;
        });
        // Params: name, app-account token, md5. Without a token the member's e-mail gets a reset link; a token
        // (taken on trust: the stand-in has no app accounts) proves the member, whose new password
        // update_password (param 0) then sets.
        String[] verified = {null};
        s.forumMethods.put("forget_password", call -> {
            ForumState.User u = f.users.get(String.valueOf(call.text(0)).toLowerCase());
            if (u == null) {
                return map("result", false, "result_text", bytes("There is no member with that name."));
            }
            boolean byAccount = call.text(1) != null && !call.text(1).isEmpty();
            verified[0] = byAccount ? u.name.toLowerCase() : null;
            if (!byAccount) {
                f.resetMails.add(u.email);
            }
            return map("result", true, "verified", byAccount, "result_text",
                    bytes(byAccount ? "Enter your new password." : "A reset link was sent to " + u.email + "."));
        });
        s.forumMethods.put("update_password", call -> {
            ForumState.User u = verified[0] == null ? null : f.users.get(verified[0]);
            if (u == null || call.text(0) == null || call.text(0).isEmpty()) {
                return map("result", false, "result_text", bytes("Please ask for the password reset first."));
            }
            u.password = call.text(0);
            verified[0] = null;
            return map("result", true, "result_text", bytes("Your password was changed."));
        });
        // The app account (token) matched to a member by name or e-mail; no token, no user.
        s.servicePaths.put("/v1/account/prefetch", q -> {
            String token = q.getOrDefault("token", ""), name = q.getOrDefault("username", "");
            ForumState.User user = null;
            for (ForumState.User u : f.users.values()) {
                if (!token.isEmpty() && (u.name.equalsIgnoreCase(name) || name.equalsIgnoreCase(u.email))) {
                    user = u;
                }
            }
            return map("has_user", user != null, "username", user == null ? "" : user.name,
                    "display_name", user == null ? "" : user.name, "custom_fields", s.services.registerFields);
        });
    }
}
