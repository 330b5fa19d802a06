package com.galvotor.samtaxiuser.Services.Restarter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvotor.samtaxiuser.Services.ResponseService;

/**
 * Gets the "restartservice" broadcast that MainActivity sends when it is destroyed, and starts
 * ResponseService again.
 */
public class ResponseRestart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ResponseService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
