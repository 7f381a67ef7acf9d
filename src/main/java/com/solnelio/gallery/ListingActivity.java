package com.solnelio.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The listing screen that every pick on the search screen opens, titled with its "name" extra.
 */
public class ListingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
    }
}
