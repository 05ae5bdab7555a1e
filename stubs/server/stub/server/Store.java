package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The stand-in server's records, in memory: seed.json as loaded, then changed by requests. */
public class Store {
  public final JSONObject data;

  private Store(JSONObject data) {
    this.data = data;
  }

  static Store seed() {
    return new Store(read("seed.json"));
  }

  /** Adds the records of a seed file beside this class: its lists join the lists of that name. */
  public void load(String resource) {
    JSONObject more = read(resource);
    for (String key : more.keySet()) {
      Object value = more.get(key);
      if (value instanceof JSONArray) {
        list(key).addAll((JSONArray) value);
      } else {
        data.put(key, value);
      }
    }
  }

  private static JSONObject read(String resource) {
    try (InputStream in = Store.class.getResourceAsStream(resource)) {
      return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A list of records by name, made empty on first use. */
  public JSONArray list(String name) {
    JSONArray list = data.getJSONArray(name);
    if (list == null) {
      list = new JSONArray();
      data.put(name, list);
    }
    return list;
  }

  /** The record of a list whose field has the value, or null. */
  public JSONObject find(String listName, String field, Object value) {
    for (Object o : list(listName)) {
      JSONObject record = (JSONObject) o;
      if (String.valueOf(record.get(field)).equals(String.valueOf(value))) {
        return record;
      }
    }
    return null;
  }

  /** A job record's distance as the text that list rows read (records keep it as an object). */
  public static Object distanceText(JSONObject job) {
    Object distance = job.get("distance");
    return distance instanceof JSONObject ? ((JSONObject) distance).getString("distance") : distance;
  }

  public JSONObject userByToken(String token) {
    return token == null || token.isEmpty() ? null : find("users", "token", token);
  }
}
