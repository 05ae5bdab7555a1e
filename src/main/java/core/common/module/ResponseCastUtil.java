package core.common.module;

import com.obdatix.disciplehttp.response.BaseResponse;

/** Reads the data of one module's reply. */
public class ResponseCastUtil {
  /** The data of a successful reply, as the caller's type; null for a missing or failed one. */
  @SuppressWarnings("unchecked")
  public static <T> T getRespCast(BaseResponse<?> response) {
    if (response == null || !Boolean.TRUE.equals(response.getSuccess())) {
      return null;
    }
    return (T) response.getData();
  }
}
