package com.GarteNex.BackgroundRemover.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The app's activities: each can open a fragment on a screen of its own. */
public class BaseActivity extends AppCompatActivity {

    /** Opens SubActivity showing the fragment of that class, with those arguments. */
    public void launchSubActivity(String fragmentClassName, Bundle args) {
        startActivity(new Intent(this, SubActivity.class)
                .putExtra(SubActivity.FRAGMENT, fragmentClassName)
                .putExtra(SubActivity.ARGS, args));
    }
}
