/*
 * Static screen showing the upload-course layout; its only interaction is the back button, bound
 * through ButterKnife, which finishes the activity.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;

public class UploadCourseActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_course);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
