/*
 * Lets the user pick one image with the system content picker and reports the outcome to the
 * import manager obtained from DynamicScreenGraphInternal. launch serializes the metadata to JSON
 * in an intent extra, and onCreate parses it back, failing hard if it is missing or malformed. The
 * picker result is then handed to the manager together with that metadata, and the activity
 * finishes.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import rendaria.InputImageImportMetadata;
import rendaria.DownloadCallback;
import rendaria.Resettable;
import rendaria.DynamicScreenGraphInternal;

import org.json.JSONException;
import org.json.JSONObject;

public class InputImageImportActivity extends AppCompatActivity {
    private static final String METADATA_EXTRA_KEY = "INPUT_IMAGE_IMPORT_METADATA";
    /**
     * Matches the picker result in onActivityResult; a result with any other request code is
     * handled like a cancellation.
     */
    private final static int IMAGE_PICK_REQUEST_CODE = 8765;

    /**
     * Assigned in onCreate before the picker opens, so it is set whenever onActivityResult runs.
     */
    public InputImageImportMetadata metadata;

    public InputImageImportActivity() {}

    // Parser

    private @Nullable InputImageImportMetadata parseMetadata() {
        Intent intent = getIntent();
        // A missing intent, missing extras, missing key or unparsable JSON each yield null.
        if (intent == null) return null;
        Bundle extras = intent.getExtras();
        if (extras == null) return null;
        if (!extras.containsKey(METADATA_EXTRA_KEY)) return null;

        String json = extras.getString(METADATA_EXTRA_KEY);

        JSONObject result;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return InputImageImportMetadata.fromJson(result);
    }

    // Launcher

    public static void launch(
        @NonNull InputImageImportMetadata metadata
    ) {
        String json = InputImageImportMetadata.toJson(metadata).toString();

        Context context = DynamicScreenGraphInternal.getContext();

        Intent intent = new Intent(context, InputImageImportActivity.class);
        intent.putExtra(METADATA_EXTRA_KEY, json);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Action

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_REQUEST_CODE);
    }

    // Callbacks

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DownloadCallback manager = DynamicScreenGraphInternal.getInputImageImportActivityManager();
        if ((requestCode == IMAGE_PICK_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            // An OK result without an intent or a URI is reported through onStarted, the same way
            // as a cancellation.
            if (data == null) {
                manager.onStarted(metadata);
                finish();
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                manager.onStarted(metadata);
                finish();
                return;
            }

            String targetPackageName = getPackageName();
            Context appContext = getApplicationContext();
            // Grants read access on the picked URI to this app's own package; the Resettable
            // handed to the manager revokes that grant when reset is called.
            appContext.grantUriPermission(
                targetPackageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            manager.onDownloaded(
                metadata,
                uri,
                new Resettable() {
                    @Override
                    public void reset() {
                        appContext.revokeUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );
                    }
                }
            );
        } else {
            // Reached on cancellation or when the request code does not match.
            manager.onStarted(metadata);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputImageImportMetadata metadata = parseMetadata();
        if (metadata == null) throw new IllegalStateException("Cannot parse the InputImageImportMetadata");
        this.metadata = metadata;
        // Only a fresh creation opens the picker. After recreation, the pending picker result is
        // delivered to the recreated instance instead.
        if (savedInstanceState == null) pickImage();
    }
}
