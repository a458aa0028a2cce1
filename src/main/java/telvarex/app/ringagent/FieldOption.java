package telvarex.app.ringagent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for code that fills objects by field name; mode says how (e.g. "no_init": leave
 * the field as it is). Kept at run time so that code can read it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldOption {
    /**
     * The mode text, e.g. "no_init"; its meaning rests with the code that reads it.
     */
    String mode();
}
