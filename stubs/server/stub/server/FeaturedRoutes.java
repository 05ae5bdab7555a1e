package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The featured tab's paths: the module list (1030 featured page, 1124 job block, 1026 today's
 * resources, 1063 a job's detail, 1178 its sign-up switch), the sign-up check and the sign-up,
 * which records the sign-up and refuses a second one for the same job.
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
    server.modules.put(1063, (request, params) -> job(server.store, params.getString("partJobId")));
    server.modules.put(1178, (request, params) -> {
      JSONObject applySwitch = new JSONObject();
      applySwitch.put("newApply", job(server.store, params.getString("partJobId")).getBooleanValue("newApply"));
      return applySwitch;
    });
    server.handlers.put("jobCenter/partJobApply/validate", request -> {
      JSONObject user = request.requireUser();
      job(server.store, request.param("partJobId"));
      if (user.getString("name") == null || user.getString("name").isEmpty()) {
        throw new StubServer.Refusal(4064, "请先完善基本信息");
      }
      JSONObject info = new JSONObject();
      info.put("name", user.getString("name"));
      info.put("mobile", user.getString("mobile"));
      return info;
    });
    server.handlers.put("jobCenter/partJobApply/apply", request -> signUp(server.store, request));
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

  private static JSONObject job(Store store, String partJobId) {
    JSONObject job = store.find("jobs", "partJobId", partJobId);
    if (job == null) {
      throw new StubServer.Refusal(4003, "岗位不存在");
    }
    return job;
  }

  /** Records the user's sign-up for the job; a job with a rush fee owes it. */
  private static JSONObject signUp(Store store, StubServer.Request request) {
    JSONObject user = request.requireUser();
    JSONObject job = job(store, request.param("partJobId"));
    long userId = user.getLongValue("userId");
    long partJobId = job.getLongValue("partJobId");
    JSONArray signUps = store.list("signUps");
    for (Object o : signUps) {
      JSONObject signUp = (JSONObject) o;
      if (signUp.getLongValue("userId") == userId && signUp.getLongValue("partJobId") == partJobId) {
        throw new StubServer.Refusal(4005, "您已报名该岗位，请勿重复报名");
      }
    }
    JSONObject signUp = new JSONObject();
    signUp.put("partJobApplyId", 7001L + signUps.size());
    signUp.put("userId", userId);
    signUp.put("partJobId", partJobId);
    signUps.add(signUp);
    JSONObject entry = new JSONObject();
    entry.put("partJobId", partJobId);
    entry.put("partJobApplyId", signUp.get("partJobApplyId"));
    entry.put("contactWay", 1);
    JSONObject fee = job.getJSONObject("jobFeeVO");
    JSONObject reply = new JSONObject();
    reply.put("feeApply", fee != null && fee.getIntValue("rushStatus") == 1);
    reply.put("partJobList", new JSONArray(java.util.Collections.singletonList(entry)));
    return reply;
  }
}
