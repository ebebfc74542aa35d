// Stand-in for EasyImage, the camera/gallery picker: DefaultCallback, which ignores errors and cancels.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source) {
    }
}
