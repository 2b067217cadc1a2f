/*
 * Connects the activity's view fields to the views of its layout and releases them again. The
 * one-argument constructor searches the activity's window decor view, so it only works after the
 * content view is set. The two-argument constructor assigns each field from the given source view.
 * unbind sets every field back to null and may run only once.
 */
package com.obvofen.smartcabbie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityJobsDetails_ViewBinding implements Unbinder {
  private ActivityJobsDetails target;

  @UiThread
  public ActivityJobsDetails_ViewBinding(ActivityJobsDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityJobsDetails_ViewBinding(ActivityJobsDetails target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or the view
    // has another type.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field '_txtTitle'", TextView.class);
    target._txtCompName = Utils.findRequiredViewAsType(source, R.id.txtCompName, "field '_txtCompName'", TextView.class);
    target._txtExp = Utils.findRequiredViewAsType(source, R.id.txtExp, "field '_txtExp'", TextView.class);
    target._txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field '_txtLocation'", TextView.class);
    target._keyskill = Utils.findRequiredViewAsType(source, R.id.keyskill, "field '_keyskill'", TextView.class);
    target._detailsWebView = Utils.findRequiredViewAsType(source, R.id.detailsWebView, "field '_detailsWebView'", WebView.class);
    target._compWebView = Utils.findRequiredViewAsType(source, R.id.compWebView, "field '_compWebView'", WebView.class);
    target._comIcon = Utils.findRequiredViewAsType(source, R.id.comIcon, "field '_comIcon'", ImageView.class);
    target._apply = Utils.findRequiredViewAsType(source, R.id.apply, "field '_apply'", Button.class);
    target._txtJobType = Utils.findRequiredViewAsType(source, R.id.jobType, "field '_txtJobType'", TextView.class);
    target._job_category = Utils.findRequiredViewAsType(source, R.id.job_category, "field '_job_category'", TextView.class);
    target._statusRemark = Utils.findRequiredViewAsType(source, R.id.statusRemark, "field '_statusRemark'", TextView.class);
    target._txtStatusRemark = Utils.findRequiredViewAsType(source, R.id.txtStatusRemark, "field '_txtStatusRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityJobsDetails target = this.target;
    // A second unbind finds target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a later unbind call fails immediately, before any field
    // is touched again.
    this.target = null;

    target._toolbar = null;
    target._txtTitle = null;
    target._txtCompName = null;
    target._txtExp = null;
    target._txtLocation = null;
    target._keyskill = null;
    target._detailsWebView = null;
    target._compWebView = null;
    target._comIcon = null;
    target._apply = null;
    target._txtJobType = null;
    target._job_category = null;
    target._statusRemark = null;
    target._txtStatusRemark = null;
  }
}
