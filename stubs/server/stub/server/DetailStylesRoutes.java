package stub.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Buying-pattern jobs of the job detail page (styles 4 and 5 show their countdowns): sign-up
 * opens at the job's applyStartTime and closes at its applyEndTime (epoch ms). Before the opening
 * the job is "5" with the seconds left in applyCountdown, while open "6" with the seconds left in
 * entryCountDown, afterwards "3"; a user's own sign-up keeps "2".
 */
class DetailStylesRoutes implements StubServer.Routes {
  @Override
  public void register(StubServer server) {
    StubServer.Module detail = server.modules.get(1063);
    server.modules.put(1063, (request, params) -> {
      JSONObject job = (JSONObject) detail.handle(request, params);
      if (job.getBooleanValue("buyingPatterns") && !"2".equals(job.getString("buttonStatus"))) {
        long now = System.currentTimeMillis();
        long start = job.getLongValue("applyStartTime");
        long end = job.getLongValue("applyEndTime");
        if (now < start) {
          job.put("buttonStatus", "5");
          job.put("applyCountdown", (start - now + 999) / 1000);
        } else if (now < end) {
          job.put("buttonStatus", "6");
          job.put("entryCountDown", (end - now + 999) / 1000);
        } else {
          job.put("buttonStatus", "3");
        }
      }
      return job;
    });
  }
}
