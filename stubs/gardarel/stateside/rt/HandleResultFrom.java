/*
 * Stand-in for the state-machine runtime's annotation (the maker's library is absent), written
 * from Events: marks the activity method that takes the results of commands of the given type.
 */
package gardarel.stateside.rt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HandleResultFrom {

    Class<?> value();
}
