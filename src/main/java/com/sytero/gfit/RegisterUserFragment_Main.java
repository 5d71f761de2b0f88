/*
 * Collects a user's name, mobile number, birth date, email and gender in a form and sends them to
 * the onboarding API, either as a new registration or as an update to an existing account.
 * newInstance packs a mobile number and a phone-lookup result into the fragment arguments.
 * onCreate unpacks them, and onCreateView uses the lookup to prefill the fields and to label the
 * button "Register" or "Update". onRegisterClick picks the request type from that label and
 * attaches a bundled profile image written to local storage. On a reply with code 200 it calls
 * back the hosting activity through OnRegistrationFragmentInteractionListener, which onAttach
 * requires the activity to implement.
 */
package com.sytero.gfit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvaria.coveaccess.CoveApiListener;
import com.renvaria.coveaccess.model.CoveApiErrorModel;
import com.renvaria.coveaccess.onboarding.CoveOnboarding;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterExistingUserRes;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserReq;
import com.renvaria.coveaccess.onboarding.model.RegisterNewUserRes;
import com.renvaria.coveaccess.onboarding.model.UserByPhoneNumberRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnRegistrationFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class RegisterUserFragment_Main extends Fragment {
    /**
     * Argument key for the mobile number; newInstance writes it and onCreate reads it, so both
     * must use this same constant.
     */
    private static final String MOBILE_NUMBER = "mobileNumber";
    EditText mName;
    EditText mDob;
    EditText mEmail;
    Button mRegister;
    EditText mPhoneNumber;
    EditText mGender;
    /**
     * Argument key for the phone-lookup result, stored as a Serializable by newInstance and read
     * back in onCreate.
     */
    private static final String USER_INFO = "userInfo";

    /**
     * Mobile number restored from the arguments in onCreate; the phone field itself is filled from
     * userByPhoneNumberRes.
     */
    private String mMobileNumber;

    private OnRegistrationFragmentInteractionListener mListener;
    /**
     * Lookup result restored in onCreate, or null when none was passed. When it is null the form
     * starts empty and the button keeps its layout text. The update path in onRegisterClick reads
     * its id.
     */
    UserByPhoneNumberRes userByPhoneNumberRes;

    /**
     * Points at the JPEG that onRegisterClick writes into the app's private files directory; it is
     * set only after that write succeeds.
     */
    protected File selFile;

    /**
     * Puts the inputs into an argument Bundle instead of fields, so a fragment the platform
     * recreates gets the same mobile number and lookup result back in onCreate.
     */
    public static RegisterUserFragment_Main newInstance(String mobileNumber, UserByPhoneNumberRes userByPhoneNumberRes) {
        RegisterUserFragment_Main fragment = new RegisterUserFragment_Main();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, mobileNumber);
        args.putSerializable(USER_INFO, userByPhoneNumberRes);
        fragment.setArguments(args);
        return fragment;
    }

    public RegisterUserFragment_Main() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built with the plain constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mMobileNumber = getArguments().getString(MOBILE_NUMBER);
            userByPhoneNumberRes = (UserByPhoneNumberRes) getArguments().getSerializable(USER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.register_new_user_fragment, container, false);

        mName = (EditText) view.findViewById(R.id.name);
        mDob = (EditText) view.findViewById(R.id.dob);
        mEmail = (EditText) view.findViewById(R.id.email);
        mPhoneNumber = (EditText) view.findViewById(R.id.phoneNmumber);
        mGender = (EditText) view.findViewById(R.id.gender);
        mRegister = (Button) view.findViewById(R.id.register);

        // An existing user gets all five fields filled, with each null value replaced by "" before
        // setText, and the button reads "Update". Otherwise only the phone number is filled and
        // the button reads "Register". onRegisterClick later chooses its request type from this
        // button text.
        if(userByPhoneNumberRes != null) {
            if (userByPhoneNumberRes.isExistingUser()) {
                mName.setText(userByPhoneNumberRes.getName() != null ? userByPhoneNumberRes.getName() : "");
                mPhoneNumber.setText(userByPhoneNumberRes.getMobileNumber() != null ? userByPhoneNumberRes.getMobileNumber() : "");
                mEmail.setText(userByPhoneNumberRes.getEmailId() != null ? userByPhoneNumberRes.getEmailId() : "");
                mDob.setText(userByPhoneNumberRes.getBirthDate() != null ? userByPhoneNumberRes.getBirthDate() : "");
                mGender.setText(userByPhoneNumberRes.getGender() != null ? userByPhoneNumberRes.getGender() : "");
                mRegister.setText("Update");
            } else {
                mPhoneNumber.setText(userByPhoneNumberRes.getMobileNumber() != null ? userByPhoneNumberRes.getMobileNumber() : "");
                mRegister.setText("Register");
            }
        }


        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegisterClick();
            }
        });



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a missing listener fails as soon as the fragment
        // is attached rather than later in a server callback.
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
        // Cleared on detach; a server reply that arrives after detach finds no activity and is
        // dropped.
        mListener = null;
    }

    /**
     * Branches on the button text, ignoring case: "Register" sends a new-user request, and any
     * other text sends an update. Both paths need a non-empty name and phone number; otherwise a
     * toast is shown and nothing is sent. Birth date is set only when entered. Email and gender
     * are sent even when they are empty strings.
     */
    public void onRegisterClick() {
        if (mRegister.getText().toString().equalsIgnoreCase("Register")) {
            if (!mName.getText().toString().isEmpty() && !mPhoneNumber.getText().toString().isEmpty()) {
                RegisterNewUserReq registerNewUserReq = new RegisterNewUserReq();
                registerNewUserReq.setName(mName.getText().toString());
                registerNewUserReq.setMobileNumber(mPhoneNumber.getText().toString());
                if (!mDob.getText().toString().isEmpty()) {
                    registerNewUserReq.setBirthDate(mDob.getText().toString());
                }
                registerNewUserReq.setEmailId(mEmail.getText().toString());
                registerNewUserReq.setGender(mGender.getText().toString());
                // Copies a raw resource into the cache directory in 1024-byte chunks until read
                // returns 0 or less; for example, a 2500-byte resource is written as 1024, 1024
                // and 452 bytes. An IOException is only printed, and registration goes on.
                File destination = new File(getActivity().getCacheDir(),
                        "_profile_img.jpg");
                try {
                    InputStream in = getResources().openRawResource(R.raw.contact);
                    FileOutputStream fOut = new FileOutputStream(destination);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        fOut.write(buf, 0, len);
                    }
                    fOut.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // Compresses a drawable to JPEG at quality 70 into the private files directory
                    // and points selFile at that file. setDpFile runs only if this block finishes
                    // without an exception, and it receives the cache copy written above.
                    FileOutputStream out = getActivity().openFileOutput("_profile_img" + ".jpg", Context.MODE_PRIVATE);
                    Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.contacts_64);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                    selFile = new File(getActivity().getFilesDir() + "/"
                            + "_profile_img" + ".jpg");
                    registerNewUserReq.setDpFile(destination);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The reply arrives asynchronously, so each callback first checks getActivity,
                // because the fragment may have been detached in the meantime.
                CoveOnboarding.registerNewUser(registerNewUserReq, new CoveApiListener<RegisterNewUserRes, CoveApiErrorModel>() {
                    @Override
                    public void onSuccess(RegisterNewUserRes registerNewUserRes) {
                        if (getActivity() == null) return;
                        // Only code 200 counts as success. As in the update path, a successful
                        // registration notifies the listener.
                        if (registerNewUserRes.getCode() == 200) {
                            Toast.makeText(getActivity(), "Registration Success", Toast.LENGTH_SHORT).show();
                            mListener.onRegistrationSuccess();
                        } else {
                            Toast.makeText(getActivity(), "Registration Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(CoveApiErrorModel coveApiErrorModel) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Please enter mandatory fields", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Update path; reached when the button says "Update" or still has its layout text. It
            // dereferences userByPhoneNumberRes for the user id, so it needs a lookup result from
            // newInstance.
            if (!mName.getText().toString().isEmpty() && !mPhoneNumber.getText().toString().isEmpty()) {
                RegisterExistingUserReq registerExistingUserReq = new RegisterExistingUserReq();
                registerExistingUserReq.setName(mName.getText().toString());
                registerExistingUserReq.setMobileNumber(mPhoneNumber.getText().toString());
                if (!mDob.getText().toString().isEmpty()) {
                    registerExistingUserReq.setBirthDate(mDob.getText().toString());
                }
                registerExistingUserReq.setEmailId(mEmail.getText().toString());
                registerExistingUserReq.setGender(mGender.getText().toString());
                // The lookup's id is sent as the user id in decimal text form.
                registerExistingUserReq.setUserId(String.valueOf(userByPhoneNumberRes.getId()));
                try {
                    // Writes the drawable as a JPEG at quality 70 under the same file name the
                    // new-user path uses, which overwrites any earlier copy. setDpFile is reached
                    // only if the write succeeds; otherwise the update is sent without an image.
                    FileOutputStream out = getActivity().openFileOutput("_profile_img.jpg", Context.MODE_PRIVATE);
                    Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.contact);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                    selFile = new File(getActivity().getFilesDir() + "/"
                            + "_profile_img.jpg");
                    registerExistingUserReq.setDpFile(selFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Sends the update asynchronously; as with registration, the callbacks return
                // early when there is no activity.
                CoveOnboarding.registerExistingUser(registerExistingUserReq, new CoveApiListener<RegisterExistingUserRes, CoveApiErrorModel>() {
                    @Override
                    public void onSuccess(RegisterExistingUserRes registerExistingUserRes) {
                        if (getActivity() == null) return;
                        // The hosting activity is told of success only when the code is 200.
                        if (registerExistingUserRes.getCode() == 200) {
                            Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                            mListener.onRegistrationSuccess();
                        } else
                            Toast.makeText(getActivity(), "Updated failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(CoveApiErrorModel coveApiErrorModel) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Updated Error", Toast.LENGTH_SHORT).show();

                    }
                });

            } else {
                Toast.makeText(getActivity(), "Please enter mandatory fields", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnRegistrationFragmentInteractionListener {
        /**
         * Called only after a reply with code 200 from either the registration or the update
         * request.
         */
        void onRegistrationSuccess();
    }
}
