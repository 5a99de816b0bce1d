package app.account.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;

import java.io.InputStream;

import app.api.ContactsPermission;
import app.ui.BaseFragment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Picks or captures a profile image. savedImage is the stored profile image (flag false) and
 * selectedImage is the picked cache (flag true). The Save button decides which of them to keep.
 */
public class ProfileImagePickerFragment extends BaseFragment {

    //region Public Methods
    // =============================================================================================

    // Inflate and return the profile image picker view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile_image_picker, container, false);

        // Kept so onResume can attach the touch listener to the root view.
        this.rootView = v;

        this.pickImageButton = (Button) v.findViewById(R.id.pick_image_button);
        this.takePictureButton = (Button) v.findViewById(R.id.take_picture_button);
        this.updateImageButton = (Button) v.findViewById(R.id.update_image_button);
        this.imageView = (ImageView) v.findViewById(R.id.image_view);
        this.noImageText = (TextView) v.findViewById(R.id.no_image_text);

        // The update button starts with the save label. updateButtonLayout may switch it to
        // remove.
        pickImageButton.setText(getStringSafe(R.string.pick_image).toUpperCase());
        takePictureButton.setText(getStringSafe(R.string.take_picture).toUpperCase());
        updateImageButton.setText(getStringSafe(R.string.save_capitalized).toUpperCase());

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launch the file picker, with the photo gallery offered as an additional choice.
                Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                filePickerIntent.setType("image/*");

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");

                Intent chooserIntent = Intent.createChooser(filePickerIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { photoPickerIntent });

