package com.GarteNex.BackgroundRemover.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.GarteNex.BackgroundRemover.R;
import com.GarteNex.BackgroundRemover.ui.BackgroundFragment;

/**
 * Shows the one fragment that launchSubActivity names. For BackgroundFragment it hands on the back
 * key and offers the Save action.
 */
public class SubActivity extends BaseActivity {

    static final String FRAGMENT = "fragment";
    static final String ARGS = "args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT),
                    getIntent().getBundleExtra(ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private BackgroundFragment backgroundFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof BackgroundFragment ? (BackgroundFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (backgroundFragment() != null) {
            menu.add(R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BackgroundFragment fragment = backgroundFragment();
        if (fragment == null) {
            return super.onOptionsItemSelected(item);
        }
        fragment.storeImage();
        return true;
    }

    @Override
    public void onBackPressed() {
        BackgroundFragment fragment = backgroundFragment();
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
