/*
 * Tells whether a class name can be loaded by this class's loader; an empty name gives false.
 */
package telvarex.app.ringagent;

public class ClassUtils {

    public static boolean exists(String className) {
        if (FileNameUtils.isEmpty(className)) {
            return false;
        }
        try {
            // initialize is false, so static initializers do not run; a LinkageError, such as a
            // missing dependency, counts as absent.
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
