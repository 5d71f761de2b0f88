/*
 * Lets the user edit a profile (nickname, photo, gender, age, height and weight), each value set
 * from a small dialog. Values are saved to SharedPreferences through the shared editor, and
 * gender, age, height and weight are also handed to ReadSettingData. Height and weight are
 * additionally sent through SettingsDispatch as integer strings. The photo comes either from the
 * camera, which writes to fileUri, or from the gallery; either way it is JPEG-compressed,
 * Base64-encoded and stored under "imageFile", which onResume decodes each time the screen
 * returns. The height and weight dialogs reuse the same three NumberPicker fields and the unit
 * string unitSuffix, so those fields always belong to whichever dialog was opened last.
 */
package com.sytero.gfit;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.sytero.gfit.camera.BitmapUtils;
import com.sytero.gfit.ui.MLRoundedImageView;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout layout_Gender,layout_Age,layout_Height,layout_weight;
    /**
     * Labels that show each confirmed value: for example "Female", a number followed by "yrs",
     * "5.10 ft" or "70.5 kg".
     */
    Button btnGender,btnAge,btnHeight,btnWeight;
    MLRoundedImageView userImage;
    EditText nickName_edtTxt;

    /**
     * unitSuffix holds the unit of the open height or weight dialog ("ft"/"cm" or "kg"/"lbs") and
     * is appended to the label on confirm. weightText holds the weight label text.
     */
    String  unitSuffix,weightText;
    Bitmap bitmap;
    Matrix matrix;
    /**
     * Shared by selectHeight and selectWeight. Each call reassigns them to the new dialog's
     * pickers, and that dialog's listeners read them through these fields rather than through
     * locals.
     */
    NumberPicker npWhole,npFraction,npUnit;
    Dialog finalDialog;

    /**
     * pref reads stored values and editor writes them. Every save here ends with commit, so a pref
     * read that follows sees the new value.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String device_name =  Build.MANUFACTURER;

    TextView Photo_txt;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 100 for
     * camera capture and SELECTED_pic (1) for the gallery pick. MEDIA_TYPE_IMAGE shares the value
     * 1 but is only the file-type argument of getOutputMediaFileUri.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Set by captureImage before the camera starts and read in previewCapturedImage. It survives
     * recreation of the activity through the saved-instance bundle.
     */
    private Uri fileUri; // file url to store image
    private static final int SELECTED_pic = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("User Info");
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        Photo_txt  =(TextView)findViewById(R.id.photo_txt);

        userImage =(MLRoundedImageView)findViewById(R.id.user_image);
        layout_Gender =(LinearLayout)findViewById(R.id.layout_gander);

        layout_Age =(LinearLayout)findViewById(R.id.layout_age);
        layout_Height =(LinearLayout)findViewById(R.id.layout_height);
        layout_weight =(LinearLayout)findViewById(R.id.layout_weight);

        btnGender =(Button)findViewById(R.id.gender_button);
        btnAge =(Button)findViewById(R.id.age_button);
        btnHeight =(Button)findViewById(R.id.height_button);
        btnWeight =(Button)findViewById(R.id.weight_button);

        nickName_edtTxt =(EditText)findViewById(R.id.nickname__edttxt);



        // finish() only schedules the close, so onCreate still goes on to attach the text watcher
        // below.
        if (!isDeviceSupportCamera()) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
            // closes this screen if the device doesn't have a camera
            finish();
        }

        // Persists the nickname on every edit. onTextChanged copies the whole field text into
        // userName, and afterTextChanged, which runs after it for the same edit, writes it under
        // "userNameSave".
        nickName_edtTxt.addTextChangedListener(new TextWatcher() {
            String userName;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userName = nickName_edtTxt.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
                editor.putString("userNameSave", userName);
                editor.commit();

            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path if the activity is recreated while the camera app is in
        // front. Without it, fileUri would be null when the result arrives and
        // previewCapturedImage could not find the photo.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Counterpart of onSaveInstanceState; it restores fileUri before onActivityResult reads
        // it.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        matrix = new Matrix();
        // Shows the saved photo, if any, each time the screen comes back. An empty string means no
        // photo has been saved, so the photo hint text stays visible. Decoding reverses the
        // storage path: Base64 text to JPEG bytes to Bitmap.
        String previouslyEncodedImage = pref.getString("imageFile", "");
        if( !previouslyEncodedImage.equalsIgnoreCase("") ){
            Photo_txt.setVisibility(View.GONE);
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(b, 0, b.length);
            userImage.setImageBitmap(bitmapImage);
        }


        // Paired with GfitApplication.activityPaused in onPause.
        GfitApplication.activityResumed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Each case matches a request code used with startActivityForResult.
        switch (requestCode) {

        case SELECTED_pic:
            // A null result intent shows a toast and starts a fresh instance of this screen on top
            // of the current one. resultCode is not checked in this branch.
            if (data == null) {
                //Display an error
                Toast.makeText(this," image is not selected",Toast.LENGTH_SHORT).show();
                Intent intent =new Intent(UserDetailsActivity.this,UserDetailsActivity.class);
                startActivity(intent);
            }
            else if (data != null) {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, read from the first row of the query.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                // Only put here. It is written together with "imageFile" by the commit below once
                // the picture decodes.
                editor.putString("ImagePath", picturePath);

                cursor.close();


                // Set the Image in ImageView for Previewing the Media. A picture over 1024 pixels
                // a side is sampled down, as a full-size photo can run out of memory; a path that
                // is missing or unreadable decodes to null, and nothing is stored.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, options);
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 1024 + 1;
                options.inJustDecodeBounds = false;
                Bitmap picked = BitmapFactory.decodeFile(picturePath, options);
                if (picked == null) break;
                // The file is compressed to JPEG at quality 20 before Base64 encoding, which keeps
                // the preference string small. The camera path instead uses quality 100 on a
                // bitmap already sampled down.
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                picked.compress(Bitmap.CompressFormat.JPEG, 20, byteStream);
                String encoded = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT  );
                editor.putString("imageFile", encoded);
                editor.commit();

                // Reads the string back from preferences and decodes it, so the preview shows
                // exactly the quality-20 image that onResume will show later.
                String previouslyEncodedImage = pref.getString("imageFile", "");
                if( !previouslyEncodedImage.equalsIgnoreCase("") ){

                    byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(b, 0, b.length);
                    BitmapDrawable image = new BitmapDrawable(decodedByte);
                    userImage.setImageDrawable(image);

                }

            }

            break;


            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                    // RESULT_OK means the camera app has written the photo to fileUri.
                    if (resultCode == RESULT_OK) {
                        // Display the image from a file in ImageView
                        previewCapturedImage();

                    } else if (resultCode == RESULT_CANCELED) {

                        // user cancelled Image capture
                        Toast.makeText(getApplicationContext(),
                                "Cancelled image capture", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // failed to capture image
                        Toast.makeText(getApplicationContext(),
                                "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

        }
    }

    /**
     * Checking device has camera hardware or not
     * */
    private boolean isDeviceSupportCamera() {
        // Returns the PackageManager answer for FEATURE_CAMERA.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Display Captured Image From Bitmap
     */
    private void previewCapturedImage() {
        // Decodes the photo at fileUri at reduced size, rotates it upright from its EXIF
        // orientation, stores the rotated copy as Base64 JPEG under "imageFile" and updates
        // userImage.
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inJustDecodeBounds = true;
            // This bounds-only pass decodes no pixels. It only fills options.outWidth and
            // outHeight, which createBitmap below uses as the size of the region it copies.
            options.inSampleSize = 8;
            BitmapFactory.decodeFile(fileUri.getPath(), options);

            final BitmapFactory.Options options1 = new BitmapFactory.Options();
            // The real decode keeps one pixel in 8 along each side, e.g. a 4000x3000 photo becomes
            // 500x375. An unreadable file makes decodeFile return null, and the next bitmap call
            // then throws NullPointerException, which the catch below handles.
            options1.inSampleSize = 8;

            bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    options1);

            ExifInterface exif = new ExifInterface(
                    fileUri.getPath());

            String orientString = exif
                    .getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal, which leaves the angle at 0.
            int orientation = orientString != null ? Integer
                    .parseInt(orientString)
                    : ExifInterface.ORIENTATION_NORMAL;

            // Only the three plain rotations are mapped: ROTATE_90 gives 90, ROTATE_180 gives 180
            // and ROTATE_270 gives 270. Every other orientation keeps 0.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;

            Matrix matrix = new Matrix();
            // The rotation pivots on the bitmap centre. createBitmap then returns a new bitmap
            // whose sides swap for 90 and 270, e.g. 500x375 becomes 375x500.
            matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    options.outWidth, options.outHeight, matrix, true);

            //converting image to string
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String encoded =  Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            //put String to SharedPreference
            editor.putString("imageFile", encoded);
            editor.commit();


            //Retrieve the String from SharedPreference
            String previouslyEncodedImage = pref.getString("imageFile", "");
            if( !previouslyEncodedImage.equalsIgnoreCase("") ){

                byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                Bitmap bitmapImagePreview = BitmapFactory.decodeByteArray(b, 0, b.length);
                userImage.setImageBitmap(bitmapImagePreview);


            }

            // This shows the sampled bitmap straight from the file and replaces the preview set
            // just above. The rotated copy stays in preferences and is what onResume shows on the
            // next return.
            userImage.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            // Both exceptions are only printed, and the method returns without further steps.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id. R.id.user_image opens the photo source dialog; the other ids open
        // the matching value picker.
        switch (v.getId()){
            case R.id.layout_gander:
                selectGender();
                break;
            case R.id.layout_age:
                selectAge();
                break;
            case R.id.layout_height:
                selectHeight();
                break;

            case R.id.layout_weight:
                selectWeight();
                break;
            case R.id.user_image:
                imageSelector();
                break;


        }

    }
    public void imageSelector(){
        // Title-less dialog with a transparent background offering camera, gallery or cancel.
        // Every choice closes the dialog first.
        final Dialog dialog = new Dialog(UserDetailsActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_camera);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button takePhotoButton = (Button) dialog.findViewById(R.id.dialog_takepicture);
        Button chooseAlbumButton = (Button) dialog.findViewById(R.id.dialog_chooseAlbum);
        Button cancel_btn =(Button)dialog.findViewById(R.id.dialog_cancel);
        // Bound to dialog_takepicture; it starts captureImage.
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                captureImage();


            }
        });

        // Bound to dialog_chooseAlbum; it opens the image picker.
        chooseAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // ACTION_PICK over external images. The result comes back to onActivityResult
                // under SELECTED_pic.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, SELECTED_pic);

            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        dialog.show();
    }
    /**
     * Capturing Camera Image will launch camera app request image capture
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target path must be stored before launching, because the camera writes to
        // EXTRA_OUTPUT and previewCapturedImage reads that file through fileUri rather than from
        // the result intent.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Extra keys asking for the front camera. A camera app that does not read these keys opens
        // its default camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);

        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        // Delegates to BitmapUtils.getOutputMediaFile, not to the private method of the same name
        // in this class.
        return Uri.fromFile(BitmapUtils.getOutputMediaFile(type));
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                "/sdcard/",
                "Gfit Camera");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder cannot be created.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE yields a file; any other type returns null. The name is "IMG_"
        // plus a time stamp to the second, so two calls within the same second give the same path.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    public void selectAge(){
        final Dialog finalDialog = new Dialog(UserDetailsActivity.this);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_agepicker);
        // Age picker ranging from 5 to 100, starting at the stored "currenAgeValue", or 20 if
        // nothing is stored.
        final NumberPicker agePicker  = (NumberPicker)finalDialog.findViewById(R.id.numberpickerAge);
        agePicker.setMinValue(5);
        agePicker.setMaxValue(100);
        int value = pref.getInt("currenAgeValue",20);
        agePicker.setValue(value);
        agePicker.setWrapSelectorWheel(true);
        agePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button dialogConfirm = (Button)finalDialog.findViewById(R.id.dialogConfirm);
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On confirm, the age is stored as an int in preferences and passed as a string to
                // ReadSettingData.
                int ageValue =  agePicker.getValue();
                editor.putInt("currenAgeValue",ageValue);
                editor.commit();


                ReadSettingData.saveAgeSettingData(UserDetailsActivity.this, Integer.toString(ageValue));

                // The label reads CommonDataArea.age_Value, not ageValue, so it shows whatever
                // that field holds after saveAgeSettingData returns. For example, a value of 25
                // shows "25yrs".
                btnAge.setText(Integer.toString(CommonDataArea.age_Value)+"yrs");

                if(!CommonDataArea.sppConnected) {
                    finalDialog.cancel();
                }
                finalDialog.cancel();

            }
        });
        Button dialogcancel=(Button)finalDialog.findViewById(R.id.dialogcancel);
        dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }
    public void selectHeight(){

        final Dialog finalDialog = new Dialog(UserDetailsActivity.this);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        finalDialog.setContentView(R.layout.custom_dilog_heightpicker);

        npWhole = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget);
        npFraction = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget1);
        npUnit = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget2);

        Button btndone = (Button) finalDialog.findViewById(R.id.btn_datepicker_done);

        // Stored defaults are 5 and 10 with unit 0, i.e. 5 ft 10 in.
        int wholeValue= pref.getInt("footHR",5);
        // This value is set before any range is given, so it is set again below once the unit's
        // range is applied.
        npWhole.setValue(wholeValue);
        npWhole.setWrapSelectorWheel(true);
        npWhole.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int fractionValue = pref.getInt("footmim",10);
        npFraction.setValue(fractionValue);
        npFraction.setWrapSelectorWheel(true);
        npFraction.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npUnit.setMinValue(0);
        npUnit.setMaxValue(1);
        int unitValue = pref.getInt("footState",0);
        npUnit.setValue(unitValue);
        npUnit.setDisplayedValues(new String[]{"ft", "cm"});
        npUnit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        unitSuffix=" ";

        // Unit 0 is feet, with feet 3 to 8 and inches 0 to 11. Unit 1 is centimetres, 90 to 240,
        // with one decimal digit 0 to 9.
        if (npUnit.getValue() == 0) {
            unitSuffix = "ft";
            npWhole.setMinValue(3);
            npWhole.setMaxValue(8);
            npWhole.setValue(wholeValue);
            npFraction.setMinValue(0);
            npFraction.setMaxValue(11);
            npFraction.setValue(fractionValue);
        } else {
            unitSuffix = "cm";
            npWhole.setMinValue(90);
            npWhole.setMaxValue(240);
            npWhole.setValue(wholeValue);
            npFraction.setMinValue(0);
            npFraction.setMaxValue(9);
            npFraction.setValue(fractionValue);
        }
        // Switching units only changes the ranges and unitSuffix; numbers are not converted. The
        // pickers move an out-of-range value to the nearest bound, so 5 ft switched to cm shows
        // 90.
        npUnit.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    unitSuffix = "ft";
                    npWhole.setMinValue(3);
                    npWhole.setMaxValue(8);
                    npFraction.setMinValue(0);
                    npFraction.setMaxValue(11);
                } else {
                    unitSuffix = "cm";
                    npWhole.setMinValue(90);
                    npWhole.setMaxValue(240);
                    npFraction.setMinValue(0);
                    npFraction.setMaxValue(9);
                }

            }

        });

        // Closes the dialog without saving anything.
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();

            }
        });

        Button btnconfirm = (Button) finalDialog.findViewById(R.id.btn_datepicker_confirm);

        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int feetAndInches =0,height_setting = 0,whole=0,fraction=0,unit=0;
                whole=npWhole.getValue();
                fraction=npFraction.getValue();
                unit =npUnit.getValue();

                // All three picker positions are stored, so the next opening of the dialog
                // restores the same unit and values.
                editor.putInt("footHR",whole);
                editor.putInt("footmim",fraction);
                editor.putInt("footState",unit);
                editor.commit();

                feetAndInches= (npWhole.getValue()*100 + fraction);
                // The label is whole part, dot, second picker and unit, e.g. "5.10 ft" or "175.5
                // cm". The same string goes to ReadSettingData.
                String heightUpdate =npWhole.getValue()+"."+npFraction.getValue()+ " " +unitSuffix;
                btnHeight.setText(heightUpdate);

                ReadSettingData.saveHeightSettingData(UserDetailsActivity.this, heightUpdate);
                // Feet mode sends feet times 100 plus inches, so 5 ft 10 in sends 510. Centimetre
                // mode sends hundredths of a foot, so 183 cm gives 183 / 30.48 = 6.004, times 100
                // is 600.4, which truncates to 600.
                if (npUnit.getValue() == 0) {
                    SettingsDispatch.Height(UserDetailsActivity.this, String.valueOf(feetAndInches));
                } else {
                    // centimetres converted to feet, sent as hundredths
                    height_setting = (int) ((float) ((npWhole.getValue() + fraction / 100) / 30.48) * 100.0F);
                    SettingsDispatch.Height(UserDetailsActivity.this, String.valueOf(height_setting));
                }
                finalDialog.cancel();

            }
        });

        finalDialog.show();

    }

    public void selectGender(){
        // The currently stored CommonDataArea.Gender is highlighted in orange, and the other
        // button is drawn in black.
        final Dialog dialog = new Dialog(UserDetailsActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_gender);
        final Button buttonMale = (Button) dialog.findViewById(R.id.dialog_male);
        final Button buttonFemale = (Button) dialog.findViewById(R.id.dialog_female);

        if("Male".equals(CommonDataArea.Gender)){
            buttonMale.setTextColor(Color.parseColor("#FF7612"));
            buttonMale.setAlpha(0.99F);
            buttonFemale.setTextColor(Color.parseColor("#000000"));
        }
        if("Female".equals(CommonDataArea.Gender)){
            buttonFemale.setTextColor(Color.parseColor("#FF7612"));
            buttonFemale.setAlpha(0.99F);
            buttonMale.setTextColor(Color.parseColor("#000000"));
        }

        // A choice updates the shared CommonDataArea.Gender, saves it through ReadSettingData,
        // sets the label, recolours both buttons and closes the dialog.
        buttonFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonMale.setAlpha(0.3F);
                btnGender.setText(" ");
                buttonFemale.setAlpha(0.99F);

                CommonDataArea.Gender="Female";
                ReadSettingData.saveGenderSettingData(UserDetailsActivity.this, "Female");
                btnGender.setText("Female");
                buttonMale.setTextColor(Color.parseColor("#000000"));
                buttonFemale.setTextColor(Color.parseColor("#FF7612"));

                dialog.cancel();

            }
        });
        buttonMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonFemale.setAlpha(0.3F);
                btnGender.setText(" ");
                CommonDataArea.Gender="Male";
                ReadSettingData.saveGenderSettingData(UserDetailsActivity.this, "Male");
                btnGender.setText("Male");

                buttonMale.setAlpha(0.99F);
                buttonFemale.setTextColor(Color.parseColor("#000000"));
                buttonMale.setTextColor(Color.parseColor("#FF7612"));
                dialog.cancel();

            }
        });

        dialog.show();
    }


    public void selectWeight() {

        final Dialog finalDialog = new Dialog(UserDetailsActivity.this);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_weightpicker);

        npWhole = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget);
        npFraction = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget1);
        npUnit = (NumberPicker)finalDialog.findViewById(R.id.numberpickerTarget2);

        Button btndone = (Button)finalDialog.findViewById(R.id.btn_datepicker_done);

        // Stored defaults are 55, with decimal 0 and unit 0 (kg).
        int wholeValue= pref.getInt("wtHR",55);
        npWhole.setValue(wholeValue);

        npFraction.setWrapSelectorWheel(true);
        npUnit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npFraction.setMinValue(0);
        npFraction.setMaxValue(10);
        int fractionValue = pref.getInt("wtmim",0);
        npFraction.setValue(fractionValue);
        npFraction.setWrapSelectorWheel(true);
        npFraction.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        npUnit.setMinValue(0);
        npUnit.setMaxValue(1);
        int unitValue = pref.getInt("wtState",0);
        npUnit.setValue(unitValue);
        npUnit.setDisplayedValues(new String[]{"kg", "lbs"});
        npUnit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        unitSuffix=" ";
        // Kilograms range from 15 to 200 and pounds from 33 to 440. The second picker offers 0 to
        // 10 in both units.
        if (npUnit.getValue() == 0) {
            unitSuffix = "kg";
            npWhole.setMinValue(15);
            npWhole.setMaxValue(200);
            npWhole.setValue(wholeValue);

            npFraction.setMinValue(0);
            npFraction.setMaxValue(10);
            npFraction.setValue(fractionValue);

        } else {
            unitSuffix = "lbs";
            npWhole.setMinValue(33);
            npWhole.setMaxValue(440);
            npWhole.setValue(wholeValue);

            npFraction.setMinValue(0);
            npFraction.setMaxValue(10);
            npFraction.setValue(fractionValue);

        }
        // As in selectHeight, only the ranges and suffix change. An out-of-range value moves to
        // the nearest bound, so 300 lbs switched to kg shows 200.
        npUnit.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    unitSuffix = "kg";
                    npWhole.setMinValue(15);
                    npWhole.setMaxValue(200);
                    npFraction.setMinValue(0);
                    npFraction.setMaxValue(10);
                } else {
                    unitSuffix = "lbs";
                    npWhole.setMinValue(33);
                    npWhole.setMaxValue(440);
                    npFraction.setMinValue(0);
                    npFraction.setMaxValue(10);
                }

            }

        });

        // Label text built when the dialog opens; confirm rebuilds it from the current picker
        // values.
        weightText = npWhole.getValue() + "."
                + npFraction.getValue() + " " + unitSuffix;

        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();

            }
        });

        Button btnconfirm = (Button)finalDialog.findViewById(R.id.btn_datepicker_confirm);

        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int whole=0,fraction=0,unit=0,wholeWeight;

                whole=npWhole.getValue();
                fraction=npFraction.getValue();
                unit =npUnit.getValue();

                // Stores the three picker positions so the next opening restores them.
                editor.putInt("wtHR",whole);
                editor.putInt("wtmim",fraction);
                editor.putInt("wtState",unit);
                int valueWeight = npWhole.getValue();
                editor.commit();



                wholeWeight=npWhole.getValue();

                weightText = npWhole.getValue() + "."
                        + npFraction.getValue() + " " + unitSuffix;
                // The label and the ReadSettingData value read, for example, "70.5 kg".
                btnWeight.setText(weightText);
                String weightKg =npWhole.getValue()+"."+npFraction.getValue();

                ReadSettingData.saveWeightSettingData(UserDetailsActivity.this, weightText);
                // Kilogram mode sends pounds rounded down: 70 kg with second picker 5 gives 154.0
                // + 1.1, sent as 155. Pound mode sends wholeWeight, the whole pounds.
                if (npUnit.getValue() == 0) {
                    // kilograms converted to pounds
                    int pounds = (int) ((npWhole.getValue() * 2.2) + (npFraction.getValue() * 0.220462));
                    SettingsDispatch.Weight(UserDetailsActivity.this, String.valueOf(pounds));
                } else {
                    SettingsDispatch.Weight(UserDetailsActivity.this, String.valueOf(wholeWeight));
                }


                // Closes the dialog once the values are stored and dispatched.
                finalDialog.cancel();

            }
        });

        finalDialog.show();

    }


}
