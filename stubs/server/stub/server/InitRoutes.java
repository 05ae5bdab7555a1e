package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Paths of the start-up area: the partner jump URLs (made from what was sent and the user),
 * the tracker's event upload and the action counter (both stored).
 */
class InitRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-init.json");
  }

  @Override
  public void register(StubServer server) {
    server.handlers.put("taskThird/qts/jump/url", request -> {
      JSONObject user = request.requireUser();
      String deviceCode = request.param("deviceCode");
      if (deviceCode == null || deviceCode.isEmpty()) {
        throw new StubServer.Refusal(4001, "设备信息获取失败");
      }
      return withQuery(server.store.data.getJSONObject("thirdJump").getString("partnerUrl"),
          "deviceCode=" + encode(deviceCode) + "&userId=" + user.getLongValue("userId"));
    });
    server.handlers.put("taskThird/tuia/jump/url", request -> {
      JSONObject user = request.requireUser();
      String url = request.param("url");
      if (url == null || url.isEmpty()) {
        url = server.store.data.getJSONObject("thirdJump").getString("tuiaUrl");
      } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
        throw new StubServer.Refusal(4002, "链接无效");
      }
      return withQuery(url, "userId=" + user.getLongValue("userId"));
    });
    server.handlers.put("trackerCenter/event/upload", request -> {
      JSONObject user = request.user();
      JSONArray events = JSON.parseArray(request.param("events"));
      if (events == null) {
        throw new StubServer.Refusal(4001, "no events");
      }
      for (Object o : events) {
        JSONObject event = (JSONObject) o;
        event.put("sessionId", request.param("sessionId"));
        event.put("lon", request.param("lon"));
        event.put("lat", request.param("lat"));
        event.put("userId", user == null ? null : user.getLong("userId"));
        server.store.list("trackerEvents").add(event);
      }
      return events.size();
    });
    server.handlers.put("statisticsCenter/app/action", request -> {
      JSONObject user = request.user();
      JSONObject action = new JSONObject();
      action.put("eventCode", request.param("eventCode"));
      action.put("partJobId", request.param("partJobId"));
      action.put("userId", user == null ? null : user.getLong("userId"));
      server.store.list("statistics").add(action);
      return null;
    });
  }

  private static String withQuery(String url, String query) {
    return url + (url.contains("?") ? "&" : "?") + query;
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
