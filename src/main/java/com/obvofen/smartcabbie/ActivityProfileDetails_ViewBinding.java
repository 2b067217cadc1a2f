/*
 * Connects ActivityProfileDetails to its layout for ButterKnife: the constructor finds each view
 * by id under a source view and stores it in the matching field of the activity, and unbind clears
 * those fields again. The calls must run in that order, and unbind works only once.
 */
package com.obvofen.smartcabbie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guna.libmultispinner.MultiSelectionSpinner;

public class ActivityProfileDetails_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the bindings as cleared.
   */
  private ActivityProfileDetails target;

  /**
   * Searches the window's decor view, so the whole activity layout is covered; setContentView must
   * already have run.
   */
  @UiThread
  public ActivityProfileDetails_ViewBinding(ActivityProfileDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws when the id is missing from source or its view has
   * another type, and the quoted field name tells which binding failed.
   */
  @UiThread
  public ActivityProfileDetails_ViewBinding(ActivityProfileDetails target, View source) {
    this.target = target;

    // The lookups are independent of one another, so their order does not matter; one absent view
    // stops the whole binding.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._name = Utils.findRequiredViewAsType(source, R.id.name, "field '_name'", EditText.class);
    target._fname = Utils.findRequiredViewAsType(source, R.id.fname, "field '_fname'", EditText.class);
    target._mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field '_mobile'", EditText.class);
    target._city = Utils.findRequiredViewAsType(source, R.id.city, "field '_city'", EditText.class);
    target._address = Utils.findRequiredViewAsType(source, R.id.address, "field '_address'", EditText.class);
    target._religin = Utils.findRequiredViewAsType(source, R.id.religin, "field '_religin'", EditText.class);
    target._pAddress = Utils.findRequiredViewAsType(source, R.id.pAddress, "field '_pAddress'", EditText.class);
    target._bFrom = Utils.findRequiredViewAsType(source, R.id.bFrom, "field '_bFrom'", EditText.class);
    target._bTo = Utils.findRequiredViewAsType(source, R.id.bTo, "field '_bTo'", EditText.class);
    target._doj = Utils.findRequiredViewAsType(source, R.id.doj, "field '_doj'", TextView.class);
    target._dob = Utils.findRequiredViewAsType(source, R.id.dob, "field '_dob'", TextView.class);
    target._skill = Utils.findRequiredViewAsType(source, R.id.skill, "field '_skill'", EditText.class);
    target._aadhar = Utils.findRequiredViewAsType(source, R.id.aadhar, "field '_aadhar'", EditText.class);
    target._cSalary = Utils.findRequiredViewAsType(source, R.id.cSalary, "field '_cSalary'", EditText.class);
    target._eSalary = Utils.findRequiredViewAsType(source, R.id.eSalary, "field '_eSalary'", EditText.class);
    target._genderStatus = Utils.findRequiredViewAsType(source, R.id.genderStatus, "field '_genderStatus'", Spinner.class);
    target._maritalStatus = Utils.findRequiredViewAsType(source, R.id.maritalStatus, "field '_maritalStatus'", Spinner.class);
    target._levelSpinner = Utils.findRequiredViewAsType(source, R.id.levelSpinner, "field '_levelSpinner'", Spinner.class);
    target._languageSpinner = Utils.findRequiredViewAsType(source, R.id.languageSpinner, "field '_languageSpinner'", Spinner.class);
    target._emp_RadioGroup = Utils.findRequiredViewAsType(source, R.id.emp_RadioGroup, "field '_emp_RadioGroup'", RadioGroup.class);
    target._int_RadioGroup = Utils.findRequiredViewAsType(source, R.id.int_RadioGroup, "field '_int_RadioGroup'", RadioGroup.class);
    target._emp_no = Utils.findRequiredViewAsType(source, R.id.emp_no, "field '_emp_no'", RadioButton.class);
    target._emp_yes = Utils.findRequiredViewAsType(source, R.id.emp_yes, "field '_emp_yes'", RadioButton.class);
    target._int_no = Utils.findRequiredViewAsType(source, R.id.int_no, "field '_int_no'", RadioButton.class);
    target._int_yes = Utils.findRequiredViewAsType(source, R.id.int_yes, "field '_int_yes'", RadioButton.class);
    target._update = Utils.findRequiredViewAsType(source, R.id.update, "field '_update'", Button.class);
    // This field uses a multi-select spinner type from an outside library, which the view in the
    // layout must match.
    target._job_category = Utils.findRequiredViewAsType(source, R.id.job_category, "field '_job_category'", MultiSelectionSpinner.class);
    target._txtJobCategory = Utils.findRequiredViewAsType(source, R.id.txtJobCategory, "field '_txtJobCategory'", TextView.class);
    target._bFrom_TextInputLayout = Utils.findRequiredViewAsType(source, R.id.bFrom_TextInputLayout, "field '_bFrom_TextInputLayout'", TextInputLayout.class);
    target._bTo_TextInputLayout = Utils.findRequiredViewAsType(source, R.id.bTo_TextInputLayout, "field '_bTo_TextInputLayout'", TextInputLayout.class);
    target._doj_TextInputLayout = Utils.findRequiredViewAsType(source, R.id.doj_TextInputLayout, "field '_doj_TextInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProfileDetails target = this.target;
    // A second call to unbind fails here instead of clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released first, so any later call hits the check above.
    this.target = null;

    // Clearing each field drops the references to the views; the activity must not use these
    // fields after unbind.
    target._toolbar = null;
    target._name = null;
    target._fname = null;
    target._mobile = null;
    target._city = null;
    target._address = null;
    target._religin = null;
    target._pAddress = null;
    target._bFrom = null;
    target._bTo = null;
    target._doj = null;
    target._dob = null;
    target._skill = null;
    target._aadhar = null;
    target._cSalary = null;
    target._eSalary = null;
    target._genderStatus = null;
    target._maritalStatus = null;
    target._levelSpinner = null;
    target._languageSpinner = null;
    target._emp_RadioGroup = null;
    target._int_RadioGroup = null;
    target._emp_no = null;
    target._emp_yes = null;
    target._int_no = null;
    target._int_yes = null;
    target._update = null;
    target._job_category = null;
    target._txtJobCategory = null;
    target._bFrom_TextInputLayout = null;
    target._bTo_TextInputLayout = null;
    target._doj_TextInputLayout = null;
  }
}
