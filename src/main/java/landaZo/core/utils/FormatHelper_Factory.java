/*
 * Lets Dagger build FormatHelper, which takes no dependencies, so get() just calls newInstance and
 * returns a new FormatHelper each time.
 */
package landaZo.core.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FormatHelper_Factory implements Factory<FormatHelper> {
  @Override
  public FormatHelper get() {
    return newInstance();
  }

  public static FormatHelper_Factory create() {
    // Every create() returns the one factory kept in InstanceHolder, made when that holder class
    // is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static FormatHelper newInstance() {
    return new FormatHelper();
  }

  private static final class InstanceHolder {
    private static final FormatHelper_Factory INSTANCE = new FormatHelper_Factory();
  }
}
