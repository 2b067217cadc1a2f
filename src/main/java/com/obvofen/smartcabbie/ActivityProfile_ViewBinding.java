/*
 * Binds ActivityProfile's header views, toolbar, floating button, completion bar and percentage
 * text, and the nine section rows at ids l1 to l9. unbind nulls each field the constructor set, so
 * the activity stops holding those views.
 */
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
    // The window's decor view is the search root, so the activity's content view must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProfile_ViewBinding(ActivityProfile target, View source) {
    this.target = target;

    // profile_pic must be a CircleImageView in the layout, or this lookup throws.
    target._pic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field '_pic'", CircleImageView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field '_txt_name'", TextView.class);
    target._txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field '_txt_email'", TextView.class);
    target._txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field '_txt_mobile'", TextView.class);
    target._fab = Utils.findRequiredViewAsType(source, R.id.fab, "field '_fab'", FloatingActionButton.class);
    // The rows use generic ids: l1 profile details, l2 education, l3 experience, l4 videos, l5
    // jobs, l6 notifications, l7 results, l8 orders and l9 referrals. Renaming a layout id means
    // changing the matching line here.
    target.rowProfileDetails = Utils.findRequiredViewAsType(source, R.id.l1, "field 'rowProfileDetails'", LinearLayout.class);
    target.rowEducation = Utils.findRequiredViewAsType(source, R.id.l2, "field 'rowEducation'", LinearLayout.class);
    target.rowExperience = Utils.findRequiredViewAsType(source, R.id.l3, "field 'rowExperience'", LinearLayout.class);
    target.rowVideos = Utils.findRequiredViewAsType(source, R.id.l4, "field 'rowVideos'", LinearLayout.class);
    target.rowJobs = Utils.findRequiredViewAsType(source, R.id.l5, "field 'rowJobs'", LinearLayout.class);
    target.rowNotifications = Utils.findRequiredViewAsType(source, R.id.l6, "field 'rowNotifications'", LinearLayout.class);
    target.rowResults = Utils.findRequiredViewAsType(source, R.id.l7, "field 'rowResults'", LinearLayout.class);
    target.rowOrders = Utils.findRequiredViewAsType(source, R.id.l8, "field 'rowOrders'", LinearLayout.class);
    target.rowReferrals = Utils.findRequiredViewAsType(source, R.id.l9, "field 'rowReferrals'", LinearLayout.class);
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarPercentage, "field '_progressBar'", ProgressBar.class);
    target._percentage = Utils.findRequiredViewAsType(source, R.id.profilePercent, "field '_percentage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProfile target = this.target;
    // Unbinding twice throws IllegalStateException, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in ActivityProfile would throw NullPointerException.
    target._pic = null;
    target._toolbar = null;
    target._txt_name = null;
    target._txt_email = null;
    target._txt_mobile = null;
    target._fab = null;
    target.rowProfileDetails = null;
    target.rowEducation = null;
    target.rowExperience = null;
    target.rowVideos = null;
    target.rowJobs = null;
    target.rowNotifications = null;
    target.rowResults = null;
    target.rowOrders = null;
    target.rowReferrals = null;
    target._progressBar = null;
    target._percentage = null;
  }
}
