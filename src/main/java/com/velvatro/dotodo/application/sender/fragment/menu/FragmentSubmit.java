/*
 * Builds and submits a package from SubmitPackageForm and the photo in ImageForm. Creating the
 * view starts GetPreviousRecipients to fill the receiver autocompletion. Each address field opens
 * AddressMapInputActivity under its own request code. onActivityResult routes the returned address
 * to the pick-up or destination field by that code and also hands every result to EasyImage for
 * the photo. Submit validates the form, attaches the image file and runs SubmitPackageTask, and a
 * success empties the form for the next package.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.map.AddressMapInputActivity;
import com.velvatro.dotodo.application.sender.entity.Recipient;
import com.velvatro.dotodo.application.sender.network.common.GetPreviousRecipients;
import com.velvatro.dotodo.application.sender.network.common.SubmitPackageTask;
import com.velvatro.dotodo.application.sender.view.form.SubmitPackageForm;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.DirectionType;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.image.BitmapResizer;
import com.velvatro.dotodo.essentials.util.image.ReadPathUtil;
import com.velvatro.dotodo.essentials.view.image.ImageForm;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The form for a new package: receiver, contents, weight, dates, both addresses picked on the map,
 * and a photo.
 */
public class FragmentSubmit extends BaseFragment implements View.OnClickListener,
        SubmitPackageForm.LocationInputCallbacks, GetPreviousRecipients.PreviousRecipientsCallback,
        SubmitPackageTask.PackageSubmitedListener {

    /**
     * Request codes that tell onActivityResult which form field a returned address belongs to.
     */
    private static final int REQUEST_PICK_UP_ADDRESS = 1;
    private static final int REQUEST_DESTINATION_ADDRESS = 2;

    SubmitPackageForm submitPackageForm;
    ImageForm packageImageForm;
    Button submitBtn;

    GetPreviousRecipients getPreviousRecipients;
    SubmitPackageTask submitPackageTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit, container, false);
        submitPackageForm = (SubmitPackageForm) rootView.findViewById(R.id.submit_package_form);
        submitPackageForm.addLocationInputCallback(this);
        packageImageForm = (ImageForm) rootView.findViewById(R.id.package_image_form);
        packageImageForm.initContextForPhoto(this);
        submitBtn = (Button) rootView.findViewById(R.id.submit_package_btn);
        submitBtn.setOnClickListener(this);

        // The recipient request starts together with the view, so autocompletion can arrive while
        // the form is being filled in.
        getPreviousRecipients = new GetPreviousRecipients(getActivity(), this);
        addTaskForCallbackClearing(getPreviousRecipients);
        getPreviousRecipients.execute();
        return rootView;
    }

    @Override
    public void handlePreviousRecipients(ErrorBundle errorBundle, List<Recipient> previousRecipients) {
        // Autocompletion is only a help, so the form stays usable without it.
        if (errorBundle == null) {
            submitPackageForm.setPreviousRecipientsToAutoCompletion(previousRecipients);
        }
    }

    @Override
    public void handleLocationInput(DirectionType directionType) {
        Intent intent = new Intent(getActivity(), AddressMapInputActivity.class);
        // Only the destination picker gets the "download-prev-dest" flag, and the pick-up picker
        // starts without extras.
        if (directionType.equals(DirectionType.DESTINATION)) {
            intent.putExtra("download-prev-dest", true);
            startActivityForResult(intent, REQUEST_DESTINATION_ADDRESS);
        } else {
            startActivityForResult(intent, REQUEST_PICK_UP_ADDRESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address is read only from an OK result that carries "address-return", so a cancelled
        // picker leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("address-return")) {
            AddressBundle addressBundle = (AddressBundle) data.getSerializableExtra("address-return");
            // For example, a destination pick was started with code 2, so its address goes to
            // inputDestinationAddress.
            if (requestCode == REQUEST_PICK_UP_ADDRESS) {
                submitPackageForm.inputPickUpAddress(addressBundle);
            } else if (requestCode == REQUEST_DESTINATION_ADDRESS) {
                submitPackageForm.inputDestinationAddress(addressBundle);
            }
        }

        // This runs for every result, including address ones, and onImagePicked runs when
        // EasyImage reports a picked photo.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                // The picked file is decoded and shrunk with BitmapResizer before display. On
                // submit, the image is read back from this view rather than from the picked file.
                packageImageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitBtn)) {
            // A form error stops the submit before any package or file is built.
            ErrorBundle errorBundle = submitPackageForm.getPossiblePackageFormError();
            if (errorBundle != null) {
                DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
                return;
            }

            // getInputPackage is called only after validation has passed, and the image is
            // attached to the package afterwards.
            Pack pack = submitPackageForm.getInputPackage();
            try {
                // The image file is made from what the ImageForm currently shows. If that fails,
                // the message is shown and nothing is sent.
                pack.image = ReadPathUtil.getFileFromImageView(getActivity(), packageImageForm);
            } catch (IOException e) {
                DialogHelper.showErrorDialog(getActivity(), e.getMessage());
                return;
            }
            submitPackageTask = new SubmitPackageTask(getActivity(), this, pack);
            addTaskForCallbackClearing(submitPackageTask);
            submitPackageTask.execute();
        }
    }

    @Override
    public void handlePackageSubmited(ErrorBundle errorBundle) {
        if (errorBundle == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.package_submitted))
                    .setMessage(getString(R.string.package_submitted_desc))
                    .setPositiveButton(R.string.Ok, null)
                    .show();
            // The form and photo are cleared only after a successful submit; after an error they
            // stay as entered.
            submitPackageForm.clearFields();
            packageImageForm.setImageDrawable(null);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }
}
