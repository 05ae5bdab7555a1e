package com.im.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the instant-messaging service (an outside SDK that can't be had here). It keeps the
 * account it was logged in with and records each one-to-one session it was asked to open.
 */
public class ImClient {
  /** A session that was asked for: the account, the peer and the session's extras. */
  public static class Session {
    public final String account;
    public final String peer;
    public final String extras;

    Session(String account, String peer, String extras) {
      this.account = account;
      this.peer = peer;
      this.extras = extras;
    }
  }

  public static final List<Session> SESSIONS = new ArrayList<>();
  private static String account;

  public static void login(String username, String password) {
    account = username;
  }

  public static void openP2PSession(Context context, String peer, String extras) {
    SESSIONS.add(new Session(account, peer, extras));
  }
}
