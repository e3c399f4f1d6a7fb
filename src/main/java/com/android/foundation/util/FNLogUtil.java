/*
 * Writes log text only while the application has logging enabled: each entry goes to standard
 * output, is appended with an HH:mm:ss prefix to a per-app file in the logs directory, and is
 * broadcast to one receiver app signed with the same key. A separate exception log file holds a
 * single text that is overwritten on each write and deleted once read.
 */
package com.android.foundation.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNTimestamp;

import java.io.File;
import java.util.List;

public class FNLogUtil {

   public static void sendToLogger(String data) {
      sendToLogger(data, false);
   }

   public static void sendToLogger(String data, boolean isHttp) {

      FNApplication inst = FNApplicationHelper.application();

      // HTTP traffic is logged only when both general logging and HTTP logging are on.
      if (!inst.isLoggingEnabled() || (isHttp && !inst.logHttpReqRes()))
         return;

      writeLogFile(data);
      sendToLogViewer(data);
   }

   private static void sendToLogViewer(String data) {

      try {

         FNApplication inst = FNApplicationHelper.application();

         // The broadcast is skipped when logs go to the public directory and the permission check
         // with code 500 passes.
         if (inst.usePublicDirForLogs() && inst.isPermissionGranted(500))
            return;

         Intent bintent = new Intent("SEND_LOGS_TO_LOGGER");

         // find the receivers registered for these broadcast intents;
         // only the first one signed like this app gets the log data
         List<ResolveInfo> broadcastReceivers = inst.getPackageManager().queryBroadcastReceivers(bintent,
               PackageManager.GET_META_DATA);
         if (FNObjectUtil.isEmpty(broadcastReceivers))
            return;

         for (ResolveInfo info : broadcastReceivers) {

            // Receivers in apps whose signature differs from this app's are skipped.
            if (inst.getPackageManager().checkSignatures(inst.getPackageName(),
                  info.activityInfo.packageName) != PackageManager.SIGNATURE_MATCH)
               continue;

            Intent lintent = new Intent("SEND_LOGS_TO_LOGGER");
            lintent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            lintent.putExtra("LOG_DATA", data);

            inst.getActivity().sendBroadcast(lintent);

            // Only the first matching receiver gets the data.
            break;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void writeLogFile(String info) {

      if (FNObjectUtil.isEmpty(info))
         return;

      FNApplication inst = FNApplicationHelper.application();
      // Checked again because this method is public and can be called directly.
      if (!inst.isLoggingEnabled())
         return;

      System.out.println(info);

      // The file name is the app name from appNameWithoutSpace(), lower-cased, plus "_log", so
      // "MyApp" gives "myapp_log".
      String fname = inst.appNameWithoutSpace().toLowerCase() + "_log";
      File file = new File(inst.logsDir(), fname);

      String time = FNTimeUtil.formatedTimeStamp(FNTimestamp.currentTime(), "HH:mm:ss");
      info = time + " >>\t" + info;
      // Passing true appends, so entries build up across calls.
      FNFileUtil.writeFile(info, file, true);
   }

   public static void writeExceptionFile(String text) {
      FNApplication inst = FNApplicationHelper.application();
      // Passing false overwrites, so only the latest exception text is kept.
      FNFileUtil.writeFile(text, new File(inst.exceptionLogDir().getAbsolutePath(), "exception_log"), false);
   }

   public static String readException() {

      FNApplication inst = FNApplicationHelper.application();
      File f = new File(inst.exceptionLogDir().getAbsolutePath(), "exception_log");

      String text = FNFileUtil.readFile(f.getAbsolutePath());
      // The file is deleted after reading, so a second call finds no file.
      FNFileUtil.deleteFile(f);
      return text;
   }
}
