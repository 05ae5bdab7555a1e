/*
 * An OkHttp interceptor that copies each outgoing request, adds token and userId headers when a
 * token is stored, and passes the copy on down the chain.
 */
package com.obdatix.common.http;

import android.content.Context;

import com.obdatix.common.util.DBUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the logged-in user's token and id with every request. */
public class CommonLoginInterceptor implements Interceptor {
  private final Context context;

  public CommonLoginInterceptor(Context context) {
    // Holds the application context so the interceptor never keeps an activity alive.
    this.context = context.getApplicationContext();
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request.Builder request = chain.request().newBuilder();
    String token = DBUtil.getToken(context);
    // An empty token means no login, and the request goes on unchanged.
    if (!token.isEmpty()) {
      request.header("token", token).header("userId", String.valueOf(DBUtil.getUserId(context)));
    }
    return chain.proceed(request.build());
  }
}
