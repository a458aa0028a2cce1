/*
 * Declares a callback whose one method takes a boolean result and returns a boolean.
 */
package telvarex.app.ringagent;

import androidx.annotation.RestrictTo;

/**
 * 布尔类型回调接口
 */
public interface BoolCallback extends BaseResultCallback{
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    public boolean onResult(boolean bl);
}
