/*
 * Hosts the three-step sign-up flow in one fragment container: phone-number entry, then OTP check,
 * then user details. Each fragment reports back through a listener method here, which swaps in the
 * next fragment. A finished registration is recorded as "appregister" in the "APPFIRST"
 * preferences before MainActivity opens.
 */
package com.sytero.gfit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;
import com.sytero.gfit.utility.CommonDataArea;

public class RegisterPhoneNumber extends AppCompatActivity
        implements PhoneNumberReciveFragment.OnFragmentInteractionListener,
        OTPReciveFragment.OTPVerificationSuccess, UserDetailsActivity_Fragement.OnRegistrationFragmentInteractionListener {

    TextView textViewLink,txtUserManual;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addno_otpfragement);
        setTitle("Register Number");
        pref = getSharedPreferences("APPFIRST", MODE_PRIVATE);
        editor = pref.edit();
        PhoneNumberReciveFragment fragment = new PhoneNumberReciveFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,
                fragment).commit();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onOTPVerificationSuccess(UserByPhoneNumberRes res) {

        // Shows whether the verified number belongs to an existing user, then replaces the OTP
        // step with the details form. This replace is not added to the back stack, so back does
        // not return to the OTP screen.
        if(res.isExistingUser()){
            Toast.makeText(RegisterPhoneNumber.this,"Existing User",Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(RegisterPhoneNumber.this,"New User",Toast.LENGTH_SHORT).show();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                UserDetailsActivity_Fragement.newInstance(res.getMobileNumber(),res)).commit();

    }

    @Override
    public void onOTPSuccess(String phoneNumber) {
        // Added to the back stack, so super.onBackPressed can pop back to number entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                OTPReciveFragment.newInstance(phoneNumber)).addToBackStack(null).commit();
    }

    @Override
    public void onRegistrationSuccess() {
        startActivity(new Intent(RegisterPhoneNumber.this, MainActivity.class));
        CommonDataArea.isAppRegistred = true;
        editor.putBoolean("appregister", CommonDataArea.isAppRegistred);
        // commit writes synchronously, so the flag is stored before the activity finishes.
        editor.commit();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(this,"Registration cancelled",Toast.LENGTH_SHORT).show();
        // finish runs after super, so back always closes registration, even when super only popped
        // a fragment.
        finish();
    }
}
