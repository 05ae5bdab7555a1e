/*
 * Exercises PermissionHelper.INSTANCE for the call-phone permission under the code
 * PermissionComplianceManager assigns to it. The helper's answers combine three things: the switch
 * stored by setAppPermission, the grant or denial Robolectric reports for the permission, and, for
 * denial, whether setPermissionRequestDate has recorded that a request was shown.
 */
package app.work.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.obdatix.common.entity.AppPermissionBean;
import com.obdatix.common.util.PermissionComplianceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AppTests;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
  private static final String CALL = Manifest.permission.CALL_PHONE;
  /**
   * The same code is passed together with CALL in every call below.
   */
  private final long code = PermissionComplianceManager.codes.getCODE_CALL();

  @Test
  public void answersFromTheStoredSwitches() {
    PermissionHelper helper = PermissionHelper.INSTANCE;
    // never set: neither granted nor denied
    assertFalse(helper.isPermissionGranted(AppTests.app(), code, CALL));
    assertFalse(helper.isPermissionDenied(AppTests.app(), code, CALL));
    // A bean exists before any switch is set, titled 拨打电话 and with state false.
    AppPermissionBean bean = helper.getAppPermissionBean(AppTests.app(), code, CALL);
    assertEquals("拨打电话", bean.getTitle());
    assertFalse(bean.getState());

    helper.setAppPermission(AppTests.app(), code, CALL, true);
    // Granted is asserted only after the switch is stored as true and the system grant is also
    // given.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(CALL);
    assertTrue(helper.isPermissionGranted(AppTests.app(), code, CALL));
    assertTrue(helper.getAppPermissionBean(AppTests.app(), code, CALL).getState());

    helper.setAppPermission(AppTests.app(), code, CALL, false);
    assertTrue(helper.isPermissionDenied(AppTests.app(), code, CALL));
    // A code other than the one for CALL, here 1, gives no bean.
    assertNull(helper.getAppPermissionBean(AppTests.app(), 1L, CALL));
  }

  @Test
  public void aShownRequestThatTheSystemDeniedCountsAsDenied() {
    PermissionHelper helper = PermissionHelper.INSTANCE;
    helper.setAppPermission(AppTests.app(), code, CALL, true);
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(CALL);
    // With the switch on and the system denying, the permission is not counted as denied until a
    // request date is stored.
    assertFalse(helper.isPermissionDenied(AppTests.app(), code, CALL));
    helper.setPermissionRequestDate(AppTests.app(), code, CALL);
    assertTrue(helper.isPermissionDenied(AppTests.app(), code, CALL));
  }
}
