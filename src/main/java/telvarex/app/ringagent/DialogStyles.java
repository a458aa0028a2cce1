package telvarex.app.ringagent;

import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.style.MaterialStyle;

/**
 * The DialogX style of the app's dialogs.
 */
public class DialogStyles {

    public static DialogXStyle create() {
        // Every dialog of the app takes its look from here.
        return MaterialStyle.style();
    }
}
