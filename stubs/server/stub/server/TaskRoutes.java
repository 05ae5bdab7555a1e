package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tasks, their applications (status "0" to submit, "1" under review, "3" finished, "4" failed
 * review, "5" given up), tickets, third-party tasks, red packets and incentives.
 */
class TaskRoutes implements StubServer.Routes {
  private static final String TO_SUBMIT = "0";
  private static final String UNDER_REVIEW = "1";
  private static final String FINISHED = "3";
  private static final String AUDIT_FAILED = "4";
  private static final String GIVEN_UP = "5";
  /** A ticket of the user: "0" unused, "1" used. */
  private static final String UNUSED = "0";
  private static final String[] TASK_FIELDS = {"taskBaseId", "title", "price"};
  private static final String[] TICKET_FIELDS = {"ticketDetailId", "ticketName", "amount", "status"};

  private StubServer server;

  @Override
  public void seed(Store store) {
    store.load("seed-task.json");
  }

  @Override
  public void register(StubServer server) {
    this.server = server;
    java.util.Map<String, StubServer.Handler> h = server.handlers;
    // TaskApplyApi
    h.put("taskCenter/taskUserApp/recommend", this::recommend);
    h.put("taskCenter/taskUserApp/detail", r -> taskDetail(r.user(), requireTask(r)));
    h.put("taskCenter/taskApplyUserApp/add", r -> apply(r, true));
    h.put("taskCenter/taskApplyUserApp/finish/miniApp/task", r -> {
      JSONObject a = changeApply(r, s -> s.equals(TO_SUBMIT), "当前状态不能完成");
      if (!task(a.getLongValue("taskBaseId")).getBooleanValue("miniApp")) {
        throw new StubServer.Refusal(4064, "该任务不是小程序任务");
      }
      a.put("status", FINISHED);
      return null;
    });
    h.put("resourceCenter/userApp/resource/business/answer/resource/promotion", r -> resources("answerPromotion").get(0));
    h.put("ticketsCenter/app/user/ticket/currentTask/receive", this::receiveTaskTickets);
    h.put("taskCenter/taskUserApp/taskTicketList", r -> {
      long taskBaseId = requireTask(r).getLongValue("taskBaseId");
      return filter("userTickets", t -> mine(r, t) && UNUSED.equals(t.getString("status"))
          && (t.getLongValue("taskBaseId") == taskBaseId || t.getLongValue("taskBaseId") == 0));
    });
    h.put("taskCenter/userApp/thirdTask/detail", r -> hmDetail(r, false));
    h.put("taskCenter/userApp/thirdTask/claim", r -> {
      JSONObject task = hmDetail(r, false);
      if (task.get("status") != null && !GIVEN_UP.equals(task.getString("status"))) {
        throw new StubServer.Refusal(4062, "已领取该任务");
      }
      JSONObject a = new JSONObject();
      a.put("hmApplyId", nextId("hmApplies", "hmApplyId", 1));
      a.put("taskId", task.getLongValue("taskId"));
      a.put("userId", r.requireUser().getLongValue("userId"));
      a.put("status", TO_SUBMIT);
      server.store.list("hmApplies").add(a);
      return null;
    });
    h.put("taskCenter/userApp/thirdTask/submit", r -> {
      hmDetail(r, true);
      JSONObject a = hmApply(r);
      if (!TO_SUBMIT.equals(a.getString("status")) && !AUDIT_FAILED.equals(a.getString("status"))) {
        throw new StubServer.Refusal(4064, "当前状态不能提交");
      }
      JSONObject values = new JSONObject();
      values.putAll(r.params);
      a.put("values", values);
      a.put("status", UNDER_REVIEW);
      return null;
    });
    h.put("taskCenter/userApp/thirdTask/apply/detail", r -> hmDetail(r, true));
    h.put("taskCenter/userApp/thirdTask/img/upload", r -> upload(r).getString("url"));
    h.put("taskCenter/taskApplyUserApp/cancel/task", r -> {
      changeApply(r, s -> s.equals(TO_SUBMIT) || s.equals(UNDER_REVIEW) || s.equals(AUDIT_FAILED), "当前状态不能放弃").put("status", GIVEN_UP);
      return null;
    });
    // TaskCenterApi
    h.put("taskCenter/taskApplyUserApp/detail", r -> {
      JSONObject a = myApply(r);
      JSONObject d = pick(a, "taskApplyId", "taskBaseId", "status", "content");
      d.put("title", task(a.getLongValue("taskBaseId")).getString("title"));
      return d;
    });
    h.put("thirdCenter/zfbRed/getByToken", r -> {
      long userId = r.requireUser().getLongValue("userId");
      JSONObject red = server.store.find("zfbReds", "token", r.param("token"));
      if (red == null) {
        throw new StubServer.Refusal(4001, "口令无效");
      }
      if (!filter("zfbRedReceives", x -> x.getLongValue("userId") == userId && x.getLongValue("redId") == red.getLongValue("redId")).isEmpty()) {
        throw new StubServer.Refusal(4062, "已领取过该红包");
      }
      server.store.list("zfbRedReceives").add(new JSONObject().fluentPut("userId", userId).fluentPut("redId", red.getLongValue("redId")));
      return pick(red, "redId", "amount");
    });
    h.put("taskCenter/taskApplyUserApp/update/result", r -> {
      JSONObject a = changeApply(r, s -> s.equals(TO_SUBMIT) || s.equals(UNDER_REVIEW) || s.equals(AUDIT_FAILED), "当前状态不能修改");
      if (r.longParam("taskBaseId", a.getLongValue("taskBaseId")) != a.getLongValue("taskBaseId")) {
        throw new StubServer.Refusal(4001, "报名记录不存在");
      }
      a.put("content", requireCondition(r, "content"));
      return null;
    });
    h.put("taskCenter/taskApplyUserApp/addResult", r -> {
      JSONObject a = changeApply(r, s -> s.equals(TO_SUBMIT) || s.equals(AUDIT_FAILED), "当前状态不能提交");
      a.put("content", requireCondition(r, "condition"));
      a.put("status", UNDER_REVIEW);
      return pick(a, "taskApplyId", "status");
    });
    h.put("integralCenter/app/day/task/finish", r -> {
      long userId = r.requireUser().getLongValue("userId");
      JSONObject task = requireTask(r);
      String today = LocalDate.now().toString();
      if (!task.getBooleanValue("today")) {
        throw new StubServer.Refusal(4001, "不是每日任务");
      }
      if (!filter("dailyFinishes", x -> x.getLongValue("userId") == userId && x.getLongValue("taskBaseId") == task.getLongValue("taskBaseId")
          && today.equals(x.getString("date"))).isEmpty()) {
        throw new StubServer.Refusal(4062, "今日已完成该任务");
      }
      server.store.list("dailyFinishes").add(new JSONObject().fluentPut("userId", userId)
          .fluentPut("taskBaseId", task.getLongValue("taskBaseId")).fluentPut("date", today));
      return true;
    });
    h.put("uploadCenter/image/app", r -> upload(r));
    // CpaIncentiveApi
    h.put("taskThird/incentive/mjb/number", r -> {
      JSONObject i = incentive(r);
      return new JSONObject().fluentPut("remainNumber", i.getIntValue("mjb")).fluentPut("totalNumber", i.getIntValue("mjbTotal"));
    });
    h.put("taskThird/incentive/mjb/get/chance", r -> takeChance(r, "mjb"));
    h.put("taskThird/yyt/cpa/userInfo", r -> {
      JSONArray done = finishedCpa(r);
      double total = 0;
      for (Object o : done) {
        total += Double.parseDouble(((JSONObject) o).getString("reward").replace("元", ""));
      }
      return new JSONObject().fluentPut("finishedCount", done.size()).fluentPut("totalReward", String.format("%.2f元", total));
    });
    h.put("taskThird/yyt/cpa/record/end", this::finishedCpa);
    h.put("ticketsCenter/app/user/ticket/orienteer/query/only", this::directionalOpen);
    h.put("taskCenter/taskUserApp/newest/v2/task/home", r -> new JSONObject()
        .fluentPut("tasks", filter("tasks", t -> open(t) && t.getBooleanValue("newcomer")))
        .fluentPut("tickets", directionalOpen(r)));
    h.put("resourceCenter/userApp/resource/business/general/resource/list", r -> resources("taskTopTab"));
    // TaskListApi
    h.put("taskCenter/taskUserApp/newest/task/list", r -> page(r, filter("tasks", t -> open(t) && public_(t)
        && (r.param("classifyId") == null || r.param("classifyId").equals(t.getString("classifyId"))))));
    h.put("taskThird/yyt/miniApp/task/apply/list", r -> page(r, appliedTasks(r, a -> task(a.getLongValue("taskBaseId")).getBooleanValue("miniApp"))));
    StubServer.Handler myApplies = r -> page(r, appliedTasks(r, a -> r.param("status") == null || r.param("status").equals(a.getString("status"))));
    h.put("taskCenter/taskApplyUserApp/list", myApplies);
    h.put("taskCenter/taskApplyUserApp/newest/list", myApplies);
    h.put("taskCenter/taskUserApp/newest/exclusive/task/list", r -> {
      long userId = r.requireUser().getLongValue("userId");
      return brief(filter("tasks", t -> open(t) && !public_(t) && exclusiveFor(t, userId)));
    });
    h.put("taskCenter/foreClassify/getTab", r -> server.store.list("classifies"));
    h.put("taskThird/yyt/miniApp/task/list", r -> page(r, filter("tasks", t -> open(t) && t.getBooleanValue("miniApp"))));
    h.put("taskCenter/taskApplyUserApp/check/miniApp/task", r -> apply(r, false));
    h.put("taskCenter/taskApplyUserApp/newest/today/list", r -> {
      long userId = r.requireUser().getLongValue("userId");
      String today = LocalDate.now().toString();
      return new JSONObject().fluentPut("tasks", brief(filter("tasks", t -> open(t) && t.getBooleanValue("today"))))
          .fluentPut("finishedCount", filter("dailyFinishes", x -> x.getLongValue("userId") == userId && today.equals(x.getString("date"))).size());
    });
    // TicketRewardApi
    h.put("ticketsCenter/app/user/ticket/exchange", r -> {
      r.requireUser();
      JSONObject code = server.store.find("exchangeCodes", "code", r.param("code"));
      if (code == null) {
        throw new StubServer.Refusal(4001, "兑换码无效");
      }
      if (code.getBooleanValue("used")) {
        throw new StubServer.Refusal(4062, "兑换码已使用");
      }
      code.put("used", true);
      return giveTicket(r, code, 0);
    });
    h.put("integralCenter/app/userSign/duiba/shopping/mall", r -> new JSONObject().fluentPut("url",
        rules().getString("duibaMallUrl") + "?uid=" + r.requireUser().getLongValue("userId")));
    h.put("ticketsCenter/app/user/ticket/list", r -> page(r, filter("userTickets", t -> mine(r, t)
        && (r.param("status") == null || r.param("status").equals(t.getString("status")))), TICKET_FIELDS));
    h.put("ticketsCenter/app/user/ticket/orienteer/query", r -> {
      JSONArray open = directionalOpen(r);
      return new JSONObject().fluentPut("tickets", open).fluentPut("received", open.size() < server.store.list("directionalTickets").size());
    });
    h.put("ticketsCenter/app/user/ticket/orienteer/receive", r -> {
      JSONArray open = directionalOpen(r);
      if (open.isEmpty()) {
        throw new StubServer.Refusal(4062, "已领取过新人券");
      }
      JSONArray got = new JSONArray();
      for (Object o : open) {
        got.add(giveTicket(r, (JSONObject) o, 0));
      }
      return got;
    });
    h.put("taskThird/tuia/get/jumpUrl", r -> new JSONObject().fluentPut("jumpUrl",
        rules().getString("tuiaUrl") + "?userId=" + r.requireUser().getLongValue("userId")));
    h.put("taskThird/incentive/get/chance", r -> takeChance(r, "double"));
    h.put("taskThird/tuia/get/popup", r -> {
      JSONObject a = myApply(r);
      return new JSONObject().fluentPut("title", task(a.getLongValue("taskBaseId")).getString("title") + " 奖励加速")
          .fluentPut("amount", task(a.getLongValue("taskBaseId")).getString("price"));
    });
    h.put("taskThird/incentive/get/popup", r -> reward(myApply(r)));
    h.put("taskThird/incentive/award", r -> {
      JSONObject a = myApply(r);
      if (!FINISHED.equals(a.getString("status"))) {
        throw new StubServer.Refusal(4064, "任务完成后才能翻倍");
      }
      if (a.getBooleanValue("doubled")) {
        throw new StubServer.Refusal(4062, "奖励已翻倍");
      }
      a.put("doubled", true);
      return reward(a);
    });
  }

