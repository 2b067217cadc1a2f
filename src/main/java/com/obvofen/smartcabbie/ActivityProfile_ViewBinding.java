package com.obvofen.smartcabbie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binder for ActivityProfile: it sets each bound field from its view id and clears them again
 * on unbind.
 */
public class ActivityProfile_ViewBinding implements Unbinder {
  private ActivityProfile target;

  @UiThread
  public ActivityProfile_ViewBinding(ActivityProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProfile_ViewBinding(ActivityProfile target, View source) {
    this.target = target;

    target._pic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field '_pic'", CircleImageView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field '_txt_name'", TextView.class);
    target._txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field '_txt_email'", TextView.class);
    target._txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field '_txt_mobile'", TextView.class);
    target._fab = Utils.findRequiredViewAsType(source, R.id.fab, "field '_fab'", FloatingActionButton.class);
    target.l1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'l1'", LinearLayout.class);
    target.l2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'l2'", LinearLayout.class);
    target.l3 = Utils.findRequiredViewAsType(source, R.id.l3, "field 'l3'", LinearLayout.class);
    target.l4 = Utils.findRequiredViewAsType(source, R.id.l4, "field 'l4'", LinearLayout.class);
    target.l5 = Utils.findRequiredViewAsType(source, R.id.l5, "field 'l5'", LinearLayout.class);
    target.l6 = Utils.findRequiredViewAsType(source, R.id.l6, "field 'l6'", LinearLayout.class);
    target.l7 = Utils.findRequiredViewAsType(source, R.id.l7, "field 'l7'", LinearLayout.class);
    target.l8 = Utils.findRequiredViewAsType(source, R.id.l8, "field 'l8'", LinearLayout.class);
    target.l9 = Utils.findRequiredViewAsType(source, R.id.l9, "field 'l9'", LinearLayout.class);
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarPercentage, "field '_progressBar'", ProgressBar.class);
    target._percentage = Utils.findRequiredViewAsType(source, R.id.profilePercent, "field '_percentage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._pic = null;
    target._toolbar = null;
    target._txt_name = null;
    target._txt_email = null;
    target._txt_mobile = null;
    target._fab = null;
    target.l1 = null;
    target.l2 = null;
    target.l3 = null;
    target.l4 = null;
    target.l5 = null;
    target.l6 = null;
    target.l7 = null;
    target.l8 = null;
    target.l9 = null;
    target._progressBar = null;
    target._percentage = null;
  }
}
