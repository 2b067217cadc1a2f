/*
 * Holds the views of one experience row, four text views and an edit image, looked up once at
 * construction so binding code can reach them directly.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedHolderExperience extends RecyclerView.ViewHolder {
    protected TextView exp_com_name, exp_date, exp_year, exp_desig;
    protected ImageView exp_edit;

    public FeedHolderExperience(View view){
        super(view);
        this.exp_com_name = view.findViewById(R.id.exp_com_name);
        this.exp_date = view.findViewById(R.id.exp_date);
        this.exp_year = view.findViewById(R.id.exp_year);
        this.exp_desig = view.findViewById(R.id.exp_desig);
        this.exp_edit = view.findViewById(R.id.exp_edit);
    }
}
