/*
 * Holds the views of one education row, five text views and an edit image, looked up once when the
 * holder is made so binding code can set them without repeated findViewById calls.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedHolderEducation extends RecyclerView.ViewHolder {
    protected TextView edu_name, edu_per, edu_year, edu_pdf, edu_board;
    protected ImageView edu_edit;

    public FeedHolderEducation(View view){
        super(view);
        this.edu_name = view.findViewById(R.id.edu_name);
        this.edu_per = view.findViewById(R.id.edu_per);
        this.edu_year = view.findViewById(R.id.edu_year);
        this.edu_pdf = view.findViewById(R.id.edu_pdf);
        this.edu_board = view.findViewById(R.id.edu_board);
        this.edu_edit = view.findViewById(R.id.edu_edit);
    }
}
