/*
 * Lets the user switch the call-reject quick reply on or off and edit its text. The button label
 * "On"/"Off" is the state itself. A click flips it, locks or unlocks the text field, sets
 * CommonDataArea.quickReplySMS, and stores the label through ReadSettingData and the message under
 * "messagetocaller" in the "Setting_Detail" preferences. onResume rebuilds the screen from
 * CommonDataArea.QiuckReplyTXT and the stored message.
 */
package com.sytero.gfit;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.Utility;

public class QuickReplyActivity extends AppCompatActivity {
    Button CallQuickReplyButton ;
    EditText CallRejectText;
    SharedPreferences.Editor editor;
    public SharedPreferences pref;
    /**
     * The field's original key listener, kept so the field can be made editable again after the
     * off state sets it to null.
     */
    private KeyListener keyListener;
    String mCallRejectStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Quick Reply");
        CallQuickReplyButton = (Button) findViewById(R.id.callReply_button);
        CallRejectText = (EditText)findViewById(R.id.call_reject_reply_Text);
        keyListener = CallRejectText.getKeyListener();
        pref = getSharedPreferences("Setting_Detail",MODE_PRIVATE);
        editor = pref.edit();

        CallQuickReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The label read here is the state before the click, so "On" means the user is
                    // switching the reply off. Any other label, compared case-sensitively,
                    // switches it on.
                    if (CallQuickReplyButton.getText().equals("On")) {
                        CallQuickReplyButton.setText("Off");
                        CallQuickReplyButton.setTextColor(Color.GRAY);
                        CallRejectText.setTextColor(Color.GRAY);
                        CallRejectText.setFocusable(false);
                        CallRejectText.setFocusableInTouchMode(false); // user touches widget on phone with touch screen
                        CallRejectText.setFocusableInTouchMode(false); // user touches widget on phone with touch screen
                        CallRejectText.setClickable(false);
                        CallRejectText.setKeyListener(null);
                        CommonDataArea.quickReplySMS = false;
                        // Turning off replaces the stored message with the default text, while the
                        // field still shows whatever was typed.
                        mCallRejectStr = "I am busy. Will call later";
                        editor.putString("messagetocaller", mCallRejectStr);
                    } else {
                        CallQuickReplyButton.setText("On");
                        CallQuickReplyButton.setTextColor(Color.parseColor("#f16600"));
                        CallRejectText.setTextColor(Color.WHITE);
                        CallRejectText.setFocusable(true);
                        CallRejectText.setFocusableInTouchMode(true); // user touches widget on phone with touch screen
                        CallRejectText.setClickable(true);
                        CallRejectText.setKeyListener(keyListener);
                        CommonDataArea.quickReplySMS = true;
                        // Turning on stores the field's current text, trimmed, as the reply.
                        mCallRejectStr = CallRejectText.getText().toString().trim();
                        editor.putString("messagetocaller", mCallRejectStr);
                    }
                    ReadSettingData.saveQuickReplyTxt(QuickReplyActivity.this, CallQuickReplyButton.getText().toString());
                    // Preferences are saved whether or not the band is connected; only the toast
                    // differs.
                    editor.apply();

                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(QuickReplyActivity.this, "Successfully Updated");
                    }else{
                        Utility.displayToastMSG(QuickReplyActivity.this, "Band not connected");
                    }
                }

            });

        CallRejectText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit saves the trimmed text at once, so the stored reply follows the field
                // without a save step. This also fires for the setText in onResume, which writes
                // the loaded text back in trimmed form.
                editor = pref.edit();
                mCallRejectStr = CallRejectText.getText().toString().trim();
                editor.putString("messagetocaller", mCallRejectStr);
                editor.apply();
            }
        });
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


      @Override
    protected void onResume() {
        super.onResume();
          GfitApplication.activityResumed();
          // The label comes from CommonDataArea, so the click handler's exact "On" test depends on
          // this value.
          CallQuickReplyButton.setText(CommonDataArea.QiuckReplyTXT);
          CallRejectText.setText(pref.getString("messagetocaller", "I am busy. Will call later"));
          // Only the off state is applied here; in the on state the field keeps the editable setup
          // it had from onCreate.
          if(CommonDataArea.QiuckReplyTXT.equalsIgnoreCase("off")){
              CallQuickReplyButton.setTextColor(Color.GRAY);
              CallRejectText.setTextColor(Color.GRAY);
              CallRejectText.setFocusable(false);
              CallRejectText.setFocusableInTouchMode(false); // user touches widget on phone with touch screen
              CallRejectText.setFocusableInTouchMode(false); // user touches widget on phone with touch screen
              CallRejectText.setClickable(false);
              CallRejectText.setKeyListener(null);

          }
    }
    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }


}
