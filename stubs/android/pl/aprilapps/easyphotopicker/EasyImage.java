// Stand-in for EasyImage, the camera/gallery picker: a plain ACTION_GET_CONTENT chooser whose pick is copied into the cache dir.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    private static final int REQUEST_PICK_PICTURE = 4972;

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source);

        void onImagePicked(File imageFile, ImageSource source);

        void onCanceled(ImageSource source);
    }

    public static void openChooser(Fragment fragment, String chooserTitle) {
        fragment.startActivityForResult(createChooserIntent(chooserTitle), REQUEST_PICK_PICTURE);
    }

    public static void openChooser(Activity activity, String chooserTitle) {
        activity.startActivityForResult(createChooserIntent(chooserTitle), REQUEST_PICK_PICTURE);
    }

    private static Intent createChooserIntent(String chooserTitle) {
        return Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), chooserTitle);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != REQUEST_PICK_PICTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callbacks.onCanceled(ImageSource.GALLERY);
            return;
        }
        File imageFile;
        try {
            imageFile = File.createTempFile("picked", ".jpg", activity.getCacheDir());
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(imageFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY);
            return;
        }
        callbacks.onImagePicked(imageFile, ImageSource.GALLERY);
    }
}
