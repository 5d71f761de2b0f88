/*
 * Activity styled as a message dialog and set up by its launch intent. "KEY" gives the message,
 * "BUTTON" gives the label of the reconnect button, and "IS_DISABLE" false switches to showing
 * only that button. Pressing it shows a reconnecting message, hides the button and calls
 * Utility.startApp(). The other button only shows a toast.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytero.gfit.utility.Utility;

public class CustomDialogClass extends  Activity implements android.view.View.OnClickListener
{
    TextView textView;
    Button yes, no;
    RelativeLayout relativeLayout;
    ImageView btProgressView;

    private  boolean disableFlag;


    private String  key , enable_disable_key;
    MainActivity  mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_dilog_paring);

        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);


        textView = (TextView) findViewById(R.id.txt_dia);
        relativeLayout = (RelativeLayout)findViewById(R.id.relativ);


        final String dialog_message = getIntent().getStringExtra("BUTTON");
        key = getIntent().getStringExtra("KEY");
        enable_disable_key = getIntent().getStringExtra("Enable_Disable_Key");

        // Defaults to true, so when the extra is absent the branch below is skipped and the
        // layout's own button setup is kept.
        disableFlag =  getIntent().getBooleanExtra("IS_DISABLE", true);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        if(disableFlag == false)
        {
            textView.setText(key);
            no.setVisibility(View.VISIBLE);
            yes.setVisibility(View.GONE);
            no.setText(dialog_message);
        }

        // This runs after the branch above, so a missing KEY replaces the message even when the
        // button was set up.
        if(this.key  == null)
            textView.setText("App Quiting  ... !!! ");

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_yes:
                Toast.makeText(this, " yes", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_no:

                textView.setText("App is Reconnecting .... !!!");
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                no.setVisibility(View.INVISIBLE);
                Utility.startApp();
                break;
            default:
                break;
        }
    }
}
