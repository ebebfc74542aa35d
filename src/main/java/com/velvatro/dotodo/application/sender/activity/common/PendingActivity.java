/*
 * Shows a pending package's details in a PackageFormView, read from the "package" intent extra. It
 * does no courier tracking, so it extends BaseActivity and declares its own pack and
 * packageFormView fields. Up closes the screen.
 */
package com.velvatro.dotodo.application.sender.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class PendingActivity extends BaseActivity{

    Toolbar toolbar;
    FontView titleTv;

    Pack pack;
    /**
     * Assigned in initViews and prepared for map use there.
     */
    PackageFormView packageFormView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_package);
        initViews();
        initToolbar(toolbar);

        pack = (Pack) getIntent().getSerializableExtra("package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This relies on initViews having run first; otherwise packageFormView is still null here.
        packageFormView.inputPackage(pack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.menu_pending));

        packageFormView = (PackageFormView) findViewById(R.id.package_form_view_pending);
        packageFormView.setUpForGoogleMapUsage(this);
    }
}
