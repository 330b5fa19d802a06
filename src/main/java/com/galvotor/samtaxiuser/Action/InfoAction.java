package com.galvotor.samtaxiuser.Action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Wraps the private "SamTaxiUser" preferences file holding the session (token, name, id_user) and
 * other saved values.
 */
public class InfoAction {
    Context context;
    String name_ShP = "SamTaxiUser";
    SharedPreferences sharedPreferences;
    /**
     * TODO -> Constructor for Set value and get value
     */
    public InfoAction(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name_ShP , Context.MODE_PRIVATE);
    }
    /**
     * TODO -> Set value of token, name and user id
     */
    public boolean SetInfo(String token, String name, String id_user)
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString("token",token);
        editor.putString("name",name);
        editor.putString("id_user",id_user);
        // apply() writes to disk asynchronously. The new values can be read in memory right away.
        editor.apply();
        return true;
    }
    /**
     * TODO -> Get stored value by key, "null" if missing
     */
    public String GetInfo(String key)
    {
        // Fetches the preferences file again on each read. Returns the string "null" when the key
        // is absent, and callers test for that string.
        sharedPreferences = context.getSharedPreferences(name_ShP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,"null");
    }
    /**
     * TODO -> Set value of Notification for count
     */
    public boolean SetCountNoti(int noti_count)
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putInt("noti_count",noti_count);
        editor.apply();
        return true;
    }
    /**
     * TODO -> Set value of status state
     */
    public boolean SetStatusState(String status_state)
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString("status_state",status_state);
        editor.apply();
        return true;
    }
    /**
     * TODO -> Set value of time1
     */
    public boolean SetTime1(String time1)
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString("time1",time1);
        editor.apply();
        return true;
    }
    /**
     * TODO -> Set values for the given keys
     */
    public void SetValue(String[] key, String[] value)
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        // Keys and values are paired by index. value must be at least as long as key, and extra
        // entries in value are ignored.
        for(int i = 0 ; i<key.length; i++)
        {
            editor.putString(key[i],value[i]);
            editor.apply();
        }
    }
    /**
     * TODO -> Exit Application
     */
    public void ExitApp()
    {
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        // commit() is synchronous, so the cleared data reaches disk before System.exit ends the
        // process.
        editor.clear().commit();
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 1 ms later and relaunches the launcher activity after the process has
        // been killed.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1, mPendingIntent);
        System.exit(2);
    }

}
