package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The user and mine-page paths: the user's profile, wallet and apply counts (from the sign-ups
 * recorded in "signUps", one per job: status 1 or none awaits acceptance, 2
 * accepted, 3 finished), the page's
 * resources, logout, and the collected jobs (the "favorites" the detail page records, joined with
 * "jobs", with the "collectPosters" placed among them).
 */
class MeRoutes implements StubServer.Routes {
  @Override
  public void seed(Store store) {
    store.load("seed-me.json");
  }

  @Override
  public void register(StubServer server) {
    server.handlers.put("jobCenter/user/info", request -> {
      JSONObject user = request.requireUser();
      JSONObject profile = server.store.find("profiles", "userId", user.get("userId"));
      JSONObject info = new JSONObject(true);
      info.put("userId", user.get("userId"));
      info.put("name", user.getString("name"));
      info.put("schoolName", profile == null ? null : profile.getString("schoolName"));
      info.put("headImg", profile == null ? null : profile.getString("headImg"));
      return info;
    });
    server.handlers.put("jobCenter/user/wallet", request -> {
      JSONObject user = request.requireUser();
      JSONObject wallet = server.store.find("wallets", "userId", user.get("userId"));
      JSONObject info = new JSONObject();
      if (wallet != null) {
        JSONObject vo = new JSONObject();
        vo.put("money", wallet.getString("money"));
        info.put("rewardWalletVO", vo);
      }
      return info;
    });
    server.handlers.put("jobCenter/user/applyInfo", request -> {
      JSONObject user = request.requireUser();
      int all = 0;
      int[] byStatus = new int[4];
      java.util.Set<String> counted = new java.util.HashSet<>();
      for (Object o : server.store.list("signUps")) {
        JSONObject apply = (JSONObject) o;
        if (String.valueOf(user.get("userId")).equals(String.valueOf(apply.get("userId")))
            && counted.add(String.valueOf(apply.get("partJobId")))) {
          all++;
          int status = apply.getIntValue("status");
          byStatus[status >= 1 && status <= 3 ? status : 1]++;
        }
      }
      JSONObject info = new JSONObject(true);
      info.put("entryCount", String.valueOf(all));
      info.put("toAcceptCount", String.valueOf(byStatus[1]));
      info.put("alreadyAcceptCount", String.valueOf(byStatus[2]));
      info.put("finishCount", String.valueOf(byStatus[3]));
      return info;
    });
    server.handlers.put("jobCenter/mine/resources", request -> {
      JSONObject res = new JSONObject(true);
      JSONArray banners = new JSONArray();
      JSONArray icons = new JSONArray();
      JSONArray dfk = new JSONArray();
      boolean clockIn = false;
      for (Object o : server.store.list("mineResources")) {
        JSONObject item = (JSONObject) o;
        String place = item.getString("place");
        if ("clockIn".equals(place)) {
          clockIn = true;
        } else {
          ("banner".equals(place) ? banners : "icon".equals(place) ? icons : dfk).add(item);
        }
      }
      res.put("banners", banners);
      res.put("icons", icons);
      res.put("dfkList", dfk);
      res.put("clockIn", clockIn);
      return res;
    });
    // logout ends the session: the user's token is replaced, so the old one no longer logs in
    // and the next login hands out the new one
    server.handlers.put("jobCenter/user/logout", request -> {
      JSONObject user = request.requireUser();
      int logouts = user.getIntValue("logouts") + 1;
      user.put("logouts", logouts);
      user.put("token", "token-" + user.get("userId") + "-" + logouts);
      return null;
    });
    server.handlers.put("jobCenter/user/collect/list", request -> {
      JSONObject user = request.requireUser();
      JSONArray items = new JSONArray();
      JSONArray favorites = server.store.list("favorites");
      for (int i = favorites.size() - 1; i >= 0; i--) {
        JSONObject favorite = favorites.getJSONObject(i);
        JSONObject job = server.store.find("jobs", "partJobId", favorite.get("partJobId"));
        if (job != null && String.valueOf(user.get("userId")).equals(String.valueOf(favorite.get("userId")))) {
          items.add(workBean(job));
        }
      }
      for (Object o : server.store.list("collectPosters")) {
        JSONObject poster = (JSONObject) o;
        JSONObject item = new JSONObject(true);
        item.put("objectType", "RESOURCE_LOCATION");
        item.put("resourceLocation", poster);
        items.add(Math.min(poster.getIntValue("position"), items.size()), item);
      }
      int pageNum = (int) Math.max(1, request.longParam("pageNum", 1));
      int pageSize = (int) Math.max(1, request.longParam("pageSize", 20));
      int from = Math.min((pageNum - 1) * pageSize, items.size());
      int to = Math.min(from + pageSize, items.size());
      JSONObject page = new JSONObject(true);
      page.put("results", new JSONArray(items.subList(from, to)));
      page.put("isEnd", to >= items.size());
      return page;
    });
  }

  /**
   * A job record as a row of the collected list; the detail page's records name some fields
   * otherwise (title, company name and logo, date, distance and labels as objects).
   */
  private static JSONObject workBean(JSONObject job) {
    JSONObject company = job.getJSONObject("company");
    JSONObject bean = new JSONObject(true);
    bean.put("objectType", "PART_JOB");
    bean.put("partJobId", job.get("partJobId"));
    bean.put("partJobTitle", first(job.getString("partJobTitle"), job.getString("title")));
    bean.put("partJobLogo", first(job.getString("partJobLogo"), company == null ? null : company.getString("logo")));
    bean.put("brandName", first(job.getString("brandName"), company == null ? null : company.getString("name")));
    bean.put("newJobStandTime", first(job.getString("newJobStandTime"), first(job.getString("jobDateDesc"), job.getString("jobDate"))));
    for (String field : new String[] {"salary", "salaryTicketType", "recommendReason", "addressDetail"}) {
      bean.put(field, job.get(field));
    }
    bean.put("distance", Store.distanceText(job));
    JSONArray labels = new JSONArray();
    for (Object label : job.getJSONArray("labels") == null ? new JSONArray() : job.getJSONArray("labels")) {
      if (label instanceof JSONObject) {
        labels.add(label);
      } else {
        JSONObject named = new JSONObject();
        named.put("labelName", label);
        labels.add(named);
      }
    }
    bean.put("labels", labels);
    return bean;
  }

  private static String first(String value, String fallback) {
    return value == null || value.isEmpty() ? fallback : value;
  }
}
