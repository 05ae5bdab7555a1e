package stub.server;

import com.alibaba.fastjson.JSONObject;

/** Paths every area uses: the user's contact config. */
class CommonRoutes implements StubServer.Routes {
  @Override
  public void register(StubServer server) {
    server.handlers.put("jobCenter/user/contact/config", request -> {
      JSONObject user = request.user();
      JSONObject config = new JSONObject();
      config.put("notContactable", user != null && user.getBooleanValue("notContactable"));
      return config;
    });
  }
}
