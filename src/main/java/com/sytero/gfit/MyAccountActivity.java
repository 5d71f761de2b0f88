/*
 * Hosts MyAccount_Fragment, where the user edits the profile kept on the backend.
 */
package com.sytero.gfit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Implements the fragment's listener, so MyAccount_Fragment can tell this host that the profile
 * update succeeded.
 */
public class MyAccountActivity extends AppCompatActivity
        implements MyAccount_Fragment.OnUpdateFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the R.id.fragment container that the transaction below adds
        // into.
        setContentView(R.layout.activity_addno_otpfragement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("My Account");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment,
                    new MyAccount_Fragment()).commit();
        }
    }

    @Override
    public void onUpdateSuccess() {
        // Closes the screen once the fragment reports a saved update.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
