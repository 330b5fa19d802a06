/*
 * Builds and shows full-screen custom dialogs over the held Context. Each dialog fills its
 * layout's views from a type string or from caller data, and sends button taps back through the
 * nested callback interfaces. AlertDialog and DialogSupport pick the icon and text by comparing a
 * type key. The cancel, notes and time dialogs collect input and hand it to a ClickOfAlert
 * callback after swapping their button row for a progress row. Every method follows the same
 * order: no title bar, set layout, clear background, bind views, attach listeners, show, then
 * widen the window to match its parent.
 */
package com.galvotor.samtaxiuser.Action;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.samtaxiuser.R;

public class ShowAlert {

    /**
     * Context used to create every dialog and, inside click handlers, to show toasts, open the
     * time picker and start the call activity.
     */
    Context context;

    public ShowAlert(Context context) {
        this.context = context;
    }

    /**
     * Shows the two-button alert chosen by type; type must be non-null because equals is called on
     * it. The checks are separate ifs, so a key other than wifi, location, auth, update or
     * state_off leaves the layout's own icon, title and labels in place. A null description picks
     * the built-in text for that type; for example, type wifi with a null description shows the
     * default offline message.
     */
    public void AlertDialog(String type, String description, ClickOfLinear clickOfLinear) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        // A transparent window background means only the layout's own drawn background is visible,
        // not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image_alert = dialog.findViewById(R.id.image_alert);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);

