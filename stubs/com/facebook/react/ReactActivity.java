/*
 * Stand-in for React Native's activity: the JavaScript side is absent, so it shows a plain root view
 * naming the main component. The first one created starts the host: the modules of the application's
 * packages (see ReactApplicationContext) are created and initialised once per process.
 */
package com.facebook.react;

import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactActivity extends AppCompatActivity {

    /**
     * This is abstract here, whereas React Native's ReactActivity returns null by default.
     */
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView root = new TextView(this);
        root.setText(getMainComponentName());
        setContentView(root);
        ReactApplicationContext.start(getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactApplicationContext.start(getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReactApplicationContext context = ReactApplicationContext.start(getApplication());
        if (context.getCurrentActivity() == this) {
            context.setCurrentActivity(null);
        }
    }
}
