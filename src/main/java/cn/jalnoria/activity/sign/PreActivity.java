/*
 * Entry screen for a signed-out user: its one button opens SignInActivity, and it shuts itself
 * when a LOGIN event is raised. It registers its handler with the shared controller when it is
 * created and removes it when it is destroyed.
 */
package cn.jalnoria.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.utils.EventHandler;

/**
 * Landing page for signed-out users. It leads to SignInActivity and closes itself on LOGIN.
 */
public class PreActivity extends BaseActivity {

    /**
     * Runs when SignInActivity raises LOGIN after loading the profile, so this screen leaves the
     * back stack and only CMSActivity stays.
     */
    private EventHandler mLoginHandler = new EventHandler(MainContext.MainEvent.LOGIN, "PreActivity") {
        @Override
        public void handle(Object... eventArgs) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre);
        findViewById(R.id.pre_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreActivity.this, SignInActivity.class));
            }
        });
        // Paired with the removal in onDestroy, so a destroyed screen is never called to finish
        // again.
        MainContext.sController.addEventHandler(mLoginHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainContext.sController.removeEventHandler(mLoginHandler);
    }
}
