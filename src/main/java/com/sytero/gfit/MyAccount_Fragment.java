/*
 * Shows and edits a user's profile (name, email, birth date, gender, height, weight and picture)
 * and sends it to the remote onboarding service. Values pass through the default
 * SharedPreferences. onResume fills the views from stored keys, the picker dialogs and image
 * handlers write keys as the user changes them, and saveData writes the form back after a
 * successful update. The picture comes from the camera (captureImage, then onActivityResult, then
 * previewImage) or from the gallery, and its path is kept under the dpimagepath key and
 * downsampled toward 400 px on each resume. The height and weight dialogs share the number-picker
 * fields and mUnitsString, converting values in place when the unit picker flips, and a 200
 * response from CoveOnboarding.updateUser is reported to the host through
 * OnUpdateFragmentInteractionListener.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.UpdateUserReq;
import com.renvaria.coveaccess.onboarding.model.UpdateUserRes;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;
import com.sytero.gfit.camera.BitmapUtils;
import com.sytero.gfit.ui.MLRoundedImageView;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener for the gender, height, weight and birth-date row layouts;
 * onClick dispatches them by view id.
 */
public class MyAccount_Fragment extends Fragment implements View.OnClickListener {
    TextView Photo_txt;
    LinearLayout layout_Gender, layout_Height, layout_weight,mLayout_dob;
    Button btnGender, btnHeight, btnWeight,mRegister,mPhoneNumber;
    EditText mDob,mName,mEmail;
    MLRoundedImageView userImage;
    Calendar myCalendar;
    /**
     * Rebound each time a dialog opens: npFT, np1Inch and np3Type belong to the height dialog,
     * while np2Type is the weight dialog's unit picker.
     */
    NumberPicker npFT, np1Inch, np2Type, np3Type;
    /**
     * Weight pickers, rebound by selectWeight; npKG holds the whole part and np1grm the single
     * tenth digit, in kg or lbs by np2Type.
     */
    NumberPicker npKG, np1grm;
    /**
     * Unit suffix shared by both dialogs; whichever setMinMax method ran last decides it, and the
     * confirm handlers append it to the text they show and store.
     */
    String mUnitsString;
    Matrix matrix;
    Bitmap bitmap;
    DownloadImageTask downloadImageTask;
    String savedName,savedEmail,savedDob,savedPhoneNumber,savedGender,savedHeight,savedWeight;
    AlertDialog.Builder alt_dilog;
    ProgressBar mProgressBar;
    private String mMobileNumber;
    public UserByPhoneNumberRes userByPhoneNumberResL = null;
    private static final String MOBILE_NUMBER = "mobileNumber";
    private static final String USER_INFO = "userInfo";
    /**
     * One editor is reused by every handler, so each apply or commit also flushes any puts other
     * handlers left pending.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    UserByPhoneNumberRes userByPhoneNumberRes;
    /**
     * Saved in onSaveInstanceState so previewImage can still find the photo if the activity is
     * recreated while the camera app is in front.
     */
    private Uri fileUri; // file url to store image/video
    /**
     * The file handed to the update request; previewImage and imagedefaultselection point it at
     * the app-private copy, and updateUser points it at the stored path when one exists.
     */
    File profileImageFile=null;
    /**
     * Mirrors the dpimagepath key; it stays null until a picture is chosen or updateUser reads the
     * key back.
     */
    String imagepath = null;
    /**
     * Request codes let onActivityResult tell a camera result (100) from a gallery pick
     * (SELECTED_pic, 1).
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**回调码 */
    private static final int SELECTED_pic = 1;
    /**
     * Passed to BitmapUtils.getOutputMediaFile; it shares the value 1 with SELECTED_pic but is
     * never used as a request code.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    protected File selFile;

    /**
     * Name of the app-private JPEG copy written by previewImage and the gallery branch;
     * imagedefaultselection writes the same name as a literal, so each overwrites the other.
     */
    private String profile_name = "_profile_img.jpg";

    private static final int PERMISSION_REQUEST_CODE = 1110;
    private OnUpdateFragmentInteractionListener mListener;

