package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths and modules of the home tab: the page's modules (head banners 1077, categories 1008,
 * resource grid 1078, floating icon 1176, today jobs / recommended tasks 1124, marquee 1200,
 * recommended list 1166 paged, list banners 1014, newcomer rows 1167, activity popup 1089; 1124
 * without page type 5 is the today block the featured tab shows too), the newcomer and cash
 * subsidy state, perfect jobs, the company agreement and the A/B config that carries the job
 * switches ("abTestConfig"). The module list itself, job detail
 * 1063/1178, confirm popups 1130, the sign-up check and the sign-up are the featured tab's and
 * the detail page's, on the same "jobs", "signUps" and "confirmPops" records.
 */
class HomeRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-home.json");
  }

  @Override
  public void register(StubServer server) {
    server.modules.put(1077, (request, params) -> server.store.list("homeBanners"));
    server.modules.put(1008, (request, params) -> server.store.list("homeCategories"));
    server.modules.put(1078, (request, params) -> server.store.list("homeRes"));
    server.modules.put(1089, (request, params) -> server.store.list("homeActivityPops"));
    server.modules.put(1176, (request, params) -> server.store.data.get("homeIcon"));
    server.modules.put(1200, (request, params) -> server.store.list("homeMarquee"));
    server.modules.put(1014, (request, params) -> {
      JSONObject resources = new JSONObject();
      resources.put("banners", server.store.list("homeListBanners"));
      return resources;
    });
    server.modules.put(1167, (request, params) -> newComer(server, request) ? server.store.data.get("homeNewerInfo") : null);
    server.modules.put(1124, (request, params) -> "5".equals(params.getString("pageType"))
        ? page(server, request, "task", 1, 20) : jobBlock(server, request));
    server.modules.put(1166, (request, params) ->
        page(server, request, "recommend", params.getIntValue("pageNum"), params.getIntValue("pageSize")));
    server.handlers.put("resourceCenter/perfect/list", request -> server.store.list("homePerfect"));
    server.handlers.put("resourceCenter/perfect/detail", request -> {
      JSONObject job = job(server, request.longParam("id", 0));
      JSONObject detail = new JSONObject();
      detail.put("partJobId", job.get("partJobId"));
      detail.put("title", job.get("title"));
      detail.put("salary", job.get("salary"));
      detail.put("content", job.get("content"));
      return detail;
    });
    server.handlers.put("jobCenter/user/newComer", request -> {
      JSONObject newComer = new JSONObject();
      newComer.putAll(server.store.data.getJSONObject("newComer"));
      newComer.put("newComer", newComer(server, request));
      return newComer;
    });
    server.handlers.put("jobCenter/subsidy/cash/info", request -> server.store.data.get("cashSubsidy"));
    server.handlers.put("resourceCenter/taoCommand", request -> server.store.data.getString("taoCommand"));
    server.handlers.put("jobCenter/abTest/config", request -> server.store.data.getJSONObject("abTestConfig"));
    server.handlers.put("resourceCenter/gameCenter/url", request -> {
      JSONObject game = new JSONObject();
      game.put("activityUrl", server.store.data.getString("gameCenterUrl") + "?appKey=" + request.param("appKey") + "&slotId=" + request.param("slotId"));
      return game;
    });
    server.handlers.put("jobCenter/user/protocol/info", request -> {
      JSONObject user = request.requireUser();
      JSONObject protocol = server.store.find("homeProtocols", "organizationId", request.param("organizationId"));
      JSONObject reply = new JSONObject();
      if (protocol == null || agreed(server, user, protocol.getString("id"))) {
        reply.put("result", 1);
      } else {
        reply.putAll(protocol);
        reply.put("result", 2);
      }
      return reply;
    });
    server.handlers.put("jobCenter/user/protocol/save", request -> {
      JSONObject user = request.requireUser();
      for (String id : request.param("userAgreementIds").split(",")) {
        if (!agreed(server, user, id)) {
          JSONObject record = new JSONObject();
          record.put("userId", user.get("userId"));
          record.put("id", id);
          server.store.list("agreedProtocols").add(record);
        }
      }
      return true;
    });
  }

  /** A user is a newcomer until their first sign-up (a logged-out user is one too). */
  private static boolean newComer(StubServer server, StubServer.Request request) {
    JSONObject user = request.user();
    return user == null || applies(server, user) == 0;
  }

  private static int applies(StubServer server, JSONObject user) {
    int count = 0;
    for (Object o : server.store.list("signUps")) {
      if (((JSONObject) o).getLongValue("userId") == user.getLongValue("userId")) {
        count++;
      }
    }
    return count;
  }

  private static boolean signedUp(StubServer server, JSONObject user, long partJobId) {
    for (Object o : server.store.list("signUps")) {
      JSONObject signUp = (JSONObject) o;
      if (signUp.getLongValue("userId") == user.getLongValue("userId") && signUp.getLongValue("partJobId") == partJobId) {
        return true;
      }
    }
    return false;
  }

  private static boolean agreed(StubServer server, JSONObject user, String id) {
    for (Object o : server.store.list("agreedProtocols")) {
      JSONObject record = (JSONObject) o;
      if (record.getLongValue("userId") == user.getLongValue("userId") && record.getString("id").equals(id)) {
        return true;
      }
    }
    return false;
  }

  private static JSONObject job(StubServer server, long partJobId) {
    JSONObject job = server.store.find("jobs", "partJobId", partJobId);
    if (job == null) {
      throw new StubServer.Refusal(4003, "岗位不存在");
    }
    return job;
  }

  /** One page of the jobs placed in a list, each marked signed when the user signed up for it. */
  private static JSONObject page(StubServer server, StubServer.Request request, String place, int pageNum, int pageSize) {
    JSONArray placed = new JSONArray();
    for (Object o : server.store.list("jobs")) {
      JSONObject job = (JSONObject) o;
      if (job.getJSONArray("homePlaces") != null && job.getJSONArray("homePlaces").contains(place)) {
        placed.add(job);
      }
    }
    pageNum = Math.max(pageNum, 1);
    pageSize = pageSize <= 0 ? 20 : pageSize;
    JSONObject user = request.user();
    JSONArray results = new JSONArray();
    for (int i = (pageNum - 1) * pageSize; i < Math.min(placed.size(), pageNum * pageSize); i++) {
      results.add(row(server, user, placed.getJSONObject(i)));
    }
    JSONObject page = new JSONObject(true);
    page.put("results", results);
    page.put("pageSize", pageSize);
    page.put("isEnd", pageNum * pageSize >= placed.size());
    return page;
  }

  /** The today block (home today card, featured tab's block): the jobs it lists, in its order. */
  private static JSONObject jobBlock(StubServer server, StubServer.Request request) {
    JSONObject user = request.user();
    JSONArray rows = new JSONArray();
    for (Object id : server.store.list("featuredBlockJobIds")) {
      JSONObject job = server.store.find("jobs", "partJobId", id);
      if (job != null) {
        rows.add(row(server, user, job));
      }
    }
    JSONObject block = new JSONObject();
    block.put("results", rows);
    block.put("isEnd", true);
    block.put("pageSize", rows.size());
    return block;
  }

  /** A job as list rows show it, marked signed when the user signed up for it. */
  private static JSONObject row(StubServer server, JSONObject user, JSONObject job) {
    JSONObject row = new JSONObject(true);
    for (String key : new String[] {"partJobId", "title", "salary", "addressDetail", "companyName", "companyLogo", "labels",
        "algorithmStrategyId", "specialJobType"}) {
      row.put(key, job.get(key));
    }
    row.put("client_local_jobSigned", user != null && signedUp(server, user, job.getLongValue("partJobId")));
    return row;
  }
}
