/*
 * Plays a YoYo animation on one view of the hosting activity and can call back once the given
 * duration has passed.
 */
package com.galvotor.samtaxiuser.Action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SetAnimation {
    Context context;
    public SetAnimation(Context context)
    {
        this.context = context;
    }

    /** TODO -> SET ANIMATION FOR VIEWS **/
    public void animation(Techniques animation_start,int id,int time, int repeat, boolean finish,Finish finish1)
    {
        // context must be an Activity for this cast. time is in milliseconds for both the
        // animation and the callback delay, so with repeat above 0 the callback fires after the
        // first cycle.
        YoYo.with(animation_start).duration(time).repeat(repeat).playOn(((Activity) context).findViewById(id));
        if(finish)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish1.finish();
                }
            },time);
        }

    }

    public interface Finish {
        void finish();
    }
}
