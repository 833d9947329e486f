package com.ralvalor.sdk.adskit.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;

import prirodor.ConsentScreenPresenter;

/**
 * Full screen consent prompt that closes only after an explicit accept or decline.
 */
public class ConsentActivity extends AppCompatActivity {


    private static final String EXTRA_KEY_MESSAGE = "extra_key.message";
    private static final String TAG = "ConsentActivity";

    private ConsentScreenPresenter presenter;

    /**
     * Use this method when you want to display the consent message.
     *
     * @param context Service or Application context. It can also be a valid activity context,
     *                otherwise the Intent.FLAG_ACTIVITY_NEW_TASK flag will be added to the intent.
     * @param message Message to display to the user.
     */
    public static void startActivity(Context context, String message) {
        // The message travels as an extra; getMessageFromIntent throws if the extra is missing.
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, message);
        // A context that is not an activity needs a new task to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Also clears any ConsentActivity already above in the task, so a new start does not
            // stack a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the accept and decline views use this listener; either click records the
                // choice and then closes the screen.
                if (v.getId() == R.id.mwm_adskit_consent_validate) {
                    presenter.onAcceptClicked();
                } else if (v.getId() == R.id.mwm_adskit_consent_decline) {
                    presenter.onDeclineClicked();
                }
                finish();
            }
        };
    }

    private String getMessageFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Guards against launching the activity without startActivity(Context, String).
        if (bundle == null || !bundle.containsKey(EXTRA_KEY_MESSAGE)) {
            throw new IllegalStateException("You should start ConsentActivity by calling \"startActivity(Context, String)\"");
        }

        return bundle.getString(EXTRA_KEY_MESSAGE);
    }

    @Override
    public void onBackPressed() {
        // Do not do anything.
        // User should accept or decline explicitly.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // ConsentModule.init must have run first, otherwise provideConsentManager throws.
        presenter = new ConsentPresenter(ConsentModule.provideConsentManager());

        String message = getMessageFromIntent();

        TextView description = (TextView) findViewById(R.id.mwm_adskit_consent_description);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is parsed as HTML, and LinkMovementMethod makes its links clickable.
        description.setText(Html.fromHtml(message));

        TextView decline = (TextView) findViewById(R.id.mwm_adskit_consent_decline);
        decline.setPaintFlags(decline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View.OnClickListener onClickListener = createOnClickListener();

        decline.setOnClickListener(onClickListener);
        findViewById(R.id.mwm_adskit_consent_validate).setOnClickListener(onClickListener);
    }
}
