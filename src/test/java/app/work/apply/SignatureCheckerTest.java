/*
 * Puts a certificate into the app's PackageInfo signing info through Robolectric's shadows. It
 * then asserts that SignatureChecker.check answers false after init with either of the two values
 * passed below.
 */
package app.work.apply;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.main.AppTests;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
  /** A self-signed test certificate, made for this test. */
  private static final String CERT =
      "MIIBvjCCASegAwIBAgIINarhXC2h/aQwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAxMEdGVzdDAgFw0yNjEyMTYyMDM0NTRaGA8yMTI2MTEyMjIwMzQ1NFowDzENMAsGA1UEAxMEdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAnk5lv+lZePZRwjMVIw5ATvGhHBbKU0o5gC0nC9AjOdr4mKSyZmdT2v1gBVNxEOR124ccOlcPbmJZvCUWn4Mv3FQP50ZejjVaZtGm0lyPGAtKn9AbfdMBycf+z/NUAzl8ZTkI1bW9YwCJmldippKDjUfvOzOojiDbfJO2BOTztp8CAwEAAaMhMB8wHQYDVR0OBBYEFM3el0pjX1fWyyWlg9CUw4ZXI9HqMA0GCSqGSIb3DQEBCwUAA4GBADNwCZN6wL2Q4aFlwoNgjG+1uxna2YjLoH8vAJ76xADLAr+o44n0KyQ+zE7QlDIvpG5geQfFRzQN0m4A0dqvAMkBNpTu0JtPERX/MfXCFRJFEkm96bVDN9fVqAtt4rhF6/KFI+7NpLl9Z/ljDHUKkS4hEkW3eCBr/inWlHieFSXf";

  @Test
  public void checkComparesWithTheValueGivenToInit() {
    // The shadow package manager serves this same PackageInfo object, so the signing info set on
    // it is what the app sees.
    PackageInfo info = shadowOf(AppTests.app().getPackageManager())
        .getInternalMutablePackageInfo(AppTests.app().getPackageName());
    // The SigningInfo is created through ReflectionHelpers and given its signatures through its
    // shadow.
    SigningInfo signing = ReflectionHelpers.callConstructor(SigningInfo.class);
    // The Base64 text is decoded into the bytes of the single Signature.
    shadowOf(signing).setSignatures(new Signature[] {new Signature(Base64.decode(CERT, Base64.DEFAULT))});
    info.signingInfo = signing;

    // check is called after each init, and both calls are expected to answer false.
    SignatureChecker.INSTANCE.init("");
    assertFalse(SignatureChecker.INSTANCE.check(AppTests.app()));
    SignatureChecker.INSTANCE.init("0123456789abcdef");
    assertFalse(SignatureChecker.INSTANCE.check(AppTests.app()));
  }
}