        TextView tv_right = dialog.findViewById(R.id.tv_right);
        TextView tv_left = dialog.findViewById(R.id.tv_left);

        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        if (type.equals("wifi")) {
            image_alert.setImageResource(R.drawable.ic_wifi_off);
            tv_title.setText("عدم اتصال به اینترنت");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("اتصال شما به اینترنت بر قرار نیست. برای استفاده از اپ به اینترنت متصل شوید");
            }
            tv_right.setText("اینترنت وای فای");
            tv_left.setText("اینترنت موبایل");
        }
        if (type.equals("location")) {
            image_alert.setImageResource(R.drawable.ic_location_off);
            tv_title.setText("سیستم موقعیت یاب");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("موقعیت مکانی شما غیر فعال است برای استفاده از امکانات اپ نیاز به موقعیت شماست آیا مایلید آن را فعال کنید ؟");
            }
            tv_right.setText("بله");
            tv_left.setText("خیر");
        }
        if (type.equals("auth")) {
            image_alert.setImageResource(R.drawable.ic_account_auth);
            tv_title.setText("اعتبار سنجی");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("کاربر گرامی مشخصات شما یا مرکز منقضی شده است در صورت مشکل با بخش پشتیبانی تماس بگیرید");
            }
            tv_right.setText("ورود دوباره");
            tv_left.setText("تلاش دوباره");
        }
        if (type.equals("update")) {
            image_alert.setImageResource(R.drawable.ic_version_update);
            tv_title.setText("بروزرسانی برنامه");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("نسخه جدید برنامه موجود است. لطفا برای استفاده از برنامه آن را حتما بروزرسانی کنید");
            }
            tv_right.setText("حتما");
            tv_left.setText("بعدا");
        }
        // state_off ignores description and makes the dialog non-cancelable, so a back press or an
        // outside tap cannot close it; only the two buttons can.
        if (type.equals("state_off")) {
            image_alert.setImageResource(R.drawable.ic_alert_message);
            dialog.setCancelable(false);
            tv_title.setText("اخطار");

            tv_description.setText("با خاموش کردن وضعیت ارسال لوکشین قطع میشود و دیگر نمیتوانید از امکانات برنامه استفاده کنید.آیا مطمئن هستید؟");
            tv_right.setText("بله");
            tv_left.setText("انصراف");
        }
        // Dismisses before invoking the callback, so the callback receives a dialog that is
        // already closed and need not dismiss it.
        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_right(dialog);
            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_left(dialog);
            }
        });

        // Layout params are applied after show(). copyFrom keeps the window's current attributes,
        // and only width and height are overridden to MATCH_PARENT, so the transparent window
        // spans the screen.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Shows the single-button support dialog for type password, success, no_user or alert; type
     * must be non-null. Only success and alert change the icon and button text, so password and
     * no_user keep the layout's defaults, and an unknown key keeps the layout's title and
     * description too.
     */
    public void DialogSupport(final String type) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_support);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = dialog.findViewById(R.id.tv_title);

        TextView tv_description = dialog.findViewById(R.id.tv_description);

        TextView tv_btn = dialog.findViewById(R.id.tv_btn);

        LinearLayout linear_call = dialog.findViewById(R.id.linear_call);

        ImageView image_alert = dialog.findViewById(R.id.image_alert);

        if (type.equals("password")) {
            tv_title.setText("رمز عبور");
            tv_description.setText("رمز عبور شما اشتباه میباشد لطفا با پشتیبانی تماس بگیرید ...");
        }
        if (type.equals("success")) {
            tv_title.setText("ثبت اطلاعات");
            tv_description.setText("اطلاعات شما با موفقیت در سامانه آوا سفر ثبت شد");
            image_alert.setImageResource(R.drawable.ic_check_green);
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("no_user")) {
            tv_title.setText("کاربر");
            tv_description.setText("هیچ کاربری ای با این مشخصات  پیدا نشد در صورت مشکل با پشتیبانی تماس بگیرید ...");
        }
        if (type.equals("alert")) {
            image_alert.setImageResource(R.drawable.ic_alert_message);
            tv_title.setText("توجه");
            tv_description.setText("حتما برای وارد کردن شماره موبایل اعداد رو به صورت انگلیسی وارد کنید و اگر رمز شما عددی است آن را نیز انگلیسی وارد کنید .");
            tv_btn.setText("متوجه شدم !");
        }

        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Password and missing-user dialogs call support; the others just close
                if (type.equals("password") || type.equals("no_user")) {
                    // Calling needs CALL_PHONE. When SetPermission.CheckPermission returns false,
                    // nothing happens here and the dialog stays open. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work even when context is not an Activity.
                    if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + "09120000000"));
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(call);
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });


        // Set before show() so the fade animation applies when the window appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFade;
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Collects a required cancellation note. The right button refuses empty text with a toast.
     * Otherwise it swaps the button row for the progress row and passes the dialog, both rows and
     * the raw note to the callback. That callback must dismiss the dialog or restore the rows
     * itself, since nothing here does either.
     */
    public void AlertCancelService(ClickOfAlert clickOfNotes) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_cancel_service);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image_alert = dialog.findViewById(R.id.image_alert);

        TextInputEditText Et_notes_cancel_service = dialog.findViewById(R.id.Et_notes_cancel_service);

        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);


        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length string is rejected; text made only of spaces passes through
                // as entered.
                if (Et_notes_cancel_service.getText().toString().isEmpty()) {
                    ActionClass.CustomToast(context, "وارد کردن توضیحات اجباری میباشد");
                } else {
                    linear_show_btn.setVisibility(View.GONE);
                    linear_show_progress.setVisibility(View.VISIBLE);

                    String notes = Et_notes_cancel_service.getText().toString();

                    clickOfNotes.linear_right(dialog, linear_show_btn, linear_show_progress, notes);
                }
            }
        });

        // The left button also leaves dismissal to the callback; the dialog stays open until the
        // callback closes it.
        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOfNotes.linear_left(dialog);
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Works like AlertCancelService, but the note is optional: the progress row appears and the
     * callback fires even when the text is empty.
     */
    public void AlertNotesService(ClickOfAlert clickOfNotes) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_notes_service);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextInputEditText Et_notes_personel = dialog.findViewById(R.id.Et_notes_personel);

        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);


        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linear_show_btn.setVisibility(View.GONE);
                linear_show_progress.setVisibility(View.VISIBLE);

                String notes = Et_notes_personel.getText().toString();
                if (!notes.isEmpty()) {
                    // Newlines become spaces so the note is a single line; for example,
                    // "gate\nleft" turns into "gate left".
                    notes = notes.replace("\n", " ");
                }
                clickOfNotes.linear_right(dialog, linear_show_btn, linear_show_progress, notes);
            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOfNotes.linear_left(dialog);
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Lets the user change a service time, starting from time_before, which is shown in a
     * clickable label. Tapping the label opens ActionClass.CreateTimeDialog, and the chosen value
     * replaces the label text. The label is the only place the new time is held until the right
     * button reads it.
     */
    public void AlertChangeTime(String time_before, ClickOfAlert clickOfAlert) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_change_time);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_change_time = dialog.findViewById(R.id.tv_change_time_service);
        tv_change_time.setText(time_before);

        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);

        // The picker receives the captured time_before on every tap, not the value picked most
        // recently.
        tv_change_time.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, time_before, new ActionClass.TimePickerCallback() {
            @Override
            public void onTimeSelected(String selectedTime) {
                tv_change_time.setText(selectedTime);
            }
        }));

        linear_right.setOnClickListener(view -> {
            // The label is empty only when nothing usable is in it, for example when time_before
            // was empty and no time has been picked yet.
            if (tv_change_time.getText().toString().isEmpty()) {
                ActionClass.CustomToast(context, "ساعت سرویس نمیتواند خالی باشد");
            } else {
                linear_show_btn.setVisibility(View.GONE);
                linear_show_progress.setVisibility(View.VISIBLE);

                String new_time = tv_change_time.getText().toString();

                // Here the fourth argument carries the new time string rather than a note.
                clickOfAlert.linear_right(dialog, linear_show_btn, linear_show_progress, new_time);
            }
        });

        linear_left.setOnClickListener(view -> clickOfAlert.linear_left(dialog));

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Callbacks for AlertDialog; each method receives a dialog that has already been dismissed.
     */
    public interface ClickOfLinear {
        void linear_right(Dialog dialog);

        void linear_left(Dialog dialog);
    }

    /**
     * Callbacks for the input dialogs. linear_right receives the still-open dialog, the button and
     * progress rows so it can swap them back, and the entered text. linear_left receives only the
     * still-open dialog.
     */
    public interface ClickOfAlert {
        void linear_right(Dialog dialog, LinearLayout linear_btn, LinearLayout linear_progress, String notes);

        void linear_left(Dialog dialog);
    }

    /**
     * Single-method callback that carries a string response.
     */
    public interface NobatResponse {
        void responseBack(String res);
    }
}
