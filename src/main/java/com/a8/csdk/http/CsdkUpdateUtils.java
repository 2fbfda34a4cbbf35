/*
 * Shows an update prompt as a dialog that cannot be dismissed with back or an outside touch. Its
 * optional OK button opens the update link in a viewing activity.
 */
package com.a8.csdk.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class CsdkUpdateUtils {
    public static CsdkUpdateUtils csdkUpdateUtils = null;
    boolean isOk = false;

    public static CsdkUpdateUtils getCsdkUpdateUtils(){
        if(csdkUpdateUtils == null){
            csdkUpdateUtils = new CsdkUpdateUtils();
        }
        return csdkUpdateUtils;
    }

    /**
     * Each button is added only when its label is non-empty, so with both labels empty the dialog
     * has no button to close it. show() returns before any click, so the returned isOk is whatever
     * an earlier dialog's click left, which is false at first.
     */
    public boolean showUpdate(final Context ctx, String msg, final String updateUrl, String btnOkName, String btnCancelName){
        AlertDialog.Builder builder =new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setMessage(msg);

        if(btnOkName!= null&&!btnOkName.equals("")){
            builder.setPositiveButton(btnOkName,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOk = true;
                    dialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(updateUrl));
                    // The NEW_TASK flag lets startActivity work when ctx is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);
                }
            });
        }
        if(btnCancelName != null && !btnCancelName.equals("")){
            builder.setNegativeButton(btnCancelName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOk = false;
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
        return isOk;
    }
}
