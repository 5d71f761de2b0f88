/*
 * Collects a user's profile (name, phone number, email, birth date, gender, height, weight and
 * picture) and sends it to the onboarding API, either as a new registration or as an update of an
 * existing account. newInstance passes the phone number and a lookup result, and onCreateView uses
 * that result to prefill the fields and to label the submit button "Register" or "Update". Later,
 * onRegisterClick reads that label back to choose which request to build. Pickers and dialogs
 * write their choices into the default SharedPreferences and into CommonDataArea, which other
 * screens read. Pictures from the camera, the gallery or a download end up as JPEG files whose
 * path is kept under "dpimagepath" for the upload. The host activity must implement
 * OnRegistrationFragmentInteractionListener; it is told when the server answers with code 200.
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
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserRes;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserRes;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UserDetailsActivity_Fragement.OnRegistrationFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link UserDetailsActivity_Fragement#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserDetailsActivity_Fragement extends Fragment implements View.OnClickListener {
    /**
     * Argument key for the phone number put in by newInstance and read back in onCreate.
     */
    private static final String MOBILE_NUMBER = "mobileNumber";
    /**
     * Argument key for the serialized lookup result; putSerializable needs UserByPhoneNumberRes to
     * be Serializable.
     */
    private static final String USER_INFO = "userInfo";
    /**
     * Request code for the camera intent; onActivityResult uses it to route the result to
     * previewImage.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    MLRoundedImageView userImage;
    EditText mDob;
    EditText mName;
    EditText mEmail;
    Button mPhoneNumber;
    LinearLayout layout_Gender;
    LinearLayout layout_Height;
    LinearLayout layout_weight;
    LinearLayout mLayout_dob;
    Button btnGender;
    Button btnWeight;
    Button btnHeight;
    /**
     * Height and weight pickers are looked up again each time their dialog opens, so these fields
     * always point at the most recently opened dialog's views.
     */
    NumberPicker np1Inch, npFT, np2Type, np3Type, npKG, np1grm;
    Calendar myCalendar;
    AlertDialog.Builder alt_dilog;                   // create dilog box object instance
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    DownloadImageTask downloadImageTask;
    ProgressBar mProgressBar;
    Button mRegister;
    Bitmap bitmap;
    String device_name = android.os.Build.MANUFACTURER;
    /**
     * Name of the app-private file that previewImage, the gallery branch of onActivityResult and
     * imagedefaultselection overwrite with the current profile picture.
     */
    private String profile_name = "_profile_img.jpg";
    /**
     * File handed to the upload when no saved picture path exists; set to filesDir plus the same
     * name as profile_name.
     */
    File profileImageFile = null;
    /**
     * Path of the chosen picture; onRegisterClick refreshes it from "dpimagepath" and writes it
     * back to preferences.
     */
    String imagepath = null;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Uri fileUri;
    /**
     * Unit suffix ("ft", "cm", "kg" or "lbs") shared by the height and weight dialogs; whichever
     * setMinMax method ran last decides the suffix used on confirm.
     */
    String mUnitsString;
    /**
     * File last chosen or written as the profile picture by the image handling methods.
     */
    protected File selFile;
    Matrix matrix;
    /**
     * Request code for the gallery pick intent started from imageSelector.
     */
    private static final int SELECTED_pic = 1;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1110;

    /**
     * Phone number from the arguments.
     */
    private String mMobileNumber;
    /**
     * Lookup result; null skips all prefilling, and its isExistingUser flag decides between the
     * register and update flows.
     */
    UserByPhoneNumberRes userByPhoneNumberRes;

    /**
     * Host activity cast in onAttach; cleared in onDetach, so it is non-null only while attached.
     */
    private OnRegistrationFragmentInteractionListener mListener;

    public UserDetailsActivity_Fragement() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param mobileNumber new user's mobile number
     * @return A new instance of fragment UserDetailsActivity_Fragement.
     */
    public static UserDetailsActivity_Fragement newInstance(String mobileNumber,
                                                            UserByPhoneNumberRes userInfo) {
        // Values go through the arguments Bundle rather than constructor parameters so that the
        // framework can restore them when it recreates the fragment with the empty constructor.
        UserDetailsActivity_Fragement fragment = new UserDetailsActivity_Fragement();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, mobileNumber);
        args.putSerializable(USER_INFO, userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host cannot receive onRegistrationSuccess, instead of
        // failing later when a registration succeeds.
        if (context instanceof OnRegistrationFragmentInteractionListener) {
            mListener = (OnRegistrationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRegistrationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // With no arguments both fields stay null, and onCreateView then leaves every field empty
        // and the button text as the layout defines it.
        if (getArguments() != null) {
            mMobileNumber = getArguments().getString(MOBILE_NUMBER);
            userByPhoneNumberRes = (UserByPhoneNumberRes)
                    getArguments().getSerializable(USER_INFO);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_user_details_fragement, container, false);
        userImage = (MLRoundedImageView) view.findViewById(R.id.user_image);
        layout_Gender = (LinearLayout) view.findViewById(R.id.layout_gander);
        layout_Height = (LinearLayout) view.findViewById(R.id.layout_height);
        layout_weight = (LinearLayout) view.findViewById(R.id.layout_weight);
        mLayout_dob = (LinearLayout) view.findViewById(R.id.layout_dob_id);
        btnGender = view.findViewById(R.id.gender_button);
        btnHeight = view.findViewById(R.id.height_button);
        btnWeight = view.findViewById(R.id.weight_button);
        mName = (EditText) view.findViewById(R.id.nickname__edttxt);
        mPhoneNumber = (Button) view.findViewById(R.id.phoneNmumber);
        mEmail = (EditText) view.findViewById(R.id.email_id);
        mDob = (EditText) view.findViewById(R.id.dob_id_edtxt);
        mRegister = (Button) view.findViewById(R.id.register);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarimage);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF7612"), PorterDuff.Mode.SRC_ATOP);
        myCalendar = Calendar.getInstance();
        // A single dialog builder reused by the phone-number click; every click sets its title,
        // message and buttons again before showing it.
        alt_dilog = new AlertDialog.Builder(getActivity());
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();
        // An AsyncTask can run only once, so a fresh task is made each time the view is created;
        // it is executed at most once below.
        downloadImageTask = new DownloadImageTask();
        // Only warns; the picture dialog still offers the camera option on devices without one.
        if (!isDeviceSupportCamera()) {
            Toast.makeText(getActivity(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();

        }

        // Restores the camera output Uri after the process or activity is recreated while the
        // camera app was open.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        // Keeps this fragment instance across configuration changes, so fields such as fileUri and
        // userByPhoneNumberRes survive a rotation.
        setRetainInstance(true);
        if (userByPhoneNumberRes != null) {
            // Existing account: every profile field is prefilled, and each null value from the
            // lookup becomes an empty string.
            if (userByPhoneNumberRes.isExistingUser()) {
                mName.setText(userByPhoneNumberRes.getName() != null
                        ? userByPhoneNumberRes.getName() : "");
                mPhoneNumber.setText(userByPhoneNumberRes.getMobileNumber() != null
                        ? userByPhoneNumberRes.getMobileNumber() : "");
                mEmail.setText(userByPhoneNumberRes.getEmailId() != null
                        ? userByPhoneNumberRes.getEmailId() : "");
                mDob.setText(userByPhoneNumberRes.getBirthDate() != null
                        ? userByPhoneNumberRes.getBirthDate() : "");
                String gender = userByPhoneNumberRes.getGender() != null
                        ? userByPhoneNumberRes.getGender() : "";
                btnGender.setText(gender);
                String imageUrl = userByPhoneNumberRes.getDpUrl() != null
                        ? userByPhoneNumberRes.getDpUrl() : "";
                Log.w("image ...:", imageUrl);
                // When a picture URL is present, Glide shows it at once, while DownloadImageTask
                // fetches the same URL in the background so saveImage can store a local copy for
                // the update upload; the progress bar stays visible until onPostExecute.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(getActivity()).load(imageUrl).asBitmap().into(userImage);
                    mProgressBar.setVisibility(View.VISIBLE);
                    downloadImageTask.execute(imageUrl);
                }
                // The label set here is the only switch onRegisterClick uses to choose the update
                // request.
                mRegister.setText("Update");
            } else {
                mPhoneNumber.setText(userByPhoneNumberRes.getMobileNumber() != null
                        ? userByPhoneNumberRes.getMobileNumber() : "");
                // New account: only the phone number is known, so the rest stays empty and the
                // register request will be sent.
                mRegister.setText("Register");
            }
        }
        layout_Gender.setOnClickListener(this);
        layout_Height.setOnClickListener(this);
        layout_weight.setOnClickListener(this);
        userImage.setOnClickListener(this);
        mLayout_dob.setOnClickListener(this);
        // The date field gets its own listener because the shared onClick switch only handles the
        // surrounding layout.
        mDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectdatePickerDilog();
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClick();
            }
        });

        // Saves the name under "userNameSave" after every edit, so a partly entered name survives
        // leaving the screen.
        mName.addTextChangedListener(new TextWatcher() {
            String userName;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field itself rather than s; both hold the same text at this point.
                userName = mName.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                editor.putString("userNameSave", userName);
                editor.apply();
            }
        });
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving this form to enter a different phone
                // number.
                alt_dilog.setTitle("Reset Phone Number");
                alt_dilog.setMessage("Do you want to reset phone number? ");

                alt_dilog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current number travels under "mobilenumber" so the phone-entry
                        // screen can show it.
                        Bundle bundle = new Bundle();
                        bundle.putString("mobilenumber", mPhoneNumber.getText().toString());
                        PhoneNumberReciveFragment myfragment = new PhoneNumberReciveFragment();
                        myfragment.setArguments(bundle);
                        FragmentManager manager = getFragmentManager();
                        // Replaces whatever fragment sits in the R.id.fragment container; this
                        // fragment's unsaved edits are not passed along.
                        manager.beginTransaction().replace(R.id.fragment, myfragment).commit();
                        dialog.cancel();

                    }
                });

                alt_dilog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                // Not cancelable, so the user must answer Yes or No.
                alt_dilog.setCancelable(false);
                alt_dilog.show();

            }
        });

        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validates only when focus leaves the field; an empty address also fails
                // isValidEmaillId and shows the toast.
                if (!hasFocus) {
                    if (!isValidEmaillId(mEmail.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "Invalid Email Address.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target Uri; its counterpart is the restore in onCreateView.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the saved Uri back only when fileUri is already set.
        if (fileUri != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same guarded restore as onViewStateRestored.
        if (fileUri != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (btnWeight.getText().toString().trim() == null) {
            btnWeight.setText(CommonDataArea.Weight + "");
        } else {
            btnHeight.setHint("enter height");
        }
        if (btnHeight.getText().toString().trim() == null) {
            btnHeight.setText(CommonDataArea.Height + "");
        } else {
            btnHeight.setHint("enter height");
        }
        matrix = new Matrix();
        // The "imageFile" entry is the Base64 JPEG that previewCapturedImage stores; an empty
        // string means nothing was saved, and the view keeps its current picture.
        String previouslyEncodedImage = pref.getString("imageFile", "");
        if (!previouslyEncodedImage.equalsIgnoreCase("")) {
            byte[] ba = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.length);
            userImage.setImageBitmap(bitmap);
        }
        // Paired with activityPaused in onPause so the application can track whether this screen
        // is in the foreground.
        GfitApplication.activityResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    /**
     * Opens a date picker that starts at today and only allows dates from 1 January 1950 up to
     * now, then writes the choice to mDob as yyyy-MM-dd, for example 1990-03-07.
     */
    void selectdatePickerDilog() {
        final Calendar mcurrentDate = Calendar.getInstance();
        final Calendar minDate = Calendar.getInstance();
        int iYear = mcurrentDate.get(Calendar.YEAR);
        int iMonth = mcurrentDate.get(Calendar.MONTH);
        int iDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // Sets the lower bound of the picker range; hour and minute are set to zero.
        minDate.set(1950, Calendar.JANUARY, 1, 0, 0);
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                // The month from DatePicker is zero-based, like Calendar.MONTH, so it can be
                // stored without adjusting.
                mcurrentDate.set(Calendar.YEAR, year);
                mcurrentDate.set(Calendar.MONTH, month);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, day);
                // Locale.US keeps the digits and separators fixed whatever the device language is,
                // which keeps the text the same as the format sent in the request.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                mDob.setText(formatter.format(mcurrentDate.getTime()));
            }
        }, iYear, iMonth, iDay);
        // Both limits are epoch milliseconds; the upper one is the current time, so future birth
        // dates cannot be picked.
        mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.setTitle("DATE PICKER ");
        mDatePicker.show();
    }

    /**
     * Checking device has camera hardware or not
     */
    private boolean isDeviceSupportCamera() {
        // Checks only the platform's camera feature flag; it does not check permissions.
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Handles a photo the camera app saved at fileUri: it records the path under "dpimagepath",
     * shows a downscaled copy and writes a quality 70 JPEG of that copy into the private profile
     * file. Any exception is printed and the picture is simply left unchanged.
     */
    private void previewImage() {
        try {
            String fileName = fileUri.getPath();
            selFile = new File(fileName);
            // The upload in onRegisterClick reads this key, so the camera file's own path, not the
            // private copy, is what gets sent.
            editor.putString("dpimagepath", fileName);
            editor.apply();
            imagepath = fileName;
            // Decoded through decodeFiletoBitmap, so the shown image is at most around 400 pixels
            // on its longer side instead of the full camera resolution.
            Bitmap image = decodeFiletoBitmap(selFile);
            userImage.setImageBitmap(image);

            FileOutputStream outputStream = null;
            // MODE_PRIVATE truncates any earlier profile file before the new JPEG is written.
            outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            // Compress image to lower quality scale 1 - 100
            image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            // Built from the same name as profile_name, so it points at the file just written.
            profileImageFile = new File(getActivity().getFilesDir() + "/_profile_img.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file at a reduced size, using two passes over the file. The first pass reads only
     * the dimensions, and the second decodes with a power-of-two sample size so that the longer
     * side ends up close to 400 pixels. It returns null when the file cannot be read or decoded.
     */
    public static Bitmap decodeFiletoBitmap(File f) {
        Bitmap b = null;
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode fills only outWidth and outHeight and allocates no
        // pixels.
        o.inJustDecodeBounds = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // The scale is 2 raised to the rounded number of halvings from the longer side down to
            // 400. For 1600 pixels, 400/1600 is 0.25, which is 2 halvings, so the scale is 4 and
            // the result is 400 pixels. For 1000 pixels, 1.32 halvings rounds to 1, so the scale
            // is 2 and the result is 500 pixels.
            if (o.outHeight > 400 || o.outWidth > 400) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(
                        400 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Images at or under 400 pixels keep a scale of 1 and decode at full size.
            o2.inSampleSize = scale;
            // The stream is opened again because the bounds pass already used up the first one.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Decodes the camera photo at one eighth of its size and turns it upright using its EXIF
     * orientation tag. The rotated copy is stored as Base64 under "imageFile", and a quality 70
     * JPEG of the unrotated decode goes into the private profile file. NullPointerException and
     * IOException are printed and stop the remaining steps.
     */
    private void previewCapturedImage() {
        try {
            int orientation;
            int rotate = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // In this bounds-only pass the sample size of 8 makes outWidth and outHeight report
            // the reduced size, which is the size the crop rectangle below relies on.
            options.inSampleSize = 8;
            BitmapFactory.decodeFile(fileUri.getPath(), options);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 8;
            bitmap = BitmapFactory.decodeFile(fileUri.getPath(), opts);
            ExifInterface exif = new ExifInterface(fileUri.getPath());
            // A missing orientation tag counts as normal, which means no rotation; any tag other
            // than 90, 180 or 270 also leaves rotate at zero.
            String rotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (rotation != null)
                orientation = Integer.parseInt(rotation);
            else orientation = ExifInterface.ORIENTATION_NORMAL;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

            Matrix matrix = new Matrix();
            // Rotates around the bitmap's centre; createBitmap then fits the rotated result into a
            // new bitmap.
            matrix.setRotate(rotate, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

            // Passing true applies bilinear filtering while rotating.
            Bitmap dest = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The rotated copy is kept at quality 100 and is what ends up under "imageFile" for
            // onResume to show.
            dest.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String fileName = fileUri.getPath();
            selFile = new File(fileName);
            FileOutputStream outputStream = null;
            outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            // The private profile file gets the unrotated decode at quality 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            // Compress image to lower quality scale 1 - 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            selFile = new File(getActivity().getFilesDir() + "/_profile_img.jpg");
            RegisterExistingUserReq req = new RegisterExistingUserReq();
            req.setDpFile(selFile);
            // Base64.DEFAULT inserts line breaks, which Base64.decode in onResume accepts.
            String imagestring = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            editor.putString("imageFile", imagestring);
            // commit writes synchronously, so the read right below sees the new value.
            editor.commit();
            String previouslyEncodedImage = pref.getString("imageFile", "");
            if (!previouslyEncodedImage.equalsIgnoreCase("")) {
                byte[] ba = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.length);
            }
            // Shows the bitmap field, the unrotated one-eighth decode.
            userImage.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each clickable row to its dialog or picker by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gander:
                selectGender();
                break;
            case R.id.layout_dob_id:
                selectdatePickerDilog();
                break;
            case R.id.user_image:
                imageSelector();
                break;
            case R.id.layout_height:
                selectHeight();
                break;
            case R.id.layout_weight:
                selectWeight();
                break;

        }
    }

    /**
     * Validates the form, builds either a register or an update request, and sends it through
     * CoveOnboarding. Name and phone number are required; birth date is sent only when it is
     * filled in, while email and gender are sent even when empty. After the request is started,
     * and also when validation fails, every field is copied to preferences.
     */
    public void onRegisterClick() {
        // The button is disabled and dimmed first so that repeated taps cannot send duplicate
        // requests; each failure path turns it back on at 0.9 alpha.
        mRegister.setEnabled(false);
        mRegister.setAlpha(0.6f);
        // The label set in onCreateView decides the flow: "Register" means a new user, and any
        // other label means an update of userByPhoneNumberRes.
        if (mRegister.getText().toString().equalsIgnoreCase("Register")) {
            if (!mName.getText().toString().isEmpty()
                    && !mPhoneNumber.getText().toString().isEmpty()) {

                RegisterNewUserReq registerNewUserReq = new RegisterNewUserReq();
                registerNewUserReq.setName(mName.getText().toString());
                registerNewUserReq.setMobileNumber(mPhoneNumber.getText().toString());

                if (!mDob.getText().toString().isEmpty()) {
                    registerNewUserReq.setBirthDate(mDob.getText().toString());
                }

                registerNewUserReq.setEmailId(mEmail.getText().toString());

                registerNewUserReq.setGender(btnGender.getText().toString());
                // A saved picture path, from the camera, the gallery or the download, wins;
                // otherwise the bundled default picture is written out and uploaded, so the
                // request always carries a file.
                imagepath = pref.getString("dpimagepath", null);
                if (imagepath != null) {
                    profileImageFile = new File(imagepath);
                    Log.w("image Path ...", profileImageFile.toString());
                    registerNewUserReq.setDpFile(profileImageFile);
                } else {
                    imagedefaultselection();
                    registerNewUserReq.setDpFile(profileImageFile);
                }
                // The listener is called back asynchronously, so the preference writes at the end
                // of this method run before any response arrives.
                CoveOnboarding.registerNewUser(registerNewUserReq, new CoveApiListener<RegisterNewUserRes, CoveApiErrorModel>() {
                    @Override
                    public void onSuccess(RegisterNewUserRes registerNewUserRes) {
                        // Success means a response whose code is 200; any other code counts as a
                        // failure and turns the button back on.
                        if (registerNewUserRes.getCode() == 200) {
                            Toast.makeText(getActivity(), "Registration Success", Toast.LENGTH_SHORT).show();

                            mListener.onRegistrationSuccess();
                            // After a successful registration the button stays disabled, so the
                            // same user cannot be registered twice from this screen.
                            mRegister.setEnabled(false);
                            mRegister.setAlpha(0.6f);
                        } else {
                            Toast.makeText(getActivity(), "Registration Failed", Toast.LENGTH_SHORT).show();
                            mRegister.setEnabled(true);
                            mRegister.setAlpha(0.9f);
                        }
                    }

                    @Override
                    public void onError(CoveApiErrorModel coveApiErrorModel) {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                        mRegister.setEnabled(true);
                        mRegister.setAlpha(0.9f);
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Please enter mandatory fields", Toast.LENGTH_SHORT).show();
                mRegister.setEnabled(true);
                mRegister.setAlpha(0.9f);
            }
        } else {
            if (!mName.getText().toString().isEmpty()
                    && !mPhoneNumber.getText().toString().isEmpty()) {

                RegisterExistingUserReq registerExistingUserReq = new RegisterExistingUserReq();
                registerExistingUserReq.setName(mName.getText().toString());
                registerExistingUserReq.setMobileNumber(mPhoneNumber.getText().toString());

                if (!mDob.getText().toString().isEmpty()) {
                    registerExistingUserReq.setBirthDate(mDob.getText().toString());
                }
                registerExistingUserReq.setEmailId(mEmail.getText().toString());
                // Trims the trailing space that selectGender adds to the button text.
                registerExistingUserReq.setGender(btnGender.getText().toString().trim());
                // The server id from the lookup identifies the account to update; this branch runs
                // only when the lookup marked the user as existing.
                registerExistingUserReq.setUserId(String.valueOf(userByPhoneNumberRes.getId()));
                // Picture priority for an update is the saved "dpimagepath" first, then the path
                // stored under "currenturlDPImage" when the account already has a picture URL, and
                // otherwise the bundled default.
                imagepath = pref.getString("dpimagepath", null);
                if (imagepath != null) {
                    profileImageFile = new File(imagepath);
                    Log.w("image Path ...", profileImageFile.toString());
                    registerExistingUserReq.setDpFile(profileImageFile);
                } else if (userByPhoneNumberRes.getDpUrl() != null) {
                    String imagesFileNamePath = userByPhoneNumberRes.getDpUrl() != null
                            ? userByPhoneNumberRes.getDpUrl() : null;
                    imagepath = pref.getString("currenturlDPImage", "");
                    if (imagepath != null) {
                        profileImageFile = new File(imagepath);
                        registerExistingUserReq.setDpFile(profileImageFile);
                    }
                } else {
                    imagedefaultselection();
                    registerExistingUserReq.setDpFile(profileImageFile);
                }
                CoveOnboarding.registerExistingUser(registerExistingUserReq, new CoveApiListener<RegisterExistingUserRes, CoveApiErrorModel>() {
                    @Override
                    public void onSuccess(RegisterExistingUserRes registerExistingUserRes) {
                        if (registerExistingUserRes.getCode() == 200) {
                            Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();

                            // The button is left disabled after a successful update; the listener
                            // decides what happens next.
                            mListener.onRegistrationSuccess();
                        } else {
                            Toast.makeText(getActivity(), "Updated failed", Toast.LENGTH_SHORT).show();
                            mRegister.setEnabled(true);
                            mRegister.setAlpha(0.9f);
                        }
                    }

                    @Override
                    public void onError(CoveApiErrorModel coveApiErrorModel) {
                        Toast.makeText(getActivity(), "Updated Error", Toast.LENGTH_SHORT).show();
                        mRegister.setEnabled(true);
                        mRegister.setAlpha(0.9f);
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Please enter mandatory fields", Toast.LENGTH_SHORT).show();
                mRegister.setEnabled(true);
                mRegister.setAlpha(0.9f);
            }
        }
        // Stored no matter whether validation passed or the request later fails, so these keys
        // hold the last submitted values and not only confirmed ones.
        editor.putString("username", mName.getText().toString());
        editor.putString("Email_id", mEmail.getText().toString());
        editor.putString("dateofbirth", mDob.getText().toString());
        editor.putString("user_phoneNo", mPhoneNumber.getText().toString());
        editor.putString("dpimagepath", imagepath);
        editor.putString("user_Gender", btnGender.getText().toString());
        editor.putString("height_txt", btnHeight.getText().toString());
        editor.putString("weight_txt", btnWeight.getText().toString());
        editor.apply();
    }

    /**
     * Writes the bundled default picture as JPEG at quality 70 to the app-private profile file. It
     * points profileImageFile at that file so there is always something to upload.
     */
    public void imagedefaultselection() {
        // Writes the bundled default picture as JPEG at quality 70 to the app-private profile
        // file, replacing what was there. It points profileImageFile at that file so there is
        // always something to upload.
        try {
            FileOutputStream outputStream = null;
            outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.photo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            bm.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            profileImageFile = new File(getActivity().getFilesDir() + "/_profile_img.jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a small borderless dialog offering the camera, the gallery or cancel; each button
     * closes the dialog before acting.
     */
    public void imageSelector() {
        final Dialog finalDialog = new Dialog(getActivity());
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_camera);
        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button buttonaddcamera = (Button) finalDialog.findViewById(R.id.dialog_takepicture);
        Button buttonAddAlbum = (Button) finalDialog.findViewById(R.id.dialog_chooseAlbum);
        Button buttonCancel = (Button) finalDialog.findViewById(R.id.dialog_cancel);
        buttonaddcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalDialog.cancel();
                captureImage();

            }
        });
        buttonAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
                // ACTION_PICK on the external images collection returns a content Uri, which
                // onActivityResult turns into a file path.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECTED_pic);
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }

    /**
     * Launching camera app to capture image
     */
    private void captureImage() {
        // Starts the camera app with a target file chosen in advance, so the full-size photo is
        // written there instead of coming back as a thumbnail in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri must be set before the activity starts, because onActivityResult and
        // previewImage read it after the camera returns.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // These extras ask for the front camera; camera apps that do not know these keys ignore
        // them.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(BitmapUtils.getOutputMediaFile(type));
    }

    /**
     * Checking storage and camera permissions are granted
     */

    private boolean checkPermission() {
        // True only when write storage, read storage and camera access are all granted.
        int WriteStoragepermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadStoragepermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int CameraPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA);
        return WriteStoragepermission == PackageManager.PERMISSION_GRANTED &&
                ReadStoragepermission == PackageManager.PERMISSION_GRANTED &&
                CameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The request order (write, read, camera) is the order onRequestPermissionsResult uses to
        // index grantResults.
        ActivityCompat.requestPermissions(getActivity(), new
                String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                // Indexes 0, 1 and 2 follow the permission order in requestPermission.
                boolean writeExternalstorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (writeExternalstorage && readExternalStorage && CameraPermission) {
                    Toast.makeText(getActivity(), "Permission Granted, Now you can access location data and camera.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();

                    // Runtime permissions and shouldShowRequestPermissionRationale only exist from
                    // Android M onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The rationale dialog appears only while the system still allows
                            // asking, that is, the user denied the request without choosing not to
                            // be asked again; OK requests the permissions again.
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * A two-button dialog; Cancel has no listener and only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Receiving activity result method will be called after closing the camera
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: gallery picks are resolved to a file path and copied
        // into the private profile file, and camera results go to previewImage or to a toast for
        // cancel or failure.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTED_pic) {
            // A cancelled pick returns no data, so only the missing intent is checked here;
            // resultCode is not checked for the gallery.
            if (data == null) {
                Toast.makeText(getActivity(), " image is not selected", Toast.LENGTH_SHORT).show();
            } else if (data != null) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Looks up the DATA column of the picked item to get its file path on disk.
                    Cursor cursor = getActivity().getApplicationContext().getContentResolver()
                            .query(selectedImage,
                                    filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    // Throws NullPointerException when the query returns no cursor; the catch
                    // below then shows an alert.
                    String picPath = cursor.getString(cursor
                            .getColumnIndex(filePathColumn[0]));
                    // Only apply, called below, commits this "ImagePath" entry together with
                    // "dpimagepath".
                    editor.putString("ImagePath", picPath);
                    cursor.close();
                    String fileName = picPath;
                    selFile = new File(fileName);
                    editor.putString("dpimagepath", fileName);
                    editor.apply();
                    imagepath = fileName;
                    // Same downscale as in previewImage, so the preview and the private copy are
                    // at most about 400 pixels on the longer side.
                    Bitmap image = decodeFiletoBitmap(selFile);
                    userImage.setImageBitmap(image);
                    FileOutputStream outputStream = null;
                    // Overwrites the private profile file with the picked image at quality 70.
                    outputStream = getActivity().openFileOutput(profile_name, Context.MODE_PRIVATE);
                    ByteArrayOutputStream byteArrayOutputStream =
                            new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    // Compress image to lower quality scale 1 - 100
                    image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                    outputStream.flush();
                    outputStream.close();

                } catch (NullPointerException e) {
                    // Reached when the picked item has no readable local path or could not be
                    // decoded; any other exception is dropped silently.
                    Utility.displayAlert(getActivity(), "Image Selected ",
                            " image selected not saved in phone");
                } catch (Exception e) {

                }
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only RESULT_OK means the camera wrote the photo to fileUri.
            if (resultCode == Activity.RESULT_OK) {
                // successfully captured the image
                // display it in image view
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
        }
    }

    /**
     * Age dialog with a picker running from 5 to 100 that starts at the saved "currenAgeValue", or
     * 20 the first time. Confirm stores the value in preferences and through ReadSettingData.
     */
    public void selectAge() {
        final Dialog finalDialog = new Dialog(getActivity());
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_agepicker);

        final NumberPicker numberPicker = (NumberPicker) finalDialog.findViewById(R.id.numberpickerAge);
        // The range is set before setValue so the saved value is not clamped to the picker's
        // default range.
        numberPicker.setMinValue(5);
        numberPicker.setMaxValue(100);
        int value = pref.getInt("currenAgeValue", 20);
        numberPicker.setValue(value);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button confirmBtn = (Button) finalDialog.findViewById(R.id.dialogConfirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ageValue = numberPicker.getValue();
                // commit writes synchronously, so the value is saved before the settings helper
                // runs.
                editor.putInt("currenAgeValue", ageValue);
                editor.commit();
                // Passes the age to ReadSettingData as decimal text.
                ReadSettingData.saveAgeSettingData(getActivity(), Integer.toString(ageValue));
                Integer.toString(CommonDataArea.age_Value);
                if (!CommonDataArea.sppConnected) {
                    finalDialog.cancel();
                }
                finalDialog.cancel();
            }
        });
        Button calcelBtn = (Button) finalDialog.findViewById(R.id.dialogcancel);
        calcelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }

    /**
     * Sets the ranges of the two height pickers for the unit: in ft mode the first picker holds
     * feet (3 to 7) and the second inches (0 to 11); in cm mode the first holds whole centimetres
     * (90 to 240) and the second tenths (0 to 9). It also sets mUnitsString for the confirm text.
     */
    private void setMinMaxHeight(boolean State) {
        if (State) {//FT
            mUnitsString = "ft";
            npFT.setMinValue(3);
            npFT.setMaxValue(7);
            np1Inch.setMinValue(0);
            np1Inch.setMaxValue(11);
        } else {//cm
            mUnitsString = "cm";
            npFT.setMinValue(90);
            npFT.setMaxValue(240);
            np1Inch.setMinValue(0);
            np1Inch.setMaxValue(9);
        }
    }

    /**
     * Height dialog with feet/inch or cm/tenth pickers and a unit column. Switching units converts
     * the current value, and confirm stores the value in preferences, shows it on btnHeight and
     * sends a feet-times-100 value through SettingsDispatch.
     */
    private void selectHeight() {
        final Dialog finalDialog = new Dialog(getActivity());
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_heightpicker);

        // The same three picker ids are used by the weight layout, but each dialog looks them up
        // inside its own content view.
        npFT = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget);
        np1Inch = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget1);
        np3Type = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget2);

        // Defaults of 5 and 7 are used before anything has been saved; stored values are in
        // whatever unit "footState" names.
        int ft = pref.getInt("footFT", 5);//saved value from preferences
        npFT.setWrapSelectorWheel(true);
        npFT.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int inch = pref.getInt("footInch", 7);//saved value from preferences
        np1Inch.setWrapSelectorWheel(true);
        np1Inch.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        //column for displaying type ft or cm
        np3Type.setMinValue(0);
        // The unit column has two positions: 0 for ft and 1 for cm.
        np3Type.setMaxValue(1);
        //saved value from preferences
        Integer savedHeightUnit = pref.getInt("footState", 0);//by default ft
        np3Type.setValue(savedHeightUnit);
        // Position 0 shows "ft" and position 1 shows "cm", matching the checks on getValue below.
        final String[] unitTypeStr = {"ft", "cm"};
        np3Type.setDisplayedValues(unitTypeStr);
        np3Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Placeholder suffix until setMinMaxHeight sets the real one on the next line.
        mUnitsString = " ";
        // Ranges must be in place before the saved values are set, because NumberPicker clamps
        // setValue to its current range; the default range would turn the saved values into zero.
        setMinMaxHeight(np3Type.getValue() == 0 ? true : false);
        npFT.setValue(ft);
        np1Inch.setValue(inch);

        // Converts the shown height when the unit column changes, reading both value pickers
        // before setMinMaxHeight changes their ranges, since changing the range can clamp the
        // current values.
        np3Type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                double Height, HeightFt;
                int ht1 = npFT.getValue();
                int ht2 = np1Inch.getValue();
                // The picker already holds the new unit, so 0 means converting from cm to ft.
                if (picker.getValue() == 0) {
                    setMinMaxHeight(true);
                    // Centimetres plus tenths, divided by the cm in one foot. For example, 170 and
                    // 5 give 170.5 cm, which is 5.594 ft, so 5 ft and (0.594 × 12 + 0.5),
                    // truncated to 7 in.
                    Height = ht1 + ht2 / 10.0;
                    HeightFt = Height / 30.48;
                    ht1 = (int) HeightFt;
                    ht2 = (int) ((HeightFt - ht1) * 12. + 0.5);
                    // Rounding can give 12 inches, which is carried into the next foot.
                    if (ht2 >= 12) {
                        ht1++;
                        ht2 = 0;
                    }
                } else {
                    setMinMaxHeight(false);
                    // Total inches times the cm in one inch. For example, 5 ft 7 in is 67 in,
                    // which is 170.18 cm, so the pickers show 170 and 2.
                    Height = ht1 * 12 + ht2;
                    Height = Height * 2.54;
                    ht1 = (int) Height;//CM
                    ht2 = (int) ((Height - ht1) * 10. + 0.5);
                    // Clears any custom labels so the first picker shows plain numbers over the
                    // wider cm range.
                    npFT.setDisplayedValues(null);
                    if (ht2 >= 10) {
                        ht1++;
                        ht2 = 0;
                    }
                }
                // Values outside the new range are clamped by NumberPicker; for example, 7 ft 11
                // in is 241.3 cm, which shows as 240.
                npFT.setValue(ht1);
                np1Inch.setValue(ht2);
            }
        });

        //cancel btn
        Button calcelBtn = (Button) finalDialog.findViewById(R.id.btn_datepicker_cancel);
        calcelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();
            }
        });

        //confirm btn
        Button confirmBtn = (Button) finalDialog.findViewById(R.id.btn_datepicker_confirm);
        // Saves the raw picker values with their unit so the dialog reopens exactly as it was
        // confirmed.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ft = npFT.getValue();
                int inch = np1Inch.getValue();
                int heightUnit = np3Type.getValue();
                //saving the data in shared preferences
                editor.putInt("footFT", ft);
                editor.putInt("footInch", inch);
                editor.putInt("footState", heightUnit);
                editor.commit();
                // Display text such as "5.7 ft" or "170.5 cm"; in ft mode the part after the dot
                // is inches, not a decimal fraction.
                String height_txt = npFT.getValue() + "." + np1Inch.getValue() + " " + mUnitsString;
                btnHeight.setText(height_txt);
                editor.putString("height_txt", height_txt);
                editor.apply();
                // The display text is also passed to ReadSettingData.
                ReadSettingData.saveHeightSettingData(getActivity(), height_txt);
                // The dispatched height is always in feet: 5 ft 7 in gives 5.583 ft.
                double valueTobeSend = ft + inch / 12.0;
                if (np3Type.getValue() != 0) {//cm
                    // In cm mode the value is cm plus tenths, divided by 30.48: 170.5 cm gives
                    // 5.594 ft.
                    valueTobeSend = (ft + inch / 10.0) / 30.48;/*calculating equivalet height value*/
                }
                valueTobeSend = valueTobeSend * 100;
                // Sent as feet times 100, truncated: 5.583 ft becomes "558" and 5.594 ft becomes
                // "559".
                SettingsDispatch.Height(getActivity(), String.valueOf((int) valueTobeSend));
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }

    /**
     * Gender dialog with two buttons. The current choice is shown in the accent colour, and
     * tapping a button stores it in CommonDataArea and through ReadSettingData, shows it on
     * btnGender and closes the dialog.
     */
    private void selectGender() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_gender);

        final Button buttonMale = (Button) dialog.findViewById(R.id.dialog_male);
        final Button buttonFemale = (Button) dialog.findViewById(R.id.dialog_female);

        // The starting highlight comes from the shared CommonDataArea.Gender value, not from the
        // text on btnGender.
        final String gendername = CommonDataArea.Gender;

        // When the shared value matches neither literal, both buttons keep the colours from the
        // layout.
        if (gendername == "Male") {
            buttonMale.setTextColor(Color.parseColor("#FF7612"));
            buttonMale.setAlpha((float) 0.99);
            buttonFemale.setTextColor(Color.parseColor("#000000"));

        } else if (gendername == "Female") {
            buttonFemale.setTextColor(Color.parseColor("#FF7612"));
            buttonFemale.setAlpha((float) 0.99);
            buttonMale.setTextColor(Color.parseColor("#000000"));
        }
        buttonFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonMale.setAlpha((float) 0.3);
                buttonFemale.setAlpha((float) 0.99);
                // Updated before saving so other readers of CommonDataArea see the new gender at
                // once.
                CommonDataArea.Gender = "Female";
                ReadSettingData.saveGenderSettingData(getActivity(), "Female");
                // The trailing space added here is sent as is by the register path and trimmed by
                // the update path in onRegisterClick.
                btnGender.setText("Female" + " ");
                buttonMale.setTextColor(Color.parseColor("#000000"));
                buttonFemale.setTextColor(Color.parseColor("#FF7612"));
                dialog.cancel();
            }
        });
        buttonMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonFemale.setAlpha((float) 0.3);
                CommonDataArea.Gender = "Male";
                ReadSettingData.saveGenderSettingData(getActivity(), "Male");
                btnGender.setText("Male" + " ");
                buttonMale.setAlpha((float) 0.99);
                buttonFemale.setTextColor(Color.parseColor("#000000"));
                buttonMale.setTextColor(Color.parseColor("#FF7612"));
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sets the weight picker ranges from the unit column's current position; the boolean argument
     * is not read. In kg mode the whole-unit picker runs from 35 to 200, and in lbs mode from 77
     * to 440; tenths run from 0 to 9 in both.
     */
    private void setMinMaxWeight(boolean State) {
        //toggline between KG and lbs
        if (np2Type.getValue() == 0) {//kg
            // 35 to 200 kg is about the same span as 77 to 440 lbs, so converting between units
            // keeps the value roughly in range.
            mUnitsString = "kg";
            npKG.setMinValue(35);
            npKG.setMaxValue(200);
            np1grm.setMinValue(0);
            np1grm.setMaxValue(9);
        } else {//lbs
            mUnitsString = "lbs";
            npKG.setMinValue(77);
            npKG.setMaxValue(440);
            np1grm.setMinValue(0);
            np1grm.setMaxValue(9);
        }
    }

    /**
     * Weight dialog with whole-unit and tenth pickers plus a kg/lbs column. Switching units
     * converts the value, and confirm stores it in preferences, shows it on btnWeight and sends
     * whole pounds through SettingsDispatch.
     */
    private void selectWeight() {
        final Dialog finalDialog = new Dialog(getActivity());
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_weightpicker);

        // The ids match the height layout, but each lookup is inside this dialog's own content
        // view.
        npKG = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget);
        np1grm = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget1);
        np2Type = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget2);
        // Defaults of 55 and 0 are used before anything has been saved; stored values are in the
        // unit "wtState" names.
        int kg = pref.getInt("wtKG", 55);//saved value from preferences
        np1grm.setWrapSelectorWheel(true);
        npKG.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int grm = pref.getInt("wtgrm", 0);//saved value from preferences
        np1grm.setWrapSelectorWheel(true);
        np1grm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        //column for displaying type kg or lbs
        np2Type.setMinValue(0);
        // The unit column has two positions: 0 for kg and 1 for lbs.
        np2Type.setMaxValue(1);
        //saved value from preferences
        Integer savedWeightUnit = pref.getInt("wtState", 0);//by default kg
        // The unit is set before setMinMaxWeight runs, because that method reads np2Type directly.
        np2Type.setValue(savedWeightUnit);

        final String[] unitTypeStr = {"kg", "lbs"};
        np2Type.setDisplayedValues(unitTypeStr);
        np2Type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Placeholder suffix until setMinMaxWeight sets the real one on the next line.
        mUnitsString = " ";
        // Ranges come before setValue, because NumberPicker clamps values to the current range.
        setMinMaxWeight(np2Type.getValue() == 0 ? true : false);
        // In the saved unit, for example 55 with 0 tenths shows 55.0 kg.
        npKG.setValue(kg);
        np1grm.setValue(grm);

        // Converts the shown weight when the unit column changes; the current value is read before
        // the ranges change so clamping cannot alter it first.
        np2Type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int unit;
                int grm;
                double WT;
                // Whole units plus tenths, for example 154 and 3 give 154.3.
                WT = npKG.getValue() + np1grm.getValue() / 10.;
                unit = picker.getValue();
                // The picker already holds the new unit, so 0 means converting from lbs to kg.
                if (unit == 0) {
                    setMinMaxWeight(true);
                    // Pounds divided by pounds per kilogram: 154.3 lbs gives 69.99 kg.
                    WT = WT / 2.2046;
                    unit = (int) WT;
                    // The tenth is rounded: 69.99 gives 69 and (0.99 × 10 + 0.5), truncated to 10,
                    // which the carry below turns into 70.0.
                    grm = (int) ((WT - unit) * 10. + 0.5);
                } else {
                    setMinMaxWeight(false);
                    // Kilograms to pounds: 70.0 kg gives 154.32 lbs, shown as 154 and 3.
                    WT = WT * 2.2046;
                    unit = (int) WT;
                    grm = (int) ((WT - unit) * 10. + 0.5);
                }
                // A rounded tenth of 10 is carried into the whole unit.
                if (grm >= 10) {
                    unit++;
                    grm = 0;
                }
                npKG.setValue(unit);
                np1grm.setValue(grm);
            }
        });


        //cancel btn
        Button calcelBtn = (Button) finalDialog.findViewById(R.id.btn_datepicker_cancel);
        calcelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.cancel();
            }
        });

        //confirm btn
        Button confirmBtn = (Button) finalDialog.findViewById(R.id.btn_datepicker_confirm);
        // Saves the raw picker values with their unit, then derives the display text and the
        // dispatched value.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int KG = npKG.getValue();
                int grm = np1grm.getValue();
                int weightUnit = np2Type.getValue();
                //saving the data in shared preferences
                editor.putInt("wtKG", KG);
                // The unit is saved with the values so that reopening restores the same column
                // before setting the values.
                editor.putInt("wtgrm", grm);
                editor.putInt("wtState", weightUnit);
                editor.commit();
                // Display text such as "70.0 kg"; the suffix comes from the shared mUnitsString,
                // which the most recent setMinMaxWeight call sets while this dialog is open.
                String Weight_txt = npKG.getValue() + "." + np1grm.getValue() + " " + mUnitsString;
                // The button gets an extra trailing space that the saved "weight_txt" value does
                // not have.
                btnWeight.setText(Weight_txt + " ");
                editor.putString("weight_txt", Weight_txt);
                editor.apply();
                ReadSettingData.saveWeightSettingData(getActivity(), Weight_txt);
                // Weight with its tenth as a decimal, for example 70.0 or 154.3.
                double valueToBeSend = KG + grm / 10.0;
                if (np2Type.getValue() == 0) {//KG
                    // In kg mode, 70.0 kg becomes 154.32, which rounds to 154 pounds.
                    valueToBeSend = valueToBeSend * 2.2046;// convert kg to lbs
                    int pounds = (int) (valueToBeSend + 0.5);
                    SettingsDispatch.Weight(getActivity(), String.valueOf(pounds));
                } else {
                    // In lbs mode the value is only rounded: 154.3 becomes 154. The dispatched
                    // weight is always whole pounds.
                    int pounds = (int) (valueToBeSend + 0.5);
                    SettingsDispatch.Weight(getActivity(), String.valueOf(pounds));
                }
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }

    /**
     * Accepts only a non-empty string that fully matches the platform's email address pattern.
     */
    private boolean isValidEmaillId(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Fetches a picture URL off the main thread and hands the bitmap to saveImage on the main
     * thread, where it also hides the progress bar.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs on a background thread; only the first URL passed to execute is used.
         */
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap image = null;
            try {
                // Opens the URL and decodes the whole stream into a full-size bitmap.
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                image = BitmapFactory.decodeStream(is);
            } catch (Exception e) { // Catch the download exception
                // Any network or decode error is logged and results in a null bitmap.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // Null when the download or decode failed.
            return image;
        }

        /**
         * Called on the main thread after doInBackground, so it may touch views.
         */
        protected void onPostExecute(Bitmap result) {

            // Save bitmap data to file
            saveImage(result);
            // INVISIBLE keeps the progress bar's space in the layout.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the downloaded bitmap as a quality 70 JPEG to the external storage root and records
     * that path in imagepath and "dpimagepath", so the next update uploads it. A null bitmap
     * throws in compress, and the catch then leaves the preference unchanged.
     */
    private void saveImage(Bitmap finalBitmap) {
        // The root of shared external storage, not an app-specific directory.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        File profile = getActivity().getExternalFilesDir(null);
        // A fixed file name, so each download replaces the previous copy.
        File file = new File(myDir, "profileImage"+"_" + ".jpg");

        String filePath = file.getPath();
        imagepath = filePath;
        // The old file is removed before the new one is written.
        if (file.exists()) {
            file.delete();
        }
        Log.i("filePath.....", filePath);
        try {

            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            // Saved only after the file has been written and closed, so the preference never
            // points at a half-written image.
            editor.putString("dpimagepath", filePath);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks; the fragment calls
     * onRegistrationSuccess after either request gets a response with code 200.
     */
    public interface OnRegistrationFragmentInteractionListener {
        public void onRegistrationSuccess();
    }
}