  // --- tasks and applications ---

  private JSONObject rules() {
    return server.store.data.getJSONObject("taskRules");
  }

  private JSONObject task(long id) {
    return server.store.find("tasks", "taskBaseId", id);
  }

  private JSONObject requireTask(StubServer.Request r) {
    JSONObject task = task(r.longParam("taskBaseId", 0));
    if (task == null) {
      throw new StubServer.Refusal(4001, "任务不存在");
    }
    return task;
  }

  private static boolean public_(JSONObject task) {
    return task.getJSONArray("exclusiveUserIds") == null;
  }

  private static boolean exclusiveFor(JSONObject task, long userId) {
    return task.getJSONArray("exclusiveUserIds").toJavaList(Long.class).contains(userId);
  }

  private boolean open(JSONObject task) {
    return !task.getBooleanValue("ended") && remain(task) > 0;
  }

  private int remain(JSONObject task) {
    return task.getIntValue("quota") - filter("taskApplies", a -> a.getLongValue("taskBaseId") == task.getLongValue("taskBaseId")
        && !GIVEN_UP.equals(a.getString("status"))).size();
  }

  private static boolean holding(JSONObject apply) {
    String s = apply.getString("status");
    return TO_SUBMIT.equals(s) || UNDER_REVIEW.equals(s) || AUDIT_FAILED.equals(s);
  }

