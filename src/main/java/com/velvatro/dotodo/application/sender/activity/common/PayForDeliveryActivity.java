/*
 * Lets the sender pay for a package's delivery while the courier's location is shown on the
 * package form's map. The pay button opens a PaymentDialog for the Pack. When the dialog confirms,
 * handlePaymentDelivered runs a StartDeliveryTask, and its result marks the delivery as paid or
 * shows the failure. Back and up return RESULT_OK only after a successful payment, so the caller
 * can tell whether anything changed.
 */
package com.velvatro.dotodo.application.sender.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.dialog.PaymentDialog;
import com.velvatro.dotodo.application.sender.network.common.StartDeliveryTask;
import com.velvatro.dotodo.essentials.activity.tracking.TrackingBaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class PayForDeliveryActivity extends TrackingBaseActivity implements
        StartDeliveryTask.DeliveryStartedCallbacks,
        View.OnClickListener,
        PaymentDialog.PaymentDeliveredCallback{

    Toolbar toolbar;
    FontView titleTv;
    Button payForDeliveryBtn;

    StartDeliveryTask startDeliveryTask;

    PaymentDialog paymentDialog;

    /**
     * Set to true only in handleDeliveryStarted on success. It gates the pay button against a
     * second payment and decides the activity result. It starts false for each new instance.
     */
    boolean alreadyPaid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_delivery);
        initViews();
        initToolbar(toolbar);

        pack = (Pack) getIntent().getSerializableExtra("package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageFormView.inputPackage(pack);
        startCourierLocationShowingOnPackageView();
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.menu_pick_up));

        packageFormView = (PackageFormView) findViewById(R.id.package_form_view_pay_for_delivery);
        packageFormView.setUpForGoogleMapUsage(this);

        payForDeliveryBtn = (Button) findViewById(R.id.pay_for_delivery_btn);
        payForDeliveryBtn.setOnClickListener(this);
    }

    public void showConfirmPaymentDialog(Pack pack){
        paymentDialog = new PaymentDialog(this, pack);
        paymentDialog.addPaymentDeliveredCallback(this);
        paymentDialog.show();
    }

    @Override
    public void handlePaymentDelivered(Pack pack) {
        // The activity is passed both as context and as the callback, and the task is registered
        // with addTaskForCallbackClearing before it runs.
        startDeliveryTask = new StartDeliveryTask(this, this, pack);
        addTaskForCallbackClearing(startDeliveryTask);
        startDeliveryTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without a successful payment, no result is set before finish.
        if(alreadyPaid)
            setResult(Activity.RESULT_OK);

        finish();
    }

    @Override
    public void handleDeliveryStarted(ErrorBundle errorBundle) {
        // A null errorBundle counts as success. On failure the server message is shown after the
        // payment_failed text, and alreadyPaid stays false so the user can try again.
        if(errorBundle == null){
            alreadyPaid = true;
            payForDeliveryBtn.setText(getString(R.string.payment_verified));
            DialogHelper.showPaymentSuccessDialog(this);
        }
        else
            DialogHelper.showErrorDialog(this, getString(R.string.payment_failed) +"\n"+ errorBundle.getErrorMessage());
    }

    @Override
    public void onClick(View v) {
        if(v.equals(payForDeliveryBtn)){
            // Once paid, a second tap shows an error instead of opening the payment dialog again.
            if(!alreadyPaid)
                showConfirmPaymentDialog(pack);
            else
                DialogHelper.showErrorDialog(this, getString(R.string.you_have_already_paid_for_this_delivery));
        }
    }
}
