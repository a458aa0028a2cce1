// Plain stand-in of the maker's SDK module (com.normedex.sdk.utils): its hidden-named check,
// used before each detailed log line, says whether such logging is on (the app is debuggable).
package com.normedex.sdk.utils;

import com.normedex.sdk.ui.BaseUtils;

public class Spu {

    public static boolean 调用方法防止内存泄露(String tag) {
        return BaseUtils.isDebug();
    }
}
