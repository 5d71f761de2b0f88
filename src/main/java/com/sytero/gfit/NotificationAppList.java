/*
 * Array adapter that draws one row per app name, each with a title and an ON/OFF button. The
 * constructor and every getView call rebuild the selected-app list from the saved set, and a row's
 * button reads "ON" when its name is in that list. Clicking a row's button only flips its label
 * and saves nothing.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sytero.gfit.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class NotificationAppList extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] appname;
    private  ArrayList<String> slectedApps;
    /**
     * Filling slectedApps here means the list is non-null from construction onward.
     */
    public NotificationAppList(Activity context, String[] appname){
        super(context, R.layout.notification_list_app, appname);
        this.context = context;
        this.appname = appname;
        UpdateSelectedAppList();
    }

    /**
     * Of the saved notification-enabled apps, only the four names Facebook, Email, Twitter and
     * Messaging are kept, matched without regard to case. The list is rebuilt from scratch on each
     * call.
     */
    void UpdateSelectedAppList(){
        HashSet<String> set = Utility.UpdateHashset(context, "NotificationAppList");
        Iterator iterator = set.iterator();
        slectedApps = new ArrayList<>();
        while (iterator.hasNext()){
            String s = iterator.next().toString();
            if(s.equalsIgnoreCase("Facebook") || s.equalsIgnoreCase("Email") || s.equalsIgnoreCase("Twitter") || s.equalsIgnoreCase("Messaging"))
                slectedApps.add(s);
        }
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view argument is ignored, so each
        // row starts from the layout's default button text.
        View rowView = inflater.inflate(R.layout.notification_list_app, null, true);
        // The saved set is re-read for every row, so a change made since the last draw shows up.
        UpdateSelectedAppList();

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        txtTitle.setText(appname[position]);
        final Button button = (Button) rowView.findViewById(R.id.btn_email_enable);
        // indexOf matches case-sensitively. A saved name kept by the case-insensitive filter, such
        // as "email", therefore does not switch on the "Email" row.
        if(slectedApps.indexOf(appname[position]) != -1)
             button.setText("ON");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the on-screen label. The new state is not written back to the saved
                // set.
                if(button.getText().equals("ON"))
                    button.setText("OFF");
                else
                    button.setText("ON");


            }
        });

        return rowView;
    }

}
