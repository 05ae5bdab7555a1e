package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: an HTTP server on 127.0.0.1 that
 * keeps its records in memory, seeded from seed.json, and answers every path the app calls with
 * the envelope the app reads ({"success", "code", "msg", "data"}). Each area of the app adds its
 * paths in a {@link Routes} class listed in {@link #ROUTES}; module-list requests are answered per
 * module id from {@link #modules}.
 */
public class StubServer {
  /** A path's work: takes the request, returns the data of a success or throws {@link Refusal}. */
  public interface Handler {
    Object handle(Request request);
  }

  /** A module's work inside a module-list request: takes the module's params, returns its data. */
  public interface Module {
    Object handle(Request request, JSONObject params);
  }

  /** Adds the paths and modules of one area, and its records to a new store. */
  public interface Routes {
    void register(StubServer server);

    /** Loads this area's own seed file with {@link Store#load}, if it has one. */
    default void seed(Store store) {}
  }

  private static final Routes[] ROUTES = {new CommonRoutes(), new InitRoutes(), new TaskRoutes(), new LoginRoutes(), new FeaturedRoutes(),
      new DetailRoutes(), new SignSuccessRoutes(), new DetailStylesRoutes(), new HomeRoutes(), new HomeTabRoutes(),
      new MeRoutes(), new HomeStyle58Routes(), new HomeStyle67Routes()};
  private static StubServer running;

  public final Map<String, Handler> handlers = new HashMap<>();
  public final Map<Integer, Module> modules = new HashMap<>();
  public Store store;
  private HttpServer http;
  private String baseUrl;

  /** The server of this JVM, started on first use; the app's "UserHost" setting points at it. */
  public static synchronized StubServer start() {
    if (running == null) {
      running = new StubServer();
      running.listen();
    }
    // Each Robolectric sandbox loads its own copy of this class: the last one started is served.
    System.setProperty("UserHost", running.baseUrl);
    running.store = Store.seed();
    for (Routes routes : ROUTES) {
      routes.seed(running.store);
    }
    return running;
  }

  private StubServer() {
    for (Routes routes : ROUTES) {
      routes.register(this);
    }
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  private void listen() {
    try {
      http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    http.createContext("/", this::serve);
    http.start();
    baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public void stop() {
    http.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
    JSONObject reply;
    try {
      Request request = new Request(exchange, readBody(exchange));
      synchronized (this) {
        Handler handler = handlers.get(path);
        if (handler == null) {
          reply = envelope(false, 404, "no such path: " + path, null);
        } else {
          Object data = handler.handle(request);
          reply = data instanceof Answer
              ? envelope(true, 4000, ((Answer) data).msg, ((Answer) data).data)
              : envelope(true, 4000, "ok", data);
        }
      }
    } catch (Refusal refusal) {
      reply = envelope(false, refusal.code, refusal.getMessage(), null);
    }
    byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static byte[] readBody(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    }
  }

  static JSONObject envelope(boolean success, int code, String msg, Object data) {
    JSONObject reply = new JSONObject(true);
    reply.put("success", success);
    reply.put("code", code);
    reply.put("msg", msg);
    reply.put("data", data);
    return reply;
  }

  /**
   * Answers a module-list request: the param names the JSON of modules, each with its
   * "moduleId" and "params"; the reply lists each module's own envelope with its "moduleId".
   */
  public Object answerModules(Request request, String jsonParam) {
    JSONArray replies = new JSONArray();
    JSONArray asked = JSON.parseArray(request.param(jsonParam));
    for (int i = 0; asked != null && i < asked.size(); i++) {
      JSONObject item = asked.getJSONObject(i);
      int id = item.getIntValue("moduleId");
      JSONObject params = item.getJSONObject("params");
      Module module = modules.get(id);
      JSONObject reply;
      try {
        reply = module == null
            ? envelope(false, 404, "no such module: " + id, null)
            : envelope(true, 4000, "ok", module.handle(request, params == null ? new JSONObject() : params));
      } catch (Refusal refusal) {
        reply = envelope(false, refusal.code, refusal.getMessage(), null);
      }
      reply.put("moduleId", id);
      replies.add(reply);
    }
    return replies;
  }

  /** A success whose envelope carries a message of its own (the app reads some texts from "msg"). */
  public static class Answer {
    final String msg;
    final Object data;

    public Answer(String msg, Object data) {
      this.msg = msg;
      this.data = data;
    }
  }

  /** A refused request: the envelope says success false with this code and message. */
  public static class Refusal extends RuntimeException {
    final int code;

    public Refusal(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  /** One request: its form fields (or multipart parts), headers and the user its token names. */
  public class Request {
    public final Map<String, String> params = new HashMap<>();
    public final HttpExchange exchange;
    public final byte[] body;

    Request(HttpExchange exchange, byte[] body) {
      this.exchange = exchange;
      this.body = body;
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
        parseForm(new String(body, StandardCharsets.UTF_8));
      }
      String query = exchange.getRequestURI().getRawQuery();
      if (query != null) {
        parseForm(query);
      }
    }

    private void parseForm(String form) {
      for (String pair : form.split("&")) {
        if (pair.isEmpty()) {
          continue;
        }
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        String value = eq < 0 ? "" : pair.substring(eq + 1);
        params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
      }
    }

    public String param(String name) {
      return params.get(name);
    }

    public long longParam(String name, long def) {
      String value = params.get(name);
      try {
        return value == null || value.isEmpty() ? def : Long.parseLong(value);
      } catch (NumberFormatException e) {
        return def;
      }
    }

    public String header(String name) {
      return exchange.getRequestHeaders().getFirst(name);
    }

    /** The logged-in user of the request, or null. */
    public JSONObject user() {
      return store.userByToken(header("token"));
    }

    /** The logged-in user; a request without one is refused with code 4004. */
    public JSONObject requireUser() {
      JSONObject user = user();
      if (user == null) {
        throw new Refusal(4004, "请先登录");
      }
      return user;
    }
  }
}
