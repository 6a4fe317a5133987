/*
 * Shows a looping cat loading animation in a centred dialog, with an optional message.
 * onCreateDialog builds the dialog only once and caches it in the dialog field. It creates three
 * endless 2000 ms linear rotations and looks up the views they will drive. onStart attaches those
 * rotations and starts both eyelids, and onStop resets and detaches everything. onDismiss drops
 * the cached dialog, so the next show rebuilds it. The message field is read only while the dialog
 * is being built, so it must be set before the fragment is shown.
 */
package com.ixdator.dublicatefileremover.catloadinglibrary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.ixdator.dublicatefileremover.R;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;

public final class CatLoadingDialogFragment extends DialogFragment {
  RelativeLayout mainLayout;
  ImageView backgroundImage;
  Animation mouseAnimation;
  View mouse;
  Animation eyeLeftAnimation;
  View eyeLeft;
  Animation eyeRightAnimation;
  View eyeRight;
  vibhavapps_EyelidView eyelidLeft;
  vibhavapps_EyelidView eyelidRight;
  Dialog dialog;
  /**
   * Read only when the dialog is built; this class never changes it, so a tap outside the dialog
   * does not cancel it.
   */
  private boolean cancelableOnTouchOutside = false;
  TextView loadingText;
  public String message;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    // A cached dialog is returned as is; only onDismiss clears it, which forces a rebuild.
    if (dialog == null) {
      dialog = new Dialog(getActivity(), R.style.dialog);
      dialog.setContentView(R.layout.vibhavapps_catloading_main);

      dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
      dialog.getWindow().setGravity(Gravity.CENTER);

      // Rotating from 360 to 0 degrees about the view's centre gives one anticlockwise turn every
      // 2000 ms, repeated forever.
      mouseAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
          Animation.RELATIVE_TO_SELF, 0.5f);
      mouseAnimation.setRepeatCount(Animation.INFINITE);
      mouseAnimation.setDuration(2000);

      eyeLeftAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
          Animation.RELATIVE_TO_SELF, 0.5f);
      eyeLeftAnimation.setRepeatCount(Animation.INFINITE);
      eyeLeftAnimation.setDuration(2000);

      eyeRightAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
          Animation.RELATIVE_TO_SELF, 0.5f);
      eyeRightAnimation.setRepeatCount(Animation.INFINITE);
      eyeRightAnimation.setDuration(2000);
      // One LinearInterpolator is shared by all three rotations, so they turn at a constant speed
      // and stay in step.
      LinearInterpolator linearInterpolator = new LinearInterpolator();
      mouseAnimation.setInterpolator(linearInterpolator);
      eyeLeftAnimation.setInterpolator(linearInterpolator);
      eyeRightAnimation.setInterpolator(linearInterpolator);

      View decorView = dialog.getWindow().getDecorView();
      mouse = decorView.findViewById(R.id.mouse);
      eyeLeft = decorView.findViewById(R.id.eye_left);
      eyeRight = decorView.findViewById(R.id.eye_right);
      eyelidLeft = decorView.findViewById(R.id.eyelid_left);
      // With fromFull set, the lid covers the top half of its view at animator progress 0 and
      // nothing at progress 1.
      eyelidLeft.setColor(Color.parseColor("#d0ced1"));
      eyelidLeft.setFromFull(true);
      eyelidRight = decorView.findViewById(R.id.eyelid_right);
      eyelidRight.setColor(Color.parseColor("#d0ced1"));
      eyelidRight.setFromFull(true);
      loadingText = decorView.findViewById(R.id.graduallyTextView);
      // ScreenUtils scales the 612x612 design size; on a 720x1280 screen this gives 612*720/1080 =
      // 408 wide and 612*1280/1920 = 408 high.
      mainLayout = decorView.findViewById(R.id.relative_main);
      // Setting dialog layout height and width
      ScreenUtils.setSize(getActivity(), mainLayout, 612, 612);
      backgroundImage = decorView.findViewById(R.id.iv_bg);
      ImageLoader.getInstance().displayImage("drawable://" + R.drawable.loading_bg, backgroundImage);
      // When message is null or empty, the text and font from the layout are left as they are.
      if (!TextUtils.isEmpty(message)) {
        loadingText.setText(message);
        Typeface font =
            Typeface.createFromAsset(getActivity().getAssets(), "app_font/abc.ttf");
        loadingText.setTypeface(font);
      }
      mouseAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
        }

        @Override public void onAnimationEnd(Animation animation) {
        }

        // Each 2000 ms mouse turn restarts both eyelid animators, so one 1000 ms close and one
        // 1000 ms open are kept in step with the rotation.
        @Override public void onAnimationRepeat(Animation animation) {
          eyelidLeft.animator.start();
          eyelidRight.animator.start();
        }
      });
    }
    return dialog;
  }

  @Override public final void onStart() {
    super.onStart();
    // Animations are attached here and not in onCreateDialog(), because it may return the cached
    // dialog without running its setup again. This relies on onCreateDialog() having already
    // filled in the views.
    mouse.setAnimation(mouseAnimation);
    eyeLeft.setAnimation(eyeLeftAnimation);
    eyeRight.setAnimation(eyeRightAnimation);
    // start() only has an effect while an eyelid is idle, which onStop restores.
    eyelidLeft.start();
    eyelidRight.start();
  }

  /**
   * This undoes onStart(). stop() puts the eyelids back to idle, so their start() is accepted on
   * the next show.
   */
  @Override public final void onStop() {
    super.onStop();
    mouseAnimation.reset();
    eyeLeftAnimation.reset();
    eyeRightAnimation.reset();
    mouse.clearAnimation();
    eyeLeft.clearAnimation();
    eyeRight.clearAnimation();
    eyelidLeft.stop();
    eyelidRight.stop();
  }

  @Override public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Clearing the reference makes onCreateDialog() build a fresh dialog the next time it is shown.
    this.dialog = null;
    System.gc();
  }

  /**
   * Closes the dialog once loading is over.
   */
  public final void setLoading(boolean loading) {
    // Calling this with true does nothing; only false dismisses the dialog.
    if (!loading) {
      dismiss();
    }
  }
}
