/*
 * Collects a phone number and the user's acceptance of terms and conditions, then makes a remote
 * onboarding call that asks for an OTP to be sent to that number. onCreateView inflates the form,
 * starts the runtime permission request, and wires up the checkbox and the submit button. The
 * checkbox gates the submit button through a shared static flag. On a reply with code 200, the
 * full number (plus sign, country code, then ten characters) goes to the host activity through
 * OnFragmentInteractionListener, which onAttach requires and onDetach clears. Permission results
 * set the NA flags, and onPause resets the form whenever the box was checked.
 */
package com.sytero.gfit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.PhoneNumberVerificationReq;
import com.renvaria.coveaccess.onboarding.model.PhoneNumberVerificationRes;
import com.hbb20.CountryCodePicker;

public class PhoneNumberReciveFragment extends Fragment  {

    /*
    * permission handling
    * */

    private static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 201;
    private static final int PERMISSION_REQUEST_CODE = 1110;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private static final int PERMISSION_REQ_ALL = 200;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so its value is shared by every instance of this fragment. The checkbox click
     * listener sets it, and onPause clears it with the box.
     */
    private static boolean checkTermsandCondition = false;
    CheckBox checkBox;
    @BindView(R.id.btn_submit)
    Button mSubmit;
    private String mParam1;
    private String mParam2;
    CountryCodePicker countryCodePicker;
    EditText mPhoneNumber;
    // NA means not available
    boolean WeatherNA;
    /**
     * These flags start false and are written only in onRequestPermissionsResult; SmsNA is only
     * ever assigned true there, so once set it stays set for the life of this instance.
     */
    boolean CameraNA;
    boolean MeetingNA;
    boolean CallLogNA;
    boolean SmsNA;
    /**
     * Set true when the permission dialog is requested and set false only when a non-empty result
     * arrives, so a cancelled request leaves it true.
     */
    boolean mPermissionPending;
    private OnFragmentInteractionListener mListener;
    private long mLastClickTime = 0;

