package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Modules of home styles 6 and 7 beyond the other styles': the job list of a fixed tab of style 6
 * (module 1171, by tag: tag 0 lists every job of the home tabs, another tag the jobs filed under it).
 */
class HomeStyle67Routes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-home67.json");
  }

  @Override
  public void register(StubServer server) {
    server.modules.put(1171, (request, params) -> {
      String tag = params.getString("labelIds");
      JSONObject filed = server.store.find("homeTagJobs", "tagId", tag);
      JSONArray tagged = new JSONArray();
      for (Object o : server.store.list("jobs")) {
        JSONObject job = (JSONObject) o;
        if ("0".equals(tag) ? job.containsKey("tabLabel")
            : filed != null && filed.getJSONArray("partJobIds").contains(job.getInteger("partJobId"))) {
          tagged.add(HomeTabRoutes.listed(job));
        }
      }
      int pageNum = Math.max(params.getIntValue("pageNum"), 1);
      int pageSize = params.getIntValue("pageSize") <= 0 ? 20 : params.getIntValue("pageSize");
      JSONObject page = new JSONObject(true);
      page.put("results", new JSONArray(tagged.subList(Math.min(tagged.size(), (pageNum - 1) * pageSize), Math.min(tagged.size(), pageNum * pageSize))));
      page.put("pageSize", pageSize);
      page.put("isEnd", pageNum * pageSize >= tagged.size());
      return page;
    });
  }
}
