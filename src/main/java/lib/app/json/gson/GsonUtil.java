package lib.app.json.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON to objects with Gson. */
public class GsonUtil {
  private static final Gson GSON = new Gson();

  /** The object json describes, or null when it is not valid JSON of that shape. */
  public static <T> T GsonToBean(String json, Class<T> type) {
    try {
      return GSON.fromJson(json, type);
    } catch (JsonParseException e) {
      return null;
    }
  }
}
