/*
 * The one-argument constructor searches the activity window's decor view for the views; the
 * two-argument one searches whatever view it is given.
 */
package com.obvofen.smartcabbie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * View binder for ActivityNotification: it sets each bound field from its view id and clears them
 * again on unbind.
 */
public class ActivityNotification_ViewBinding implements Unbinder {
  private ActivityNotification target;

  @UiThread
  public ActivityNotification_ViewBinding(ActivityNotification target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityNotification_ViewBinding(ActivityNotification target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or its
    // view has another type, so a layout mismatch shows up at bind time.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.notification_list, "field 'mRecycleView'", RecyclerView.class);
    target._errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field '_errorMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNotification target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target.mRecycleView = null;
    target._errorMsg = null;
  }
}
