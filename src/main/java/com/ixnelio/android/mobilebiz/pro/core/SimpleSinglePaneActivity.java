/*
 * Hosts exactly one fragment in an otherwise empty layout: subclasses supply it through
 * createFragment, the launching intent's extras become its arguments, and the intent's
 * EXTRA_TITLE, when present, replaces the activity title.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnelio.android.mobilebiz.pro.R;

public abstract class SimpleSinglePaneActivity extends BaseFragmentActivity {

    private Fragment fragment;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane_empty);
        
        if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
            this.setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        }
        final String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        this.setTitle(title == null ? getTitle() : title);

        // After a restore the framework re-adds the old fragment itself, so it is found again by
        // the "single_pane" tag instead of being created, which would stack a second copy in
        // root_container.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentByTag("single_pane");
        } else {
            fragment = createFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment, "single_pane").commit();
        }
    }
}
