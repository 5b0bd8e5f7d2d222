// Stand-in for RxLifecycle's RxAppCompatActivity, whose served build extends the old support
// library's AppCompatActivity. Its only subclass (MainActivity) calls none of the lifecycle-binding
// members, so this androidx AppCompatActivity adds nothing.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
