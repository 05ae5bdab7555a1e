package app.job.detail.data.util;

/** Dictionary codes of the job domain. */
public class JobDictUtil {
  /** "男" gives 1, "女" gives 2, anything else 0 (not limited). */
  public static int getSexByName(String sex) {
    if ("男".equals(sex)) {
      return 1;
    }
    return "女".equals(sex) ? 2 : 0;
  }

  /** School types 1 (secondary), 2 (college), 3 (university) are education types 1-3; others 0. */
  public static int getEduTypeBySchoolType(int schoolType) {
    return schoolType >= 1 && schoolType <= 3 ? schoolType : 0;
  }
}
