// Stand-in for the app's REST API server: accounts (e-mail and Facebook), passwords, e-mail
// verification codes (logged, since the stand-in sends no mail), app config, app version and push
// token.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void routes(Map<String, Handler> m) {
        m.put("user/registration", Accounts::register);
        m.put("user/login", Accounts::login);
        m.put("login", Accounts::facebookLogin);
        m.put("forgot/password", Accounts::forgotPassword);
        m.put("change/password", Accounts::changePassword);
        m.put("user/active", (s, r) -> {
            r.user.lastActive = Store.now();
            return ApiServer.ok(null, "Last active time saved.");
        });
        m.put("user/check/verify", Accounts::checkVerify);
        m.put("user/verify", Accounts::verify);
        m.put("user/verify/resend-code", (s, r) -> {
            issueCode(r.user);
            return ApiServer.ok(null, "A new verification code has been sent to " + r.user.email + ".");
        });
        m.put("getconfig", Accounts::config);
        m.put("setappversion", (s, r) -> {
            r.user.appVersion = r.need("app_version");
            return ApiServer.ok(null, "App version saved.");
        });
        m.put("setdeviceid", (s, r) -> {
            r.user.deviceId = r.need("device_id");
            return ApiServer.ok(null, "Device id saved.");
        });
    }

    static JsonObject register(Store s, Req r) throws ApiError {
        String email = r.need("email");
        String password = r.need("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "Please enter a valid e-mail address.");
        if (s.byEmail(email) != null) throw new ApiError(409, "This e-mail is already registered.");
        User u = newUser(s, r);
        u.email = email;
        u.password = password;
        u.accountType = "3";
        issueCode(u);
        return userReply(s, u, 1, "Registration successful. A verification code has been sent to " + email + ".");
    }

    private static JsonObject login(Store s, Req r) throws ApiError {
        String email = r.need("email");
        String password = r.need("password");
        User u = s.byEmail(email);
        if (u == null || u.password == null || !u.password.equals(password))
            throw new ApiError(401, "Invalid e-mail or password.");
        if (r.str("device_id") != null) u.deviceId = r.str("device_id");
        return userReply(s, u, 0, "Login successful.");
    }

    /** Facebook account by socialid: created on first use (isnewuser 1), then found again. */
    private static JsonObject facebookLogin(Store s, Req r) throws ApiError {
        String socialId = r.need("socialid");
        for (User u : s.users.values()) {
            if (socialId.equals(u.socialId)) {
                if (r.str("device_id") != null) u.deviceId = r.str("device_id");
                return userReply(s, u, 0, "Login successful.");
            }
        }
        User u = newUser(s, r);
        u.socialId = socialId;
        u.accountType = "1";
        u.verified = true;
        u.email = Store.nz(r.str("email"));
        u.picture = Store.nz(r.str("socialpicturepath"));
        String gender = Store.nz(r.str("genderid", r.str("gender"))).toLowerCase();
        u.gender = gender.equals("2") || gender.equals("female") ? "2" : "1";
        if (u.first.isEmpty() && r.str("name") != null) {
            String[] parts = r.str("name").trim().split("\\s+", 2);
            u.first = parts[0];
            u.last = parts.length > 1 ? parts[1] : "";
        }
        return userReply(s, u, 1, "Registration successful.");
    }

    private static JsonObject forgotPassword(Store s, Req r) throws ApiError {
        User u = s.byEmail(r.need("email"));
        if (u == null) throw new ApiError(404, "No account is registered with this e-mail.");
        if (u.password == null) throw new ApiError(422, "This account signs in with Facebook and has no password.");
        ApiServer.log("password reset requested for " + u.email);
        return ApiServer.ok(null, "A password reset link has been sent to " + u.email + ".");
    }

    private static JsonObject changePassword(Store s, Req r) throws ApiError {
        String current = r.need("current_password");
        String fresh = r.need("new_password");
        User u = r.user;
        if (r.str("email") != null && !r.str("email").trim().isEmpty() && !u.email.equalsIgnoreCase(r.str("email").trim()))
            throw new ApiError(422, "The e-mail does not match this account.");
        if (u.password == null || !u.password.equals(current))
            throw new ApiError(422, "The current password is incorrect.");
        u.password = fresh;
        return ApiServer.ok(null, "Your password has been changed.");
    }

    private static JsonObject checkVerify(Store s, Req r) {
        User u = r.user;
        long days = (System.currentTimeMillis() - u.createdMillis) / 86_400_000L;
        int left = (int) Math.max(0, s.graceDays - days);
        JsonObject result = new JsonObject();
        result.addProperty("is_verify", u.verified);
        result.addProperty("day", left);
        JsonObject out = ApiServer.ok(result, u.verified ? "Account is verified." : "Account is not verified.");
        out.addProperty("is_verify", u.verified);
        out.addProperty("day", left);
        return out;
    }

    private static JsonObject verify(Store s, Req r) throws ApiError {
        String code = r.need("verification_code");
        User u = r.user;
        if (u.code == null || !u.code.equals(code))
            throw new ApiError(422, "The verification code is invalid.");
        u.verified = true;
        return ApiServer.ok(null, "Your e-mail has been verified.");
    }

    private static JsonObject config(Store s, Req r) {
        JsonArray result = new JsonArray();
        result.add(entry("project_version", s.version));
        result.add(entry("force_update", s.forceUpdate));
        return ApiServer.ok(result, "Config");
    }

    private static JsonObject entry(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static User newUser(Store s, Req r) {
        User u = new User();
        u.id = s.next("user");
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.createdMillis = System.currentTimeMillis();
        u.first = Store.nz(r.str("firstname", r.str("first_name"))).trim();
        u.last = Store.nz(r.str("lastname", r.str("last_name"))).trim();
        u.appVersion = Store.nz(r.str("app_version"));
        u.deviceId = Store.nz(r.str("device_id"));
        s.users.put(u.id, u);
        return u;
    }

    private static void issueCode(User u) {
        u.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        ApiServer.log("verification code for " + u.email + ": " + u.code);
    }

    /** The user list the login calls answer, under both "result" and "userdata". */
    private static JsonObject userReply(Store s, User u, int isNewUser, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", String.valueOf(u.id));
        o.addProperty("username", u.name());
        o.addProperty("name", u.name());
        o.addProperty("firstname", u.first);
        o.addProperty("lastname", u.last);
        o.addProperty("email", u.email);
        o.addProperty("api_token", u.token);
        o.addProperty("isnewuser", isNewUser);
        o.addProperty("account_typeid", u.accountType);
        o.addProperty("profilepicturepath", s.profile(u).get("profilepicturepath").getAsString());
        o.addProperty("genderid", u.gender);
        o.addProperty("socialid", u.socialId);
        o.addProperty("device_id", u.deviceId);
        o.addProperty("device_typeid", "1");
        o.addProperty("app_version", u.appVersion);
        JsonArray list = new JsonArray();
        list.add(o);
        JsonObject out = ApiServer.ok(list, message);
        out.add("userdata", list);
        return out;
    }
}
