/*
 * Returns true if a runtime permission is already granted. Otherwise it asks the user for it with
 * request code 101 and returns false. The answer reaches the activity's permission-result callback
 * later, and context must be an Activity.
 */
package com.galvotor.samtaxiuser.Action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class SetPermission {
    /** TODO -> Check Permission **/
    public static boolean CheckPermission(Context context, String name)
    {
        if(ActivityCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            String [] permisson = {name};
            ActivityCompat.requestPermissions((Activity) context, permisson, 101);
            return false;
        }
    }
}