  private static boolean mine(StubServer.Request r, JSONObject record) {
    return record.getLongValue("userId") == r.requireUser().getLongValue("userId");
  }

  /** The task's detail, with the user's latest application of it that was not given up. */
  private JSONObject taskDetail(JSONObject user, JSONObject task) {
    JSONObject d = pick(task, "taskBaseId", "title", "price", "description", "steps");
    d.put("remainCount", remain(task));
    for (Object o : server.store.list("taskApplies")) {
      JSONObject a = (JSONObject) o;
      if (user != null && a.getLongValue("userId") == user.getLongValue("userId")
          && a.getLongValue("taskBaseId") == task.getLongValue("taskBaseId") && !GIVEN_UP.equals(a.getString("status"))) {
        d.put("taskApplyId", a.getLongValue("taskApplyId"));
        d.put("applyStatus", a.getString("status"));
        d.put("content", a.getString("content"));
      }
    }
    return d;
  }

  /** Checks the rules of applying; creates the application when asked to. */
  private Object apply(StubServer.Request r, boolean create) {
    JSONObject user = r.requireUser();
    long userId = user.getLongValue("userId");
    JSONObject task = requireTask(r);
    long taskBaseId = task.getLongValue("taskBaseId");
    if (!public_(task) && !exclusiveFor(task, userId)) {
      throw new StubServer.Refusal(4001, "任务不存在");
    }
    if (task.getBooleanValue("ended")) {
      throw new StubServer.Refusal(4061, "任务已结束");
    }
    if (remain(task) <= 0) {
      throw new StubServer.Refusal(4060, "任务名额已满");
    }
    List<JSONObject> holding = filter("taskApplies", a -> a.getLongValue("userId") == userId && holding(a));
    if (holding.stream().anyMatch(a -> a.getLongValue("taskBaseId") == taskBaseId)) {
      throw new StubServer.Refusal(4062, "您已报名该任务");
    }
    int max = rules().getIntValue("maxOpenApplies");
    if (holding.size() >= max) {
      throw new StubServer.Refusal(4009, "同时进行中的任务最多" + max + "个，请先完成已报名的任务");
    }
    JSONObject ticket = null;
    if (r.param("ticketDetailId") != null) {
      ticket = server.store.find("userTickets", "ticketDetailId", r.param("ticketDetailId"));
      if (ticket == null || ticket.getLongValue("userId") != userId || !UNUSED.equals(ticket.getString("status"))
          || (ticket.getLongValue("taskBaseId") != taskBaseId && ticket.getLongValue("taskBaseId") != 0)) {
        throw new StubServer.Refusal(4063, "任务券不可用");
      }
    }
    if (!create) {
      return null;
    }
    if (ticket != null) {
      ticket.put("status", "1");
    }
    JSONObject a = new JSONObject();
    a.put("taskApplyId", nextId("taskApplies", "taskApplyId", 9001));
    a.put("taskBaseId", taskBaseId);
    a.put("userId", userId);
    a.put("status", TO_SUBMIT);
    a.put("activityId", r.longParam("activityId", 0));
    a.put("ticketDetailId", ticket == null ? null : ticket.getLong("ticketDetailId"));
    a.put("deviceOS", r.param("deviceOS"));
    server.store.list("taskApplies").add(a);
    return pick(a, "taskApplyId", "status");
  }

