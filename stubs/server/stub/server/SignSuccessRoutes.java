package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The sign-up success page: the employer's contact in the sign-up reply, the jobs to choose
 * from, the page's recommended jobs and follow-service entry, the job offered on leaving, the
 * report that the user contacted the employer, and the module list its sign-up from a
 * recommended card reads the job from (modules 1063 and 1178 of the featured list's routes).
 */
class SignSuccessRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-signsuccess.json");
  }

  @Override
  public void register(StubServer server) {
    StubServer.Handler signUp = server.handlers.get("jobCenter/partJobApply/apply");
    if (signUp != null) {
      server.handlers.put("jobCenter/partJobApply/apply", request -> withContact(server.store, signUp.handle(request)));
    }
    server.handlers.put("jobCenter/partJobApply/contacted", request -> {
      JSONObject user = request.requireUser();
      long applyId = request.longParam("partJobApplyId", 0);
      for (JSONObject apply : applies(server.store)) {
        if (apply.getLongValue("partJobApplyId") == applyId && apply.getLongValue("userId") == user.getLongValue("userId")) {
          apply.put("contacted", true);
          return null;
        }
      }
      throw new StubServer.Refusal(4006, "报名记录不存在");
    });
    server.handlers.put("jobCenter/partJobApply/success/choose", request -> {
      JSONObject user = request.requireUser();
      JSONObject job = signedJob(server.store, user, request.longParam("partJobId", 0));
      JSONArray list = new JSONArray();
      for (Object o : server.store.list("jobs")) {
        JSONObject other = (JSONObject) o;
        if (other != job && sameCompany(job, other) && applyOf(server.store, user, other.getLongValue("partJobId")) == null) {
          JSONObject item = new JSONObject(true);
          item.put("partJobId", other.getLongValue("partJobId"));
          item.put("title", other.getString("title"));
          list.add(item);
        }
      }
      return list;
    });
    server.handlers.put("jobCenter/partJobApply/success/page", request -> {
      JSONObject user = request.requireUser();
      JSONObject job = signedJob(server.store, user, request.longParam("partJobId", 0));
      JSONArray recommend = new JSONArray();
      for (JSONObject other : unsigned(server.store, user, job)) {
        if (recommend.size() < 3) {
          JSONObject item = new JSONObject(true);
          item.put("partJobId", other.getLongValue("partJobId"));
          item.put("title", other.getString("title"));
          item.put("salary", other.getString("salary"));
          item.put("distance", Store.distanceText(other));
          recommend.add(item);
        }
      }
      JSONObject page = new JSONObject(true);
      page.put("recommendList", recommend);
      JSONArray follow = server.store.list("followServices");
      page.put("followService", follow.isEmpty() ? null : follow.get(0));
      return page;
    });
    server.handlers.put("jobCenter/partJobApply/success/recommend", request -> {
      JSONObject user = request.requireUser();
      JSONObject job = signedJob(server.store, user, request.longParam("partJobId", 0));
      // The job most often signed up for by those who signed up for this one (first unsigned job when none).
      java.util.List<JSONObject> others = unsigned(server.store, user, job);
      JSONObject best = others.isEmpty() ? null : others.get(0);
      int bestShared = best == null ? 0 : shared(server.store, job.getLongValue("partJobId"), best.getLongValue("partJobId"));
      int applicants = 0;
      for (JSONObject o : applies(server.store)) {
        if (o.getLongValue("partJobId") == job.getLongValue("partJobId")) {
          applicants++;
        }
      }
      JSONObject offer = new JSONObject(true);
      if (best == null) {
        offer.put("id", 0);
        return offer;
      }
      offer.put("id", best.getLongValue("partJobId"));
      offer.put("title", best.getString("title"));
      offer.put("salary", best.getString("salary"));
      offer.put("subTitle", (applicants == 0 ? 0 : bestShared * 100 / applicants) + "%报名该岗位的人也报名了");
      offer.put("labels", best.getJSONArray("labels"));
      return offer;
    });
  }

  /**
   * The sign-up reply with each job's employer contact and the count of sign-ups made; its tips
   * go in the envelope's message, where the app reads them.
   */
  private static Object withContact(Store store, Object reply) {
    if (!(reply instanceof JSONObject) || ((JSONObject) reply).getJSONArray("partJobList") == null) {
      return reply;
    }
    JSONObject answer = (JSONObject) reply;
    JSONArray list = answer.getJSONArray("partJobList");
    for (Object o : list) {
      JSONObject item = (JSONObject) o;
      JSONObject job = store.find("jobs", "partJobId", item.getLongValue("partJobId"));
      if (job == null) {
        continue;
      }
      item.put("contactWay", job.getIntValue("contactWay"));
      item.put("contactNo", job.getString("contactNo"));
      JSONObject company = job.getJSONObject("company");
      item.put("whiteCompany", company != null && company.getBooleanValue("companyWhite"));
      item.put("wechatLink", job.getString("wechatLink"));
      if (answer.getString("jobWeChatIcon") == null) {
        answer.put("jobWeChatIcon", job.getString("weChatIcon"));
      }
    }
    answer.put("successCount", list.size());
    answer.put("queueCount", 0);
    return new StubServer.Answer("报名成功，商家会尽快查看你的报名", answer);
  }

  /** The job of partJobId, which the user must have signed up for. */
  private static JSONObject signedJob(Store store, JSONObject user, long partJobId) {
    JSONObject job = store.find("jobs", "partJobId", partJobId);
    if (job == null || applyOf(store, user, partJobId) == null) {
      throw new StubServer.Refusal(4006, "报名记录不存在");
    }
    return job;
  }

  /**
   * The jobs other than job that the user has not signed up for: those most often signed up for
   * together with job first, then in the store's order.
   */
  private static java.util.List<JSONObject> unsigned(Store store, JSONObject user, JSONObject job) {
    java.util.List<JSONObject> list = new java.util.ArrayList<>();
    for (Object o : store.list("jobs")) {
      JSONObject other = (JSONObject) o;
      if (other != job && applyOf(store, user, other.getLongValue("partJobId")) == null) {
        list.add(other);
      }
    }
    long id = job.getLongValue("partJobId");
    list.sort((a, b) -> shared(store, id, b.getLongValue("partJobId")) - shared(store, id, a.getLongValue("partJobId")));
    return list;
  }

  /** How many users signed up for both jobs. */
  private static int shared(Store store, long jobA, long jobB) {
    int count = 0;
    for (JSONObject a : applies(store)) {
      if (a.getLongValue("partJobId") == jobA) {
        for (JSONObject b : applies(store)) {
          if (b.getLongValue("partJobId") == jobB && b.getLongValue("userId") == a.getLongValue("userId")) {
            count++;
          }
        }
      }
    }
    return count;
  }

  private static boolean sameCompany(JSONObject a, JSONObject b) {
    JSONObject ca = a.getJSONObject("company");
    JSONObject cb = b.getJSONObject("company");
    return ca != null && cb != null && ca.getLongValue("organizationId") == cb.getLongValue("organizationId");
  }

  /** The user's sign-up for the job. */
  private static JSONObject applyOf(Store store, JSONObject user, long partJobId) {
    for (JSONObject apply : applies(store)) {
      if (apply.getLongValue("partJobId") == partJobId && apply.getLongValue("userId") == user.getLongValue("userId")) {
        return apply;
      }
    }
    return null;
  }

  private static java.util.List<JSONObject> applies(Store store) {
    java.util.List<JSONObject> all = new java.util.ArrayList<>();
    for (Object o : store.list("signUps")) {
      all.add((JSONObject) o);
    }
    return all;
  }
}
