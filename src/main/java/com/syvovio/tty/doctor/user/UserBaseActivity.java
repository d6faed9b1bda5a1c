/*
 * Base class for the user-account screens. onCreate gives every subclass a UserModel bound to this
 * activity, and onClick is an empty hook that subclasses extend. Two helpers show one resource
 * toast at a time and start an activity with string extras.
 */
package com.syvovio.tty.doctor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syvovio.tty.doctor.BaseActivity;

public class UserBaseActivity extends BaseActivity implements
        View.OnClickListener {

    protected UserModel userModel;

    private Toast resourceToast;

    protected final void showToastResource(Context context, int resId) {
        // Cancelling the previous toast first stops rapid messages from queueing behind each
        // other.
        if (null != resourceToast) {
            resourceToast.cancel();
            resourceToast = null;
        }

        resourceToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        resourceToast.show();
    }

    protected final void startActivityWithExtras(Class<? extends Activity> cls,
                                                 String... extras) {
        int size = extras.length;
        Intent intent = new Intent(UserBaseActivity.this, cls);

        // Extras are read as key, value pairs and applied only when the count is even and nonzero.
        // For example, ("a", "1", "b", "2") gives a=1 and b=2. An odd count still starts the
        // activity, but with no extras.
        if (size != 0 && size % 2 == 0) {
            for (int i = 0; i < size - 1; i++) {
                if (i % 2 == 0) {
                    intent.putExtra(extras[i], extras[i + 1]);
                }
            }
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userModel = new UserModel(this);
    }

    @Override
    public void onClick(View view) {

    }
}