  private JSONObject myApply(StubServer.Request r) {
    JSONObject a = server.store.find("taskApplies", "taskApplyId", r.longParam("taskApplyId", 0));
    if (a == null || !mine(r, a)) {
      throw new StubServer.Refusal(4001, "报名记录不存在");
    }
    return a;
  }

  private JSONObject changeApply(StubServer.Request r, Predicate<String> allowed, String refusal) {
    JSONObject a = myApply(r);
    if (!allowed.test(a.getString("status"))) {
      throw new StubServer.Refusal(4064, refusal);
    }
    return a;
  }

  /** The handed-in result: a JSON {"text", "images"} (or plain text) that says something. */
  private static String requireCondition(StubServer.Request r, String name) {
    String condition = r.param(name);
    boolean empty = condition == null || condition.trim().isEmpty();
    if (!empty && condition.trim().startsWith("{")) {
      JSONObject c = JSON.parseObject(condition);
      empty = (c.getString("text") == null || c.getString("text").trim().isEmpty()) && (c.getJSONArray("images") == null || c.getJSONArray("images").isEmpty());
    }
    if (empty) {
      throw new StubServer.Refusal(4065, "请填写提交内容或上传图片");
    }
    return condition;
  }

  private Object recommend(StubServer.Request r) {
    JSONObject user = r.user();
    long taskBaseId = r.longParam("taskBaseId", 0);
    return page(r, filter("tasks", t -> open(t) && public_(t) && t.getLongValue("taskBaseId") != taskBaseId
        && (user == null || filter("taskApplies", a -> a.getLongValue("userId") == user.getLongValue("userId")
            && a.getLongValue("taskBaseId") == t.getLongValue("taskBaseId")).isEmpty())));
  }