    /**
     * Packs the number and user record into the arguments bundle so they survive fragment
     * re-creation; putSerializable requires the record type to be Serializable.
     */
    public static MyAccount_Fragment newInstance(String mobileNumber, UserByPhoneNumberRes userInfo) {
        MyAccount_Fragment fragment = new MyAccount_Fragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, mobileNumber);
        args.putSerializable(USER_INFO, userInfo);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, because updateUser's success path calls mListener
        // directly.
        if (context instanceof OnUpdateFragmentInteractionListener) {
            mListener = (OnUpdateFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_details_fragement, container, false);


        userImage = (MLRoundedImageView) view.findViewById(R.id.user_image);
        layout_Gender = (LinearLayout) view.findViewById(R.id.layout_gander);
        layout_Height = (LinearLayout) view.findViewById(R.id.layout_height);
        layout_weight = (LinearLayout) view.findViewById(R.id.layout_weight);
        mLayout_dob = (LinearLayout) view.findViewById(R.id.layout_dob_id);
        btnGender = (Button) view.findViewById(R.id.gender_button);
        btnHeight = (Button) view.findViewById(R.id.height_button);
        btnWeight = (Button) view.findViewById(R.id.weight_button);
        mName = (EditText) view.findViewById(R.id.nickname__edttxt);
        mPhoneNumber = (Button) view.findViewById(R.id.phoneNmumber);
        mEmail = (EditText) view.findViewById(R.id.email_id);
        mDob = (EditText) view.findViewById(R.id.dob_id_edtxt);
        mRegister= (Button) view.findViewById(R.id.register);

        myCalendar = Calendar.getInstance();
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        // An AsyncTask can execute only once, so a fresh instance is built with each new view.
        downloadImageTask = new DownloadImageTask();
        alt_dilog = new AlertDialog.Builder(getActivity());

        // fileUri is restored here, again below, and in onViewStateRestored and onActivityCreated;
        // any one of them is enough for previewImage.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fileUri = savedInstanceState.getParcelable("file_uri");

        }
        // Keeps this fragment object, and so fields such as fileUri and mListener's target, across
        // activity recreation from configuration changes.
        this.setRetainInstance(true);

