package app.work.apply;

import java.util.Collection;

/** Collection helpers. */
public class CollectionUtil {
  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isNotEmpty(Collection<?> collection) {
    return !isEmpty(collection);
  }
}
