/*
 * Collects a six-character one-time code for a phone number and verifies the pair through
 * CoveOnboarding. newInstance stores the number in the arguments and onCreate reads it back. The
 * submit button validates the code and calls getUserByNumber, which hands a successful response to
 * the host activity through OTPVerificationSuccess. A 30-second countdown runs alongside; when it
 * ends, a resend link appears that swaps in PhoneNumberReciveFragment carrying the same number.
 */
package com.sytero.gfit;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberReq;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;

public class OTPReciveFragment extends Fragment {

    /**
     * Key shared by newInstance and onCreate for the phone number in the arguments bundle.
     */
    private static final String ARG_PARAM_MNO = "mobileNumber";
    private OTPVerificationSuccess mListener;
    private OnFragmentInteractionListener mListenerNumber;
    String mMobileNumber;
    EditText mOtpText;
    Button mSubmitButton;
    TextView mCountdownText;
    TextView mResendOTP;
    Context mContext;

    public OTPReciveFragment() {

    }

    /**
     * Use this instead of the bare constructor, so the number travels in the arguments bundle that
     * onCreate reads.
     */
    public static OTPReciveFragment newInstance(String mobileNumber) {
        OTPReciveFragment fragment = new OTPReciveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MNO, mobileNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMobileNumber stays null and is passed as is to both the request and
        // the resend bundle.
        if (getArguments() != null) {
            mMobileNumber = getArguments().getString(ARG_PARAM_MNO);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_receive_otp_number, container, false);
        mOtpText = (EditText) view.findViewById(R.id.edTxt_otp);
        mSubmitButton = (Button) view.findViewById(R.id.btn_submit_nxt);
        mCountdownText = (TextView) view.findViewById(R.id.txtotpRecive);
        mResendOTP = (TextView) view.findViewById(R.id.txtotpresend);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The length check alone already rejects an empty entry. For example, "12345"
                // fails and "123456" passes. A failed check leaves the button enabled so the user
                // can retry.
                if (mOtpText.getText().toString().isEmpty() || mOtpText.getText().toString().length() != 6) {
                    Toast.makeText(getActivity(), "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                    mSubmitButton.setEnabled(true);
                    mSubmitButton.setAlpha(0.9f);
                } else {
                    // Disabling and dimming the button blocks repeat submissions until onError
                    // re-enables it. After a success the button stays disabled.
                    mSubmitButton.setEnabled(false);
                    mSubmitButton.setAlpha(0.6f);
                    getUserByNumber(mMobileNumber, mOtpText.getText().toString());

                }
            }
        });

        // Runs for 30 seconds and ticks once a second. Integer division shows whole seconds, so
        // 29500 ms remaining displays as 29.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                mCountdownText.setText("seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                mCountdownText.setText(" ");
                mResendOTP.setVisibility(View.VISIBLE);
            }
        }.start();
        mResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes under the key "mobilenumber", not this fragment's own key, and
                // the new fragment replaces whatever sits in the container R.id.fragment.
                Fragment fragment = new PhoneNumberReciveFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mobilenumber",mMobileNumber);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment,fragment).commit();
            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement OTPVerificationSuccess, or attaching fails at once with a
        // RuntimeException.
        if (context instanceof OTPVerificationSuccess) {
            mListener = (OTPVerificationSuccess) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OTPVerificationSuccess");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, onSuccess drops any response that arrives after detach.
        mListener = null;
    }

    private void getUserByNumber(final String mobileNumber, final String otp) {
        CoveOnboarding.getUserByPhoneNumber(
                new UserByPhoneNumberReq(mobileNumber, otp),

                new CoveApiListener<UserByPhoneNumberRes, CoveApiErrorModel>() {

                    @Override
                    public void onSuccess(UserByPhoneNumberRes response) {
                        if (mListener != null)
                            mListener.onOTPVerificationSuccess(response);
                    }

                    @Override
                    public void onError(CoveApiErrorModel error) {
                        // If the fragment is no longer attached, the error is ignored and the
                        // button state is left unchanged.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Error in  OTP verification", Toast.LENGTH_SHORT).show();
                        mSubmitButton.setEnabled(true);
                        mSubmitButton.setAlpha(0.9f);
                    }
                }

        );
    }

    public interface OnFragmentInteractionListener {
        void onOTPSuccess(String mobileNumber);
    }

    public interface OTPVerificationSuccess {

        /**
         * Receives the response of a successful lookup by phone number and code.
         */
        void onOTPVerificationSuccess(UserByPhoneNumberRes userResponse);
    }

}
