package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The featured tab's paths: the module list (1030 featured page, 1124 job block, 1026 today's
 * resources). A job's detail (1063), its sign-up switch (1178), the sign-up check and the sign-up
 * are the job detail page's ({@link DetailRoutes}).
 */
class FeaturedRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-featured.json");
  }

  @Override
  public void register(StubServer server) {
    server.handlers.put("amodularization/module/list", request -> server.answerModules(request, "moduleJsonData"));
    server.modules.put(1030, (request, params) -> page(server.store.list("featuredItems"),
        params.getIntValue("pageNum"), params.getIntValue("pageSize")));
    server.modules.put(1124, (request, params) -> jobBlock(server.store));
    server.modules.put(1026, (request, params) -> server.store.list("featuredDayItems"));
  }

  /** Page pageNum (from 1) of pageSize records, and whether it is the last. */
  static JSONObject page(JSONArray all, int pageNum, int pageSize) {
    int size = pageSize > 0 ? pageSize : 20;
    int from = Math.max(pageNum - 1, 0) * size;
    JSONObject page = new JSONObject();
    page.put("results", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
    page.put("isEnd", from + size >= all.size());
    return page;
  }

  private static JSONObject jobBlock(Store store) {
    JSONArray rows = new JSONArray();
    for (Object id : store.list("featuredBlockJobIds")) {
      JSONObject job = store.find("jobs", "partJobId", id);
      if (job != null) {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"partJobId", "title", "salary", "addressDetail"}) {
          row.put(key, job.get(key));
        }
        rows.add(row);
      }
    }
    JSONObject block = new JSONObject();
    block.put("results", rows);
    block.put("isEnd", true);
    block.put("pageSize", rows.size());
    return block;
  }
}