  private List<JSONObject> appliedTasks(StubServer.Request r, Predicate<JSONObject> which) {
    List<JSONObject> tasks = new ArrayList<>();
    for (JSONObject a : filter("taskApplies", a -> mine(r, a) && which.test(a))) {
      tasks.add(task(a.getLongValue("taskBaseId")));
    }
    return tasks;
  }

  private JSONObject reward(JSONObject apply) {
    String price = task(apply.getLongValue("taskBaseId")).getString("price");
    boolean doubled = apply.getBooleanValue("doubled");
    String amount = doubled ? String.format("%.2f元", 2 * Double.parseDouble(price.replace("元", ""))) : price;
    return new JSONObject().fluentPut("taskApplyId", apply.getLongValue("taskApplyId")).fluentPut("amount", amount).fluentPut("doubled", doubled);
  }

  // --- tickets ---

  private Object receiveTaskTickets(StubServer.Request r) {
    long taskBaseId = requireTask(r).getLongValue("taskBaseId");
    long userId = r.requireUser().getLongValue("userId");
    JSONArray got = new JSONArray();
    for (JSONObject t : filter("taskTickets", t -> t.getLongValue("taskBaseId") == taskBaseId)) {
      if (filter("userTickets", u -> u.getLongValue("userId") == userId && u.getLongValue("ticketId") == t.getLongValue("ticketId")).isEmpty()) {
        got.add(giveTicket(r, t, taskBaseId));
      }
    }
    return got;
  }

  private JSONObject giveTicket(StubServer.Request r, JSONObject ticket, long taskBaseId) {
    JSONObject t = pick(ticket, "ticketId", "ticketName", "amount");
    t.put("ticketDetailId", nextId("userTickets", "ticketDetailId", 1));
    t.put("userId", r.requireUser().getLongValue("userId"));
    t.put("taskBaseId", taskBaseId);
    t.put("status", UNUSED);
    server.store.list("userTickets").add(t);
    return t;
  }

  private JSONArray directionalOpen(StubServer.Request r) {
    JSONArray open = new JSONArray();
    for (JSONObject t : filter("directionalTickets", t -> true)) {
      if (filter("userTickets", u -> mine(r, u) && u.getLongValue("ticketId") == t.getLongValue("ticketId")).isEmpty()) {
        open.add(t);
      }
    }
    return open;
  }

  // --- third-party tasks ---

  private JSONObject hmApply(StubServer.Request r) {
    long userId = r.requireUser().getLongValue("userId");
    long taskId = r.longParam("taskId", 0);
    JSONObject found = null;
    for (JSONObject a : filter("hmApplies", a -> a.getLongValue("userId") == userId && a.getLongValue("taskId") == taskId)) {
      found = a;
    }
    return found;
  }

