/*
 * A Hilt entry point in the singleton component; the generated component implements this method to
 * fill JalnoRelApplication's injected fields.
 */
package jalnorel.Main;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = JalnoRelApplication.class)
@GeneratedEntryPoint
public interface JalnoRelApplication_GeneratedInjector {
  void injectJalnoRelApplication(JalnoRelApplication jalnoRelApplication);
}
