package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths and modules of home styles 2 and 4 beyond style 1's: the hot search words, the job tabs
 * (module 1169) and a tab's job list (module 1170, the jobs of the tab's label, paged).
 */
class HomeTabRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-home-tabs.json");
  }

  @Override
  public void register(StubServer server) {
    server.handlers.put("resourceCenter/search/hint/hot", request -> server.store.list("homeHints"));
    server.modules.put(1169, (request, params) -> {
      JSONObject tabs = new JSONObject();
      tabs.put("tabConfig", server.store.list("homeTabs"));
      return tabs;
    });
    server.modules.put(1170, (request, params) -> {
      String label = params.getString("labelIds");
      JSONArray labelled = new JSONArray();
      for (Object o : server.store.list("jobs")) {
        if (label != null && label.equals(((JSONObject) o).getString("tabLabel"))) {
          labelled.add(o);
        }
      }
      int pageNum = Math.max(params.getIntValue("pageNum"), 1);
      int pageSize = params.getIntValue("pageSize") <= 0 ? 20 : params.getIntValue("pageSize");
      JSONArray results = new JSONArray();
      for (int i = (pageNum - 1) * pageSize; i < Math.min(labelled.size(), pageNum * pageSize); i++) {
        results.add(listed(labelled.getJSONObject(i)));
      }
      JSONObject page = new JSONObject(true);
      page.put("results", results);
      page.put("pageSize", pageSize);
      page.put("isEnd", pageNum * pageSize >= labelled.size());
      return page;
    });
  }

  /** A job as the tab lists show it: its record, with the distance as the text that rows read. */
  static JSONObject listed(JSONObject job) {
    JSONObject row = new JSONObject(true);
    row.putAll(job);
    row.put("distance", Store.distanceText(job));
    return row;
  }
}
