package com.meiqia.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meiqia customer-service chat SDK, which can't be had here. It does not chat:
 * it records each request to open a conversation (the customer id it was opened for).
 */
public class MeiqiaChat {
  private static final List<String> opened = new ArrayList<>();

  /** Opens a conversation for the customer (an empty id for a guest). */
  public static void open(android.content.Context context, String customerId) {
    opened.add(customerId);
  }

  /** The customer ids of the conversations asked for so far. */
  public static List<String> openedRequests() {
    return opened;
  }
}
