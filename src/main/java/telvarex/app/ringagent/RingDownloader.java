/*
 * Sets an audio file as a device ringtone, picking the RingtoneDispatcher method by an integer
 * type code. It reports the outcome through a callback that shows toast messages.
 */
package telvarex.app.ringagent;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

public class RingDownloader {

   private static final String TAG = "\u6b91\u97c4\u9cbb\u9df3";

   public static void setRingtone(Context context, File ringFile, int type) {
      // Passes a null display name, which matters only for type 5.
      setRingtone(context, ringFile, type, null);
   }

   /**
    * 设置铃声
    *
    */
   public static void setRingtone(Context context, File ringFile, int type, String displayName) {
      // Missing input is dropped silently, with no toast and no callback.
      if (context == null || ringFile == null) {
         return;
      }
      // The callback builds its toast text from the type it is given: 1 phone, 4 notification, 2
      // alarm, 3 SMS. Any other type, including 5, gets the generic success or failure text.
      RingtoneCallback callback = new RingtoneCallback() {
         @Override
         public void onSuccess(int type, String path, String title) {
            String name = String.format("%s-设置成功", title);
            if (type == 1) {
               name = String.format("%s-设置手机铃声成功", title);
            } else if (type == 4) {
               name = String.format("%s-设置通知铃声成功", title);
            } else if (type == 2) {
               name = String.format("%s-设置闹钟铃声成功", title);
            } else if (type == 3) {
               name = String.format("%s-设置短信铃声成功", title);
            }
            ToastUtils.showLong(name);
         }

         @Override
         public void onFailure(int type, String path, String title) {
            String name = String.format("%s-设置失败", title);
            if (type == 1) {
               name = String.format("%s-设置手机铃声失败", title);
            } else if (type == 4) {
               name = String.format("%s-设置通知铃声失败", title);
            } else if (type == 2) {
               name = String.format("%s-设置闹钟铃声失败", title);
            } else if (type == 3) {
               name = String.format("%s-设置短信铃声失败", title);
            }
            ToastUtils.showLong(name);
         }

         @Override
         public void onNoPermission(int type, String path, String title) {
            // A missing permission shows a short prompt to grant it, whatever the type.
            ToastUtils.showShort("请设置权限");
         }
      };
      String path = ringFile.getAbsolutePath();
      // The display title comes from the file name, and the toasts repeat it.
      String title = FileUtils.getFileName(path);
      // The codes match the dispatcher calls: 1 phone, 4 notification, 2 alarm, 3 SMS, 5 contact.
      // Any other value does nothing and fires no callback.
      if (type == 1) {
         RingtoneDispatcher.setPhoneRingtone(context, path, title, false, callback);
      } else if (type == 4) {
         RingtoneDispatcher.setNotificationRingtone(context, path, title, false, callback);
      } else if (type == 2) {
         RingtoneDispatcher.setAlarmRingtone(context, path, title, false, callback);
      } else if (type == 3) {
         RingtoneDispatcher.setSmsRingtone(context, path, title, false, callback);
      } else if (type == 5) {
         // Only the contact ringtone takes displayName, which may be null through the
         // three-argument overload.
         RingtoneDispatcher.setContactRingtone(context, path, title, displayName, false, callback);
      }
   }
}