  /** The third-party task with the user's status of it; claimed = it must have been claimed. */
  private JSONObject hmDetail(StubServer.Request r, boolean claimed) {
    JSONObject task = server.store.find("hmTasks", "taskId", r.longParam("taskId", 0));
    if (task == null) {
      throw new StubServer.Refusal(4001, "任务不存在");
    }
    JSONObject d = pick(task, "taskId", "title", "price", "steps");
    JSONObject a = r.user() == null ? null : hmApply(r);
    if (claimed && a == null) {
      throw new StubServer.Refusal(4001, "未领取该任务");
    }
    d.put("status", a == null ? null : a.getString("status"));
    return d;
  }

  // --- incentives ---

  private JSONObject incentive(StubServer.Request r) {
    JSONObject i = server.store.find("incentives", "userId", r.requireUser().getLongValue("userId"));
    if (i == null) {
      i = new JSONObject().fluentPut("userId", r.requireUser().getLongValue("userId"));
      server.store.list("incentives").add(i);
    }
    return i;
  }

  private JSONObject takeChance(StubServer.Request r, String kind) {
    JSONObject i = incentive(r);
    int left = i.getIntValue(kind);
    if (left <= 0) {
      throw new StubServer.Refusal(4067, "今日机会已用完");
    }
    i.put(kind, left - 1);
    long chanceId = nextId("chances", "chanceId", 1);
    server.store.list("chances").add(new JSONObject().fluentPut("chanceId", chanceId).fluentPut("userId", i.getLongValue("userId")).fluentPut("kind", kind));
    return new JSONObject().fluentPut("chanceId", chanceId).fluentPut("remainNumber", left - 1);
  }

  private JSONArray finishedCpa(StubServer.Request r) {
    return new JSONArray(new ArrayList<>(filter("cpaRecords", c -> mine(r, c) && c.getBooleanValue("finished"))));
  }

  // --- uploads ---

  /** Keeps the picture of a multipart upload; its address is where the picture can be had. */
  private JSONObject upload(StubServer.Request r) {
    long userId = r.requireUser().getLongValue("userId");
    String type = r.header("Content-Type");
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
    String body = new String(r.body, StandardCharsets.ISO_8859_1);
    for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      int name = part.indexOf("filename=\"");
      if (head < 0 || name < 0 || name > head) {
        continue;
      }
      String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
      int size = part.length() - head - 4 - 2;
      if (size <= 0) {
        throw new StubServer.Refusal(4066, "图片为空");
      }
      long imageId = nextId("images", "imageId", 1);
      JSONObject image = new JSONObject().fluentPut("imageId", imageId).fluentPut("userId", userId)
          .fluentPut("name", fileName).fluentPut("size", size)
          .fluentPut("url", server.getBaseUrl() + "uploadCenter/image/" + imageId + "/" + fileName);
      server.store.list("images").add(image);
      return pick(image, "url");
    }
    throw new StubServer.Refusal(4066, "图片为空");
  }

  // --- records ---

  private List<JSONObject> filter(String list, Predicate<JSONObject> which) {
    List<JSONObject> out = new ArrayList<>();
    for (Object o : server.store.list(list)) {
      if (which.test((JSONObject) o)) {
        out.add((JSONObject) o);
      }
    }
    return out;
  }

  private List<JSONObject> resources(String group) {
    return filter("resources", x -> group.equals(x.getString("group")));
  }

  private long nextId(String list, String field, long first) {
    long next = first;
    for (Object o : server.store.list(list)) {
      next = Math.max(next, ((JSONObject) o).getLongValue(field) + 1);
    }
    return next;
  }

  private static JSONObject pick(JSONObject record, String... fields) {
    JSONObject out = new JSONObject(true);
    for (String f : fields) {
      out.put(f, record.get(f));
    }
    return out;
  }

  private static JSONArray brief(List<JSONObject> tasks) {
    JSONArray out = new JSONArray();
    for (JSONObject t : tasks) {
      out.add(pick(t, TASK_FIELDS));
    }
    return out;
  }

  private static JSONObject page(StubServer.Request r, List<JSONObject> tasks) {
    return page(r, tasks, TASK_FIELDS);
  }

  /** Page "pageNum" (from 1) of "pageSize" (default 10) records: {"results", "totalCount"}. */
  private static JSONObject page(StubServer.Request r, List<JSONObject> records, String[] fields) {
    int size = (int) r.longParam("pageSize", 10);
    int from = (int) Math.min(records.size(), Math.max(0, r.longParam("pageNum", 1) - 1) * size);
    JSONArray results = new JSONArray();
    for (JSONObject record : records.subList(from, Math.min(records.size(), from + size))) {
      results.add(pick(record, fields));
    }
    return new JSONObject().fluentPut("results", results).fluentPut("totalCount", records.size());
  }
}
