package app.core.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON text to beans. */
public class JsonUtil {
  private JsonUtil() {}

  /** The JSON array as a list of beans of this class. */
  public static <T> List<T> parseString2List(String json, Class<T> type) {
    return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
  }
}
