package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of home styles 5 and 8 beyond the other styles': the module-info path, which answers
 * list modules (a tab's jobs, module 1170) with each module's page as its main data.
 */
class HomeStyle58Routes implements StubServer.Routes {
  @Override
  public void register(StubServer server) {
    server.handlers.put("amodularization/module/info", request -> {
      JSONArray entries = new JSONArray();
      for (Object o : (JSONArray) server.answerModules(request, "moduleData")) {
        JSONObject reply = (JSONObject) o;
        JSONObject entry = new JSONObject();
        entry.put("moduleId", reply.get("moduleId"));
        if (reply.getBooleanValue("success")) {
          JSONObject mainData = new JSONObject();
          mainData.put("data", reply.get("data"));
          entry.put("mainData", mainData);
        }
        entries.add(entry);
      }
      return entries;
    });
  }
}