                // Request code 1 is the one onActivityResult treats as a gallery or file pick.
                startActivityForResult(chooserIntent, 1);
            }
        });

        updateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the user is saving a new image, overwrite any old one, otherwise delete the saved image.
                if (selectedImage != null) {
                    // A new pick becomes the stored image, and then its cache copy is deleted.
                    EventTracker.logPhotoUploadCompleted(true, pickerContext);
                    ImageUtils.saveProfileImage(selectedImage, getContext(), false);
                    ImageUtils.deleteProfileImage(getContext(), true);
                } else if (savedImage != null) {
                    EventTracker.logPhotoUploadCompleted(false, pickerContext);
                    ImageUtils.deleteProfileImage(getContext(), false);
                }

                // Always purge the picked cache (no matter what.)
                ImageUtils.deleteProfileImage(getNavigationActivity().getApplicationContext(), true);
                // Leaves the screen through a back press in every case, including when neither
                // image exists.
                getActivity().onBackPressed();
            }
        });

        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launch the Android camera once the camera permission is granted.
                if (!ContactsPermission.contactsRequested)
                    ContactsPermission.contactsRequested  =  ContextCompat.checkSelfPermission(UserSession.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (!ContactsPermission.contactsRequested) {

                    // This click only requests permission with code 2. The camera is not launched
                    // on the same tap.
                    ActivityCompat.requestPermissions(getNavigationActivity(), new String[]{Manifest.permission.CAMERA}, 2);

                } else {

                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Nothing is launched when no app can handle the capture intent.
                    if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Request code 2 is the one onActivityResult treats as a camera capture.
                        startActivityForResult(cameraIntent, 2);
                    }
                }
            }
        });

        // Set the image into the view.
        if (selectedImage != null) {
            // A pending pick takes precedence over the stored image.
            imageView.setImageBitmap(selectedImage);
        } else if (savedImage != null) {
            imageView.setImageBitmap(savedImage);
        }

        // Must run after the buttons are bound, because it changes their visibility, text and
        // weights.
        updateButtonLayout();
        return v;
    }

    // Set the context when we are recreated from being backgrounded.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Check for picker context.
            String savedPickerContext = savedInstanceState.getString("profile.image.picker.fragment.context");
            // The key must match the one written in onSaveInstanceState.
            if (savedPickerContext != null)
                this.pickerContext = savedPickerContext;
        }

        // Load the saved and selected images.
        this.savedImage = ImageUtils.loadProfileImage(getNavigationActivity().getApplicationContext(), false);
        // The picked cache is reloaded too, so a pick that has not been saved survives recreation.
        this.selectedImage = ImageUtils.loadProfileImage(getNavigationActivity().getApplicationContext(), true);
    }

    // Set all default state
    @Override
    public void onResume() {
        super.onResume();

        // Refresh the notification dot.
        this.getNavigationActivity().refreshNotificationDot();

        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the root view go to handleVolumeKey, and its return value decides
                // whether the touch is consumed.
                return getNavigationActivity().handleVolumeKey(event.getAction());
            }
        });
    }

    // When the camera and gallery return a bitmap we will cache the image and display it.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle image select.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // Any exception in this block shows the load error. If it happens after the first
            // decode, selectedImage may already be null.
            try {
                // Get the path of the selected image.
                Uri selectedImage = data.getData();
                // The DATA column is read to get a file path for the picked content.
                String[] filePathColumn = { MediaStore.Images.ImageColumns.DATA };
                ContentResolver contentResolver = this.getContext().getContentResolver();
                android.database.Cursor cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                } finally {
                    cursor.close();
                }

                // Read the image size from disk.
                BitmapFactory.Options o = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // bitmap stays null here.
                o.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath, o);

                // Calculate if we want to resize the bitmap.
                int maxSize = 360; // Size in pixels.
                int rawSize = Math.min(o.outHeight, o.outWidth);
                int scaleBy = 1; // Scale factor, default 1. (no scale)

                // Downsample the image towards 360 pixels.
                o.inJustDecodeBounds = false;
                if (rawSize > maxSize) {
                    // Integer division on the shorter side. For example, 4000x3000 gives 3000/360
                    // = 8, which decodes to 500x375. Sides of 360 or less keep scale 1.
                    scaleBy = (int) (rawSize / maxSize);
                    o.inSampleSize = scaleBy;
                }

                // Decode the image from disk.
                this.selectedImage = BitmapFactory.decodeFile(picturePath, o);

                // If decoding by path produced nothing, the image is decoded again from the
                // content stream.
                if (this.selectedImage == null) {
                    InputStream inputStream = this.getContext().getContentResolver().openInputStream(data.getData());

                    // Read the image size from the stream.
                    o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, o);

                    // Calculate if we want to resize the bitmap.
                    maxSize = 360; // Size in pixels.
                    rawSize = Math.min(o.outHeight, o.outWidth);
                    scaleBy = 1; // Scale factor, default 1. (no scale)

                    // Downsample the image towards 360 pixels.
                    o.inJustDecodeBounds = false;
                    if (rawSize > maxSize) {
                        scaleBy = (int) (rawSize / maxSize);
                        o.inSampleSize = scaleBy;
                    }

                    // Reading the bounds consumed the stream, so open it again for decoding.
                    inputStream.close();
                    inputStream = this.getContext().getContentResolver().openInputStream(data.getData());

                    this.selectedImage = BitmapFactory.decodeStream(inputStream, null, o);
                    inputStream.close();
                }
            } catch (Exception e) {
                showMessage(R.string.general_error_title, R.string.load_error_body);
            }

        // Handle take picture.
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            // The bitmap comes from the "data" extra of the camera result. Otherwise a cached
            // pick is used.
            Bitmap captured = (data != null && data.getExtras() != null) ? (Bitmap) data.getExtras().get("data") : null;
            this.selectedImage = captured != null ? captured : ImageUtils.loadProfileImage(this.getContext(), true);
        }

        // If picked or taken display in am image view
        if (this.selectedImage != null) {
            this.imageView.setImageBitmap(this.selectedImage);
            // Cached with flag true, so onCreate reloads it and the Save button can promote it.
            ImageUtils.saveProfileImage(this.selectedImage, this.getContext(), true); // Save the pick image
        }

        // Update buttons.
        updateButtonLayout();
    }

    // Save the context when we are being backgrounded.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the picker context in the bundle so it can be restored.
        outState.putString("profile.image.picker.fragment.context", this.pickerContext);
    }
    // endregion Public Methods

    //region Helper Methods
    // =============================================================================================

    // Show the proper buttons based on if we are saving or deleting an images.
    public final void updateButtonLayout() {
        // The count starts at 2 for pick plus update. A camera adds 1 and a hidden update button
        // removes 1. Each visible button gets weight 6/count: 3 buttons get 2 each, 2 buttons get
        // 3, and 1 button gets 6. The pick button's visibility is never changed here.
        int countEnabled = 2;

        // Allow us to hide the camera option if we can't use it.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            takePictureButton.setVisibility(View.VISIBLE);
            countEnabled++;
        } else {
            takePictureButton.setVisibility(View.GONE);
        }

        // If we have a cached image, then we will offer to save the image.  Otherwise, they don't have an image, so we simply allow them to pick or take a photo.
        if (savedImage != null || selectedImage != null) {
            // With a stored image and no pick, the button removes the image, which matches the
            // delete branch of its click handler.
            updateImageButton.setVisibility(View.VISIBLE);

            // If we already have a saved image and it is being removed ("deleted"), show the delete button.
            if (savedImage != null && selectedImage == null)
                updateImageButton.setText(getStringSafe(R.string.remove_capitalized).toUpperCase());
            else
                updateImageButton.setText(getStringSafe(R.string.save_capitalized).toUpperCase());

        } else {
            updateImageButton.setVisibility(View.GONE);
            countEnabled--;
        }

        // Adjust the button widths to reflect that which are being used.
        if (takePictureButton.getVisibility() == View.VISIBLE)
            ((LinearLayout.LayoutParams) takePictureButton.getLayoutParams()).weight = (6 / countEnabled);

        if (updateImageButton.getVisibility() == View.VISIBLE)
            ((LinearLayout.LayoutParams) updateImageButton.getLayoutParams()).weight = (6 / countEnabled);

        if (pickImageButton.getVisibility() == View.VISIBLE)
            ((LinearLayout.LayoutParams) pickImageButton.getLayoutParams()).weight = (6 / countEnabled);

        // If either of the images is current displayed, we hide the "no image" label.
        noImageText.setVisibility((selectedImage != null || savedImage != null) ? View.GONE : View.VISIBLE);
    }
    // endregion Helper Methods

    // region Fields
    // =============================================================================================
    public static final int defaultIndex = 0;

    /**
     * Passed to the event tracker on save or removal, and kept across recreation.
     */
    public String pickerContext;

    public View rootView;
    public Bitmap savedImage, selectedImage;
    public Button pickImageButton, takePictureButton, updateImageButton;
    public ImageView imageView;
    public TextView noImageText;
    // endregion Fields
}
