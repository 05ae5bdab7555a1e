package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Login paths. One-click login: the number-auth token ("pns-" + the device's number) names a
 * mobile number; its user is logged in, and a number not seen before becomes a new user.
 */
class LoginRoutes implements StubServer.Routes {
  @Override
  public void register(StubServer server) {
    server.handlers.put("userCenter/login/oneClick", request -> {
      String token = request.param("mobileToken");
      String mobile = token == null || !token.startsWith("pns-") ? "" : token.substring(4);
      if (!mobile.matches("1\\d{10}")) {
        throw new StubServer.Refusal(5001, "一键登录失败，请使用其他方式登录");
      }
      JSONObject user = server.store.find("users", "mobile", mobile);
      if (user == null) {
        user = newUser(server.store.list("users"), mobile);
      }
      JSONObject login = new JSONObject(true);
      for (String key : new String[] {"userId", "token", "name", "mobile"}) {
        login.put(key, user.get(key));
      }
      return login;
    });
  }

  private static JSONObject newUser(JSONArray users, String mobile) {
    long id = 1000;
    for (Object o : users) {
      id = Math.max(id, ((JSONObject) o).getLongValue("userId"));
    }
    JSONObject user = new JSONObject(true);
    user.put("userId", id + 1);
    user.put("token", "token-" + (id + 1));
    user.put("name", "");
    user.put("mobile", mobile);
    user.put("notContactable", false);
    users.add(user);
    return user;
  }
}