        // device support camera (test on device)
        if (!isDeviceSupportCamera()) {
            // Device doesn't have camera
            Toast.makeText(getActivity(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
        }

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fileUri = savedInstanceState.getParcelable("file_uri");

        }
        this.setRetainInstance(true);
        // The shared layout's submit button is relabelled, and its click runs updateUser.
        mRegister.setText("Update");

        layout_Gender.setOnClickListener(this);
        layout_Height.setOnClickListener(this);
        layout_weight.setOnClickListener(this);
        mLayout_dob.setOnClickListener(this);
        // The date field opens the picker through its own listener, and its row layout opens the
        // same picker through onClick.
        mDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectdatePickerDilog();
            }
        });


        mRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateUser();

            }
        });
        // userName is captured in onTextChanged and saved in afterTextChanged under userNameSave,
        // a key separate from the username key that saveData writes and onResume reads.
        mName.addTextChangedListener(new TextWatcher() {
            String userName;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userName = mName.getText().toString();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                editor.putString("userNameSave", userName);
                editor.apply();
            }
        });
        // The shared builder is reconfigured on each click and shows a new dialog; confirming
        // opens RegisterPhoneNumber with the shown number under the mobilenumber extra.
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alt_dilog.setTitle("Reset Phone Number");
                alt_dilog.setMessage("Do you want to reset phone number? ");
                alt_dilog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        Intent i = new Intent(getActivity(), RegisterPhoneNumber.class);
                        bundle.putString("mobilenumber", mPhoneNumber.getText().toString());
                        i.putExtras(bundle);
                        startActivity(i);
                        dialog.cancel();
                    }
                });
                alt_dilog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alt_dilog.setCancelable(false);
                alt_dilog.show();
            }
        });

        // Validation only shows a toast when focus leaves the field; updateUser still sends
        // whatever text is present.
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(!isValidEmaillId(mEmail.getText().toString().trim())){
                        Toast.makeText(getActivity(), "Invalid Email Address.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelector();
            }
        });

        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onViewStateRestored( Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);


        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fileUri  = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }


    /**
     * Builds the request from the current view text, so gender carries any trailing space
     * selectGender added and the birth date is in the yyyy-MM-dd form the date picker writes.
     */
    public void updateUser(){
        if(new UpdateUserReq() != null){
            final UpdateUserReq userReq = new UpdateUserReq();

            userReq.setName(mName.getText().toString());
            userReq.setBirthDate(mDob.getText().toString());
            userReq.setEmailId(mEmail.getText().toString());
            userReq.setGender(btnGender.getText().toString());
            userReq.setBleId("12:12:12:12:12:12");
            userReq.setDeviceID("564344332434");
            userReq.setCloveDeviceBleId("12:12:12:12:12:12");
            // A stored picture path is used when present; otherwise the bundled default image is
            // written to app storage and sent, so the request gets a file either way.
            imagepath = pref.getString("dpimagepath",null);
            if (imagepath != null) {
                profileImageFile = new File(imagepath);
                Log.w("image Path ...", profileImageFile.toString());
                userReq.setDpFile(profileImageFile);
            } else {
                imagedefaultselection();
                userReq.setDpFile(profileImageFile);
            }

            // Results arrive through the listener: only code 200 counts as success, which saves
            // the form locally and notifies the host, while other codes and onError only show a
            // toast.
            CoveOnboarding.updateUser(userReq, new CoveApiListener<UpdateUserRes, CoveApiErrorModel>() {
                @Override
                public void onSuccess(UpdateUserRes response) {

                    if (response.getCode() == 200) {
                        Toast.makeText(getActivity(), "successfully updated", Toast.LENGTH_SHORT).show();
                        saveData();
                        mListener.onUpdateSuccess();
                    } else {
                        Toast.makeText(getActivity(), " Failed update ", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(CoveApiErrorModel errorModel) {
                    Toast.makeText(getActivity(), " Failed ErrorModel update ", Toast.LENGTH_SHORT).show();
                  }
            });
        }
    }

    /**
     * Writes the form under the keys onResume reads back, so the next resume shows the submitted
     * values; a null imagepath removes the dpimagepath key, as SharedPreferences.Editor does for
     * null strings.
     */
    public void saveData() {
       editor.putString("username", mName.getText().toString());
        editor.putString("Email_id", mEmail.getText().toString());
        editor.putString("dateofbirth", mDob.getText().toString());
        editor.putString("user_phoneNo", mPhoneNumber.getText().toString());
        editor.putString("user_Gender", btnGender.getText().toString());
        editor.putString("dpimagepath", imagepath);
        editor.apply();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including returns from the camera, gallery or phone screen, and
        // replaces any unsaved typing with the stored values.
        super.onResume();
        matrix = new Matrix();
        // An empty default means no picture is stored; a stored path is decoded afresh at reduced
        // size each time.
        String profileUrl = pref.getString("dpimagepath","");
        if (!profileUrl.equalsIgnoreCase("")) {
            selFile = new File(profileUrl);
            Bitmap bitmap_picture = decodeFiletoBitmap(selFile);
            userImage.setImageBitmap(bitmap_picture);
        }
        savedName = pref.getString("username", "");
        savedEmail = pref.getString("Email_id", "");
        savedDob = pref.getString("dateofbirth", "");
        savedPhoneNumber = pref.getString("user_phoneNo", "");
        // These literal defaults are shown until the gender, height and weight dialogs store their
        // own text.
        savedGender = pref.getString("user_Gender", "Male");
        savedHeight = pref.getString("height_txt", "5.10FT");
        savedWeight = pref.getString("weight_txt", "55CM");
        if (savedName != null) {
            mName.setText(savedName);
        }
        if (savedEmail != null) {
            mEmail.setText(savedEmail);
        }
        if (savedDob != null) {
            mDob.setText(savedDob);
        }
        if (savedPhoneNumber != null) {
            mPhoneNumber.setText(savedPhoneNumber);
        }
        if (savedGender != null) {
            btnGender.setText(savedGender);
        }

        if (savedWeight != null) {
            btnWeight.setText(savedWeight);
        }
        if (savedHeight != null) {
            btnHeight.setText(savedHeight);
        }

        // Paired with activityPaused in onPause.
        GfitApplication.activityResumed();
    }
    @Override
    public void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }


    /**
     * Opens a date picker that starts at today and is limited to 1 January 1950 through now, then
     * writes the pick into the birth-date field.
     */
    void selectdatePickerDilog() {

        final Calendar mcurrentDate = Calendar.getInstance();
        final Calendar minDate = Calendar.getInstance();
        final int mYear = mcurrentDate.get(Calendar.YEAR);
        final int mMonth = mcurrentDate.get(Calendar.MONTH);
        final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based; seconds and milliseconds are not set and keep the values
        // from getInstance.
        minDate.set(1950, Calendar.JANUARY, 01, 00, 00);
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                mcurrentDate.set(Calendar.YEAR, selectedYear);
                mcurrentDate.set(Calendar.MONTH, selectedMonth);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, selectedDay);

                // Locale.US keeps the digits ASCII; for example, year 1990, month index 4 and day
                // 7 give 1990-05-07.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                mDob.setText(sdf.format(mcurrentDate.getTime()));

            }
        }, mYear, mMonth, mDay);

        mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.setTitle("DATE PICKER ");
        mDatePicker.show();

    }


    /**
     * Checking device has camera hardware or not
     */
    private boolean isDeviceSupportCamera() {
        // FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a
        // front camera takes the warning path.
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four row layouts registered in onCreateView; any other view using this
        // listener falls through with no action.
        switch (v.getId()) {

           case R.id.layout_gander:
                selectGender();
                break;
            case R.id.layout_height:
                selectHeight();
                break;

            case R.id.layout_weight:
                selectWeight();
                break;
            case R.id.layout_dob_id:
                selectdatePickerDilog();
                break;
        }
    }

    /**
     * Displaying captured image/video on the screen
     * */
    private void previewImage() {
        // Runs after a successful capture; fileUri must still hold the Uri built in captureImage,
        // which is why it is saved and restored across recreation.
        try {

            String path = fileUri.getPath();
            selFile = new File(path);
            imagepath = path;
            // The camera file's path is stored before decoding, so it stays set even if the decode
            // or the copy below fails.
            editor.putString("dpimagepath", imagepath);
            editor.apply();
            Bitmap bitmap_picture = decodeFiletoBitmap(selFile);
            userImage.setImageBitmap(bitmap_picture);

            // A quality-70 JPEG copy goes to app-private storage and becomes profileImageFile,
            // while dpimagepath keeps pointing at the camera file that updateUser reads back.
            FileOutputStream outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap_picture.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            bitmap_picture.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            outputStream.flush();
            outputStream.close();
            byte[] b = bytes.toByteArray();
            profileImageFile = new File(getActivity().getFilesDir() + "/" + profile_name);

        } catch (Exception e) {
            // Any failure, including a null Uri or a null decoded bitmap, is only printed, and the
            // image view keeps whatever it already showed.
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * power-of-two sample size chosen to bring the longer side near 400 px.
     */
    public static Bitmap decodeFiletoBitmap(File file) {
        final int DESIREDWIDTH = 400;
        final int DESIREDHEIGHT = 400;


        Bitmap decodedBitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The file is opened twice because the bounds pass consumes the first stream.
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // The exponent is log(400 / longer side) / log(0.5), rounded. A 4000 px side gives
            // about 3.32, so scale 8 and roughly 500 px; 1000 px gives 1.32, so scale 2; 500 px
            // rounds to 0, so scale 1.
            if (o.outHeight > DESIREDHEIGHT || o.outWidth > DESIREDWIDTH) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(DESIREDWIDTH
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(file);
            decodedBitmap = BitmapFactory.decodeStream(fis2, null, o2);
            fis2.close();
        } catch (IOException e) {
            // an unreadable file yields a null bitmap
        }
        // Returns null when the file can't be read or decoded.
        return decodedBitmap;
    }
    /**
     * Writes the bundled default picture as a 70 % JPEG into app storage and points
     * profileImageFile at it, so an update always has a picture to send.
     */
    public void imagedefaultselection() {
        try{
            FileOutputStream outputStream = getActivity().openFileOutput("_profile_img.jpg", Context.MODE_PRIVATE);
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.photo);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            bm.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            profileImageFile = new File(getActivity().getFilesDir() + "/" + "_profile_img.jpg");
        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers camera, gallery or cancel; a choice continues in captureImage or in onActivityResult
     * under SELECTED_pic.
     */
    public void imageSelector() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_camera);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button dialog_takephoto = (Button) dialog.findViewById(R.id.dialog_takepicture);
        Button dialog_fromalbum = (Button) dialog.findViewById(R.id.dialog_chooseAlbum);
        Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialog_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                captureImage();
            }
        });
        dialog_fromalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                //导入相册
                Intent choice = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(choice, SELECTED_pic);
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /*
  * Capturing Camera Image will lauch camera app requrest image capture
  */
    private void captureImage() {

        // EXTRA_OUTPUT makes the camera app write the full image to fileUri instead of returning a
        // thumbnail, so previewImage reads the file rather than the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // These front-camera keys are plain string extras; whether a camera app reads them is up
        // to that app.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    /**
     * Builds a file Uri for a new media file of the given type
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(BitmapUtils.getOutputMediaFile(type));
    }
    /*
     * Shows a message with OK and Cancel buttons.
     */
    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch checks only whether data is null, not resultCode; the camera branch
        // goes by resultCode alone.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //判断是否是从相册选择数据，是则加载图片并显示
            case SELECTED_pic:
                if (data == null) {
                    Toast.makeText(getActivity(), " image is not selected",Toast.LENGTH_SHORT).show();
                } else if (data != null) {

                    try {
                        Uri uri = data.getData();

                        // The DATA column gives a filesystem path. A null cursor or a null path
                        // throws NullPointerException, which shows the alert, and any other
                        // exception is dropped silently.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        String ImagesPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        editor.putString("ImagePath", ImagesPath);
                        cursor.close();

                        //This Skeliton is to convert the SElected image as bitmap to save in local and show it in preview
                        selFile = new File(ImagesPath);
                        imagepath = ImagesPath;
                        editor.putString("dpimagepath", imagepath);
                        editor.apply();
                        Bitmap bitmap = decodeFiletoBitmap(selFile);
                        userImage.setImageBitmap(bitmap);
                        FileOutputStream outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
                        outputStream.flush();
                        outputStream.close();

                    } catch (NullPointerException e) {

                        Utility.displayAlert(getActivity(),"Image Selected "," image selected not saved in phone");
                    } catch (Exception e) {

                    }

                }
                break;

            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                // RESULT_OK means the camera app wrote to fileUri, so previewImage can load it.
                if (resultCode == Activity.RESULT_OK) {
                    previewImage();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled Image capture

                    Toast.makeText(getActivity(),
                            "Cancelled image capture", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // failed to capture image
                    Toast.makeText(getActivity(),
                            "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * Picks an age from 5 to 100, defaulting to 20, stores it under currenAgeValue with a
     * synchronous commit, and passes it as text to ReadSettingData.
     */
    public void selectAge() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_agepicker);
        final NumberPicker numberpicker = (NumberPicker) dialog.findViewById(R.id.numberpickerAge);
        numberpicker.setMinValue(5);
        numberpicker.setMaxValue(100);
        int curentAge = pref.getInt("currenAgeValue", 20);
        numberpicker.setValue(curentAge);
        numberpicker.setWrapSelectorWheel(true);
        numberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogConfirm);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = numberpicker.getValue();
                editor.putInt("currenAgeValue", value);
                editor.commit();
                ReadSettingData.saveAgeSettingData(getActivity(), Integer.toString(value));
                String age = Integer.toString(CommonDataArea.age_Value);
                if (CommonDataArea.sppConnected == false) {
                    dialog.cancel();
                }
                dialog.cancel();
            }
        });
        Button dialog_cancel = (Button) dialog.findViewById(R.id.dialogcancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Feet mode ranges from 3 to 7 ft and 0 to 11 in; cm mode ranges from 90 to 240 with a 0 to 9
     * tenth. mUnitsString is set to match.
     */
    private void setMinMaxHeight(boolean isFeet) {
        if (isFeet) {
            mUnitsString = "ft";
            npFT.setMinValue(3);
            npFT.setMaxValue(7);
            np1Inch.setMinValue(0);
            np1Inch.setMaxValue(11);
        } else {
            mUnitsString = "cm";
            npFT.setMinValue(90);
            npFT.setMaxValue(240);
            np1Inch.setMinValue(0);
            np1Inch.setMaxValue(9);
        }
    }

    /**
     * Shows the height dialog with a whole-part picker, a sub-unit picker and an ft/cm unit
     * picker. Flipping the unit converts the shown value, and confirming stores the picks, shows
     * the text and sends the height in hundredths of a foot.
     */
    public void selectHeight() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_heightpicker);
        npFT = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        np1Inch = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        np3Type = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);

        // With nothing stored, the dialog opens at 5 ft 7 in in feet mode (footState 0).
        int footValue = pref.getInt("footFT", 5);
        npFT.setWrapSelectorWheel(true);
        npFT.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int footInch = pref.getInt("footInch", 7);
        np1Inch.setWrapSelectorWheel(true);
        np1Inch.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np3Type.setMinValue(0);
        np3Type.setMaxValue(1);
        int footState = pref.getInt("footState", 0);
        np3Type.setValue(footState);
        np3Type.setDisplayedValues(new String[]{"ft", "cm"});
        np3Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mUnitsString = " ";
        // Ranges are set before the stored values, because NumberPicker clamps setValue to the
        // current range.
        setMinMaxHeight(np3Type.getValue() == 0);

        npFT.setValue(footValue);
        np1Inch.setValue(footInch);

        np3Type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            int ht1, ht2;
            double totHt, totHtFt;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Values are read before setMinMaxHeight changes the ranges, since narrowing a
                // range clamps the current value.
                ht1 = npFT.getValue();
                ht2 = np1Inch.getValue();
                if (picker.getValue() == 0) {
                    // ON(0)-Feet-Inches
                    setMinMaxHeight(true);

                    // The old value is read as cm plus a tenth; for example, 170.2 / 30.48 ≈ 5.584
                    // gives 5 ft, and 0.584 × 12 + 0.5 ≈ 7.5 truncates to 7 in.
                    totHt = ht1 + (ht2 / 10.0);

                    // Get in Feet (30.48 cm = 12 inches = 1 ft)
                    totHtFt = totHt / 30.48;

                    ht1 = (int) totHtFt;

                    // remaining fraction of a foot in inches
                    ht2 = (int) (1 * ((totHtFt - ht1) * 12) + 0.5);

                    // Rounding can reach 12 inches, which carries into the next foot.
                    if (ht2 >= 12) {
                        ht1++;
                        ht2 = 0;
                    }
                } else {
                    // ON(1)-CM
                    setMinMaxHeight(false);

                    // The old value is read as feet and inches; for example, 5 ft 7 in is 67 in ×
                    // 2.54 = 170.18, so 170 with a tenth of 0.18 × 10 + 0.5 = 2.3, which truncates
                    // to 2.
                    totHt = (ht1 * 12) + ht2;

                    // Get in CM (1 in = 2.54 cm)
                    totHt = totHt * 2.54;

                    ht1 = (int) totHt;

                    // Calculate to 1 decimal point
                    ht2 = (int) (1 * ((totHt - ht1) * 10) + 0.5);
                    npFT.setDisplayedValues(null);
                    // A rounded tenth of 10 carries into the next whole centimetre.
                    if (ht2 >= 10) {
                        ht1++;
                        ht2 = 0;
                    }
                }

                npFT.setValue(ht1);
                np1Inch.setValue(ht2);
            }
        });

        Button dialog_cancel = (Button) dialog.findViewById(R.id.btn_datepicker_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        Button dialog_confirm = (Button) dialog.findViewById(R.id.btn_datepicker_confirm);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ints are committed synchronously so the next opening of the dialog restores
                // the same picks and unit.
                int heightV1 = npFT.getValue();
                int heightV2 = np1Inch.getValue();
                int heightV3 = np3Type.getValue();
                editor.putInt("footFT", heightV1);
                editor.putInt("footInch", heightV2);
                editor.putInt("footState", heightV3);
                editor.commit();

                // The shown text is whole part, dot, sub-unit and unit, so 5 ft 7 in reads 5.7 ft
                // and 170.2 cm reads 170.2 cm.
                String foottext = npFT.getValue() + "." + np1Inch.getValue() + " " + mUnitsString;
                btnHeight.setText(foottext);
                editor.putString("height_txt", foottext).apply();
                ReadSettingData.saveHeightSettingData(getActivity(), foottext);
                // Height sent in hundredths of a foot
                double heightFt;

                if (np3Type.getValue() == 0) {
                    // Either branch yields feet: 5 ft 7 in gives 5 + 7/12 ≈ 5.583, and 170.2 cm
                    // gives 170.2 / 30.48 ≈ 5.584; both become 558 after the ×100 and the int cast
                    // below.
                    heightFt = heightV1 + ((double) heightV2 / 12); // feet inches
                } else { // cms
                    heightFt = heightV1 + ((double) heightV2 / 10);
                    heightFt = heightFt / 30.48; // feet
                }
                heightFt *= 100;
                SettingsDispatch.Height(getActivity(), String.valueOf((int) heightFt));

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Highlights the current gender from CommonDataArea.Gender, and a tap stores the new choice
     * there and in ReadSettingData before closing.
     */
    public void selectGender() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_gender);

        final Button buttonM = (Button) dialog.findViewById(R.id.dialog_male);
        final Button buttonF = (Button) dialog.findViewById(R.id.dialog_female);
        String sex = CommonDataArea.Gender;
        // Compared with ==, so the highlight appears only when Gender holds the same string
        // instance, such as the literals assigned below.
        if (sex == "Male") {
            buttonM.setTextColor(Color.parseColor("#FF7612"));
            buttonM.setAlpha(0.99f);
            buttonF.setTextColor(Color.parseColor("#000000"));
        }
        if (sex == "Female") {
            buttonF.setTextColor(Color.parseColor("#FF7612"));
            buttonF.setAlpha(0.99f);
            buttonM.setTextColor(Color.parseColor("#000000"));
        }
        buttonF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonM.setAlpha(0.30f);
                buttonF.setAlpha(0.99f);
                CommonDataArea.Gender = "Female";

                ReadSettingData.saveGenderSettingData(getActivity(), "Female");
                // The button text gains a trailing space, which updateUser sends and saveData
                // stores as the gender.
                btnGender.setText("Female" + " ");
                buttonM.setTextColor(Color.parseColor("#000000"));
                buttonF.setTextColor(Color.parseColor("#FF7612"));
                dialog.cancel();

            }
        });

        buttonM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonF.setAlpha(0.30f);
                CommonDataArea.Gender = "Male";
                ReadSettingData.saveGenderSettingData(getActivity(), "Male");

                btnGender.setText("Male" + " ");
                buttonM.setAlpha(0.99f);
                buttonF.setTextColor(Color.parseColor("#000000"));
                buttonM.setTextColor(Color.parseColor("#FF7612"));
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Picks the range from np2Type's current value rather than the argument, so np2Type must be
     * set before this runs: kg ranges 35 to 200, lbs 77 to 440, each with a 0 to 9 tenth.
     */
    private void setMinMaxWeight(boolean isKg) {
        if (np2Type.getValue() == 0) {
            mUnitsString = "kg";
            npKG.setMinValue(35);
            npKG.setMaxValue(200);
            np1grm.setMinValue(0);
            np1grm.setMaxValue(9);
        } else {
            mUnitsString = "lbs";
            npKG.setMinValue(77);
            npKG.setMaxValue(440);
            np1grm.setMinValue(0);
            np1grm.setMaxValue(9);
        }
    }

    /**
     * Shows the weight dialog with a whole-part picker, a tenth picker and a kg/lbs unit picker.
     * Flipping the unit converts in place, and confirming stores the picks and sends whole pounds.
     */
    public void selectWeight() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_weightpicker);
        npKG = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        np1grm = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        np2Type = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);

        // With nothing stored, the dialog opens at 55.0 in kg mode (wtState 0).
        int kgValue = pref.getInt("wtKG", 55);
        np1grm.setWrapSelectorWheel(true);
        npKG.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int grmValue = pref.getInt("wtgrm", 0);
        np1grm.setWrapSelectorWheel(true);
        np1grm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np2Type.setMinValue(0);
        np2Type.setMaxValue(1);

        int weightState = pref.getInt("wtState", 0);
        np2Type.setValue(weightState);
        np2Type.setDisplayedValues(new String[]{"kg", "lbs"});
        np2Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Look at units string

        mUnitsString = " ";
        setMinMaxWeight(np2Type.getValue() == 0);

        npKG.setValue(kgValue);
        np1grm.setValue(grmValue);

        np2Type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            int kg, grm;
            double tot;

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // The total is read before setMinMaxWeight narrows the ranges, which would clamp
                // it. For example, 55.0 kg × 2.2046 = 121.25 gives 121.3 lbs, and 121.3 / 2.2046 ≈
                // 55.02 gives back 55.0 kg.
                tot = npKG.getValue() + (np1grm.getValue() / 10.0);

                if (picker.getValue() == 0) {
                    // KG is ON
                    setMinMaxWeight(true);
                    tot /= 2.2046;
                } else {
                    // LBS is ON
                    setMinMaxWeight(false);
                    tot *= 2.2046;
                }

                kg = (int) tot;

                // Calculate to 1 decimal point
                grm = (int) (1 * ((tot - kg) * 10) + 0.5);

                // A rounded tenth of 10 carries into the whole part.
                if (grm >= 10) {
                    kg++;
                    grm = 0;
                }

                npKG.setValue(kg);
                np1grm.setValue(grm);

            }
        });

        Button dialog_cancel = (Button) dialog.findViewById(R.id.btn_datepicker_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button dialog_confirm = (Button) dialog.findViewById(R.id.btn_datepicker_confirm);

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int weightV1 = npKG.getValue();
                int weightV2 = np1grm.getValue();
                int weightV3 = np2Type.getValue();
                editor.putInt("wtKG", weightV1);
                editor.putInt("wtgrm", weightV2);
                editor.putInt("wtState", weightV3);
                editor.commit();

                // The stored text has no trailing space, but the button text adds one.
                String wtText = npKG.getValue() + "." + np1grm.getValue() + " " + mUnitsString;
                btnWeight.setText(wtText + " ");
                editor.putString("weight_txt", wtText).apply();
                ReadSettingData.saveWeightSettingData(getActivity(), wtText);
                double weightDisplayed;
                int weightInLbs;
                weightDisplayed = weightV1 + (weightV2 / 10.0);

                // Whole pounds are rounded half up: 55.0 kg gives 55 × 2.2046 + 0.5 ≈ 121.75, so
                // 121; 121.3 lbs gives 121.8, so 121.
                if (np2Type.getValue() == 0) // Is On KG
                    weightInLbs = (int) (weightDisplayed * 2.2046 + 0.5);
                else
                    weightInLbs = (int) (weightDisplayed + 0.5);

                SettingsDispatch.Weight(getActivity(), String.valueOf(weightInLbs));
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private boolean isValidEmaillId(String email) {
        // TextUtils.isEmpty treats null as empty, so empty or null input fails before the pattern
        // is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Writes the bitmap as a quality-70 JPEG named profileImage_.jpg at the external storage root,
     * replacing any earlier file, and stores its path under dpimagepath only after the write
     * succeeds.
     */
    private void saveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        File file_dir = getActivity().getExternalFilesDir(null);
        String fname = "profileImage_" + ".jpg";
        File file = new File (myDir, fname);
        String filePath = file.getPath();
        imagepath = filePath;
        if (file.exists()) file.delete();
        Log.i("filePath.....", filePath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            editor.putString("dpimagepath", filePath);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches only the first URL on a worker thread and decodes it. A failed fetch returns null,
     * and onPostExecute then runs on the main thread, passing the result to saveImage and hiding
     * mProgressBar.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap image = null;
            try {
                InputStream in = new URL(urlDisplay).openStream();
                image = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            saveImage(result);
            mProgressBar.setVisibility(View.INVISIBLE);

        }
    }
    /**
     * Implemented by the host to learn that an update returned code 200 and the form was saved
     * locally.
     */
    public interface OnUpdateFragmentInteractionListener {
        void onUpdateSuccess();
    }
}