    public PhoneNumberReciveFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings as arguments, and onCreate reads them back into mParam1 and mParam2.
     * onCreateView also reads a "mobilenumber" key from the same bundle, which this factory does
     * not set, so a prefilled number needs the caller to add that key.
     */
    public static PhoneNumberReciveFragment newInstance(String param1, String param2) {
        PhoneNumberReciveFragment fragment = new PhoneNumberReciveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are fetched directly by id here, so every field the listeners below use is set
        // before any listener can run.
        View view = inflater.inflate(R.layout.activity_register_phone_number, container, false);
        mSubmit = view.findViewById(R.id.btn_submit);
        mPhoneNumber = view.findViewById(R.id.edtextphoneno);
        countryCodePicker= view.findViewById(R.id.ccp);
        checkBox = view.findViewById(R.id.checkbox);

        // Submit starts disabled and dimmed to 0.6 alpha; only checking the box enables it and
        // raises it to 0.9, which keeps the button in step with checkTermsandCondition.
        mSubmit.setEnabled(false);
        mSubmit.setAlpha(0.6f);
        /*Initializations*/

        getMarshmallowPermissions();

        if(checkBox.isChecked())
        {

        }

        // A click listener, not a checked-change listener, drives the flag, so programmatic
        // setChecked calls such as the one in onPause do not run this code; onPause therefore
        // updates the flag and the button itself.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked())
                {
                    checkTermsandCondition = true;
                    mSubmit.setEnabled(true);
                    mSubmit.setAlpha(0.9f);


                }
                else
                {
                    mSubmit.setEnabled(false);
                    mSubmit.setAlpha(0.6f);
                    checkTermsandCondition = false;
                }

            }
        });

        /* Getting number from filter*/


        Bundle bundle = this.getArguments();
        // A number of ten or more characters is cut to its last ten. For example, "+910123456789"
        // (13 characters) becomes "0123456789". A shorter value is ignored and the field stays
        // empty.
        if(bundle != null) {
            String mobileNumber = bundle.getString("mobilenumber");
            if (mobileNumber != null && mobileNumber.length() >= 10) {
                mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
                mPhoneNumber.setText("" + mobileNumber +"");
            }
        } else {
            Log.d("phone no", "Empty Bundle");
        }

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // Without accepted terms, only a toast is shown and the button state is left
                     // as it is.
                     if(checkTermsandCondition ==  true)
                {
                    // Disabling the button before the network call stops a second tap from sending
                    // a duplicate OTP request. The invalid-number path and the error callback
                    // re-enable it, while success leaves it disabled.
                    mSubmit.setEnabled(false);
                    /*OTP block*/

                    if(mPhoneNumber.getText().toString() != null && !mPhoneNumber.getText().toString().isEmpty() && mPhoneNumber.getText().toString().length() == 10 )
                {
                    // Only exactly ten characters pass the check, whatever they are. The request
                    // number is "+" plus the country code plus those characters, so code 91 and
                    // "0123456789" give "+910123456789". The success callback rebuilds this string
                    // from the live picker and field, so edits made while waiting reach the
                    // listener.
                    CoveOnboarding.verifyPhoneNumber(new PhoneNumberVerificationReq("+" + countryCodePicker.getSelectedCountryCode().toString() + mPhoneNumber.getText().toString()), new CoveApiListener<PhoneNumberVerificationRes, CoveApiErrorModel>() {
                        @Override
                        public void onSuccess(PhoneNumberVerificationRes response) {
                            // Only code 200 counts as "OTP sent"; any other code, or a reply after
                            // the fragment has left its activity, shows nothing.
                            if (response.getCode() == 200 && mListener != null) {

                                Toast.makeText(getActivity(), "OTP has been sent to your mobile number.", Toast.LENGTH_SHORT).show();
                                mListener.onOTPSuccess("+" + countryCodePicker.getSelectedCountryCode().toString() + mPhoneNumber.getText().toString());
                                mPhoneNumber.clearFocus();
                            }

                        }

                        @Override
                        public void onError(CoveApiErrorModel e) {
                            // A reply that arrives after the fragment has left its activity is
                            // dropped, because the toast and the button update need a live
                            // activity.
                            if (getActivity() == null) return;
                            mSubmit.setEnabled(true);
                            mSubmit.setAlpha(0.9f);
                            Toast.makeText(getActivity(), "Error... Please check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                else
                {
                    // Not exactly ten characters: the button is re-enabled and the field keeps its
                    // text, so the user can correct it and submit again.
                    mSubmit.setEnabled(true);
                    mSubmit.setAlpha(0.9f);

                    Toast.makeText(getActivity(), " Please check phone number .... " , Toast.LENGTH_SHORT).show();
                }

                }

                else
                {
                    Toast.makeText(getActivity(), "Please Accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.w("LifeCycle PhoneNOFra", "onResume");
        String mCountryCode = countryCodePicker.getSelectedCountryCode();

        // Builds a comma-separated list of the features whose permission was denied. For example,
        // with only CameraNA and SmsNA set, the text ends in "Camera Snap Control,Send SMS,".
        if(WeatherNA || CameraNA || MeetingNA || CallLogNA || SmsNA) {
            String mMessage = new String("Following features not available as permission is not granted:");
            if (WeatherNA) {
                mMessage += "Weather,";
            }
            if (CameraNA) {
                mMessage += "Camera Snap Control,";
            }
            if (MeetingNA) {
                mMessage += "Meeting Alerts,";
            }
            if (CallLogNA) {
                mMessage += "Call Recents,";
            }
            if (SmsNA) {
                mMessage += "Send SMS,";
            }
        }
    }

    private void getMarshmallowPermissions() {


        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so nothing is requested here.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            boolean location =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
            boolean camera =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
            boolean calendar =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED);
            boolean callLog =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED);
            boolean receiveSms =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);
            boolean sendSms =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED);
            boolean storage =  (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
            boolean phoneContact = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED);
            boolean readStorage = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
            boolean callPhone = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);
            boolean readPhoneState = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
            boolean callOutgoing = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED);




            // If any one of the twelve permissions is missing, all twelve are requested together
            // under PERMISSION_REQ_ALL.
            if( location ||  camera || calendar || callLog || receiveSms || sendSms || storage || phoneContact || readStorage || callPhone || readPhoneState || callOutgoing)
            {

                // Order matters: onRequestPermissionsResult reads grantResults by position. Index
                // 0 is location, 1 camera, 2 calendar, 3 call log, and 4 and 5 receive and send
                // SMS; the rest are not mapped to any flag.
                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};
                // The request goes through the activity, so this fragment's
                // onRequestPermissionsResult runs only if the activity's result reaches it.
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQ_ALL);
                mPermissionPending = true;

            }



        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code pass through the switch untouched.
        switch (requestCode) {

            case PERMISSION_REQ_ALL: {
                // An empty results array means the dialog was cancelled; every feature is then
                // marked unavailable and mPermissionPending stays true.
                if (grantResults.length > 0) {
                    WeatherNA = (grantResults[0] == PackageManager.PERMISSION_DENIED);
                    CameraNA = (grantResults[1] == PackageManager.PERMISSION_DENIED);
                    MeetingNA = (grantResults[2] == PackageManager.PERMISSION_DENIED);
                    CallLogNA = (grantResults[3] == PackageManager.PERMISSION_DENIED);
                    // SMS counts as available only when both receive and send are granted; a
                    // denial of either sets SmsNA.
                    if (grantResults[4] == PackageManager.PERMISSION_DENIED || grantResults[5] == PackageManager.PERMISSION_DENIED) {
                        SmsNA = true;
                    }
                    mPermissionPending = false;
                } else {/*Handling case when multiple permission request is cancelled.*/
                    WeatherNA = true;
                    CameraNA = true;
                    MeetingNA = true;
                    CallLogNA = true;
                    SmsNA = true;
                }
            }
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, and any other host fails at attach with a
        // RuntimeException. mListener is therefore non-null from here until onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OTPVerificationSuccess");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network replies arriving after detach do not call into the old activity;
        // the success callback checks it for this reason.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen with the box checked wipes consent and the typed number, so the user
        // must accept again on return. With the box unchecked, the number is kept.
        if(checkBox.isChecked()){
            checkBox.setChecked(false);
            mPhoneNumber.setText("");
            checkTermsandCondition = false;
            mSubmit.setEnabled(false);
            mSubmit.setAlpha(0.6f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows a dialog whose OK button runs okListener and whose Cancel button only dismisses the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener){
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Static, so any caller with a Context can use it. OK cancels the dialog, and any exception
     * while building or showing it is swallowed, so nothing reaches the caller.
     */
    public static void displayAlert(Context context, String title, String alertMessage) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(alertMessage);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (Exception exception) {
        }
    }

    /**
     * Implemented by the host activity; onOTPSuccess receives the full international number that
     * the OTP request was made for.
     */
    public interface OnFragmentInteractionListener {
        void onOTPSuccess(String phoneNumber);
    }
}
