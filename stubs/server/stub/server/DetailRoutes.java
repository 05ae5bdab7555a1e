package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The job detail page: the job by id as the user sees it (module 1063), its sign-up switch (1178),
 * the confirm popups (1130), recommended jobs, favourites, the organisation agreement, the sign-up
 * check and the sign-up itself (shared with the lists that sign up in place: a second sign-up, a
 * full job, a blocked user and a user without a name are refused), the employer's contact, the
 * browse task and opened push messages.
 */
class DetailRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-detail.json");
  }

  @Override
  public void register(StubServer server) {
    server.modules.put(1063, (request, params) -> detail(server.store, request, params.getLongValue("partJobId")));
    server.modules.put(1178, (request, params) -> {
      JSONObject job = job(server.store, params.getLongValue("partJobId"));
      JSONObject applySwitch = new JSONObject();
      applySwitch.put("newApply", job.getBooleanValue("newApply"));
      return applySwitch;
    });
    server.modules.put(1130, (request, params) -> {
      JSONObject pops = new JSONObject(true);
      for (Object o : server.store.list("confirmPops")) {
        JSONObject pop = (JSONObject) o;
        JSONObject info = new JSONObject();
        info.put("title", pop.getString("title"));
        info.put("content", pop.getString("content"));
        pops.put(pop.getString("templateId"), info);
      }
      return pops;
    });
    server.handlers.put("jobCenter/partJob/recommend", request -> {
      long id = request.longParam("partJobId", 0);
      JSONArray list = new JSONArray();
      JSONArray jobs = server.store.list("jobs");
      // The newest jobs first, up to three, the job itself left out.
      for (int i = jobs.size() - 1; i >= 0; i--) {
        JSONObject job = jobs.getJSONObject(i);
        if (job.getLongValue("partJobId") != id && list.size() < 3) {
          JSONObject item = new JSONObject(true);
          item.put("partJobId", job.getLongValue("partJobId"));
          item.put("title", job.getString("title"));
          item.put("salary", job.getString("salary"));
          item.put("distance", Store.distanceText(job));
          list.add(item);
        }
      }
      return list;
    });
    server.handlers.put("jobCenter/partJobFavorite/add", request -> {
      JSONObject user = request.requireUser();
      long id = job(server.store, request.longParam("partJobId", 0)).getLongValue("partJobId");
      JSONObject favorite = favorite(server.store, user, id);
      if (favorite == null) {
        favorite = new JSONObject();
        favorite.put("partJobFavoriteId", 8000 + server.store.list("favorites").size() + 1);
        favorite.put("userId", user.getLongValue("userId"));
        favorite.put("partJobId", id);
        server.store.list("favorites").add(favorite);
      }
      return favorite.getIntValue("partJobFavoriteId");
    });
    server.handlers.put("jobCenter/partJobFavorite/remove", request -> {
      JSONObject user = request.requireUser();
      JSONObject favorite = favorite(server.store, user, request.longParam("partJobId", 0));
      if (favorite == null) {
        throw new StubServer.Refusal(4012, "该岗位未收藏");
      }
      server.store.list("favorites").remove(favorite);
      return null;
    });
    server.handlers.put("jobCenter/userAgreement/info", request -> {
      request.requireUser();
      JSONObject agreement = server.store.find("agreements", "organizationId", request.param("organizationId"));
      if (agreement == null) {
        JSONObject none = new JSONObject();
        none.put("result", 0);
        return none;
      }
      return agreement;
    });
    server.handlers.put("jobCenter/partJobApply/validate", request -> {
      JSONObject user = request.requireUser();
      checkApply(server.store, user, job(server.store, request.longParam("partJobId", 0)));
      if (user.getString("name") == null || user.getString("name").isEmpty()) {
        throw new StubServer.Refusal(4064, "请先完善基本信息");
      }
      JSONObject info = new JSONObject();
      info.put("name", user.getString("name"));
      info.put("mobile", user.getString("mobile"));
      return info;
    });
    server.handlers.put("jobCenter/partJobApply/apply", request -> {
      JSONObject user = request.requireUser();
      JSONObject job = job(server.store, request.longParam("partJobId", 0));
      checkApply(server.store, user, job);
      JSONObject apply = new JSONObject(true);
      // Sign-up ids the server gives start at 7001; seeded ones lie below.
      long made = server.store.list("signUps").stream().filter(o -> ((JSONObject) o).getLongValue("partJobApplyId") >= 7001).count();
      apply.put("partJobApplyId", 7001 + made);
      apply.put("userId", user.getLongValue("userId"));
      apply.put("partJobId", job.getLongValue("partJobId"));
      server.store.list("signUps").add(apply);
      JSONObject fee = job.getJSONObject("jobFeeVO");
      JSONObject reply = new JSONObject(true);
      reply.put("feeApply", fee != null && fee.getIntValue("rushStatus") == 1);
      JSONArray partJobList = new JSONArray();
      JSONObject item = new JSONObject();
      item.put("partJobId", job.getLongValue("partJobId"));
      item.put("partJobApplyId", apply.getLongValue("partJobApplyId"));
      item.put("contactWay", job.containsKey("contactWay") ? job.getIntValue("contactWay") : 1);
      partJobList.add(item);
      reply.put("partJobList", partJobList);
      return reply;
    });
    server.handlers.put("jobCenter/partJobApply/contact", request -> {
      JSONObject user = request.requireUser();
      JSONObject job = job(server.store, request.longParam("partJobId", 0));
      if (apply(server.store, user, job.getLongValue("partJobId")) == null) {
        throw new StubServer.Refusal(4013, "报名后才可联系商家");
      }
      return job.getString("contactNo");
    });
    server.handlers.put("jobCenter/partJobApply/contacted", request -> {
      JSONObject user = request.requireUser();
      JSONObject apply = server.store.find("signUps", "partJobApplyId", request.param("partJobApplyId"));
      if (apply == null || apply.getLongValue("userId") != user.getLongValue("userId")) {
        throw new StubServer.Refusal(4006, "报名记录不存在");
      }
      apply.put("contacted", true);
      return null;
    });
    server.handlers.put("taskCenter/browse/begin", request -> {
      JSONObject user = request.requireUser();
      long id = job(server.store, request.longParam("partJobId", 0)).getLongValue("partJobId");
      JSONObject task = browseTask(server.store, user, id);
      if (task == null) {
        task = new JSONObject(true);
        task.put("userId", user.getLongValue("userId"));
        task.put("partJobId", id);
        task.put("browserSeconds", 10);
        task.put("money", "0.5元");
        server.store.list("browseTasks").add(task);
      }
      if (task.getBooleanValue("finished")) {
        throw new StubServer.Refusal(4007, "浏览任务已完成");
      }
      return task;
    });
    server.handlers.put("taskCenter/browse/finish", request -> {
      JSONObject user = request.requireUser();
      JSONObject task = browseTask(server.store, user, request.longParam("partJobId", 0));
      if (task == null || task.getBooleanValue("finished")) {
        throw new StubServer.Refusal(4008, "浏览任务不存在或已完成");
      }
      task.put("finished", true);
      JSONObject reward = new JSONObject();
      reward.put("money", task.getString("money"));
      reward.put("title", "浏览任务奖励");
      return reward;
    });
    server.handlers.put("messageCenter/push/opened", request -> {
      JSONObject opened = new JSONObject();
      opened.put("type", request.param("type"));
      opened.put("dataId", request.param("dataId"));
      opened.put("pushOrderNumber", request.param("pushOrderNumber"));
      server.store.list("pushOpened").add(opened);
      return null;
    });
  }

  private static JSONObject job(Store store, long partJobId) {
    JSONObject job = store.find("jobs", "partJobId", partJobId);
    if (job == null) {
      throw new StubServer.Refusal(4003, "岗位不存在");
    }
    return job;
  }

  /** The job as the user sees it: favourite, own sign-up, sign-ups so far and the button. */
  private static JSONObject detail(Store store, StubServer.Request request, long partJobId) {
    JSONObject job = job(store, partJobId);
    JSONObject detail = (JSONObject) job.clone();
    JSONObject user = request.user();
    JSONArray users = new JSONArray();
    int entries = 0;
    for (Object o : store.list("signUps")) {
      JSONObject apply = (JSONObject) o;
      if (apply.getLongValue("partJobId") == partJobId) {
        entries++;
        JSONObject applicant = store.find("users", "userId", apply.get("userId"));
        JSONObject signUser = new JSONObject();
        signUser.put("name", applicant == null ? "" : applicant.getString("name"));
        users.add(signUser);
      }
    }
    detail.put("entryCount", entries);
    detail.put("users", users);
    JSONObject own = user == null ? null : apply(store, user, partJobId);
    JSONObject favorite = user == null ? null : favorite(store, user, partJobId);
    detail.put("hasFavorite", favorite != null);
    detail.put("partJobFavoriteId", favorite == null ? 0 : favorite.getIntValue("partJobFavoriteId"));
    if (own != null) {
      detail.put("buttonStatus", "2");
      detail.put("partJobApplyId", own.getLongValue("partJobApplyId"));
    } else {
      detail.put("buttonStatus", full(job, entries) ? "7" : "0");
    }
    return detail;
  }

  private static void checkApply(Store store, JSONObject user, JSONObject job) {
    if (user.getBooleanValue("blocked")) {
      throw new StubServer.Refusal(4030, "因多次报名未到岗，您暂时无法报名");
    }
    if (apply(store, user, job.getLongValue("partJobId")) != null) {
      throw new StubServer.Refusal(4005, "您已报名该岗位，请勿重复报名");
    }
    int entries = 0;
    for (Object o : store.list("signUps")) {
      if (((JSONObject) o).getLongValue("partJobId") == job.getLongValue("partJobId")) {
        entries++;
      }
    }
    if (full(job, entries)) {
      throw new StubServer.Refusal(4011, "该岗位名额已满，看看其他岗位吧");
    }
  }

  /** A job without a head count takes any number of sign-ups. */
  private static boolean full(JSONObject job, int entries) {
    return job.containsKey("jobCount") && entries >= job.getIntValue("jobCount");
  }

  private static JSONObject apply(Store store, JSONObject user, long partJobId) {
    for (Object o : store.list("signUps")) {
      JSONObject apply = (JSONObject) o;
      if (apply.getLongValue("partJobId") == partJobId && apply.getLongValue("userId") == user.getLongValue("userId")) {
        return apply;
      }
    }
    return null;
  }

  private static JSONObject favorite(Store store, JSONObject user, long partJobId) {
    for (Object o : store.list("favorites")) {
      JSONObject favorite = (JSONObject) o;
      if (favorite.getLongValue("partJobId") == partJobId && favorite.getLongValue("userId") == user.getLongValue("userId")) {
        return favorite;
      }
    }
    return null;
  }

  private static JSONObject browseTask(Store store, JSONObject user, long partJobId) {
    for (Object o : store.list("browseTasks")) {
      JSONObject task = (JSONObject) o;
      if (task.getLongValue("partJobId") == partJobId && task.getLongValue("userId") == user.getLongValue("userId")) {
        return task;
      }
    }
    return null;
  }
}
