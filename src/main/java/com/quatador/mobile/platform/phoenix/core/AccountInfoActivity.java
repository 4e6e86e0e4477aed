/*
 * Displays a signed-in account's name, user ID and avatar with a list of account info entries, and
 * sends taps on those entries either to MemberCenterActivity or to an external browser. Each start
 * re-reads the account from AuthManager, refreshes the header views and fetches the entry groups;
 * a successful fetch chains into a profile refresh and a possible one-time delight screen. Avatar
 * changes go from a camera or gallery chooser through activity results (request codes 123, 345,
 * 567) into a background bitmap load, whose AvatarCallback uploads the image and updates the view.
 * Entries marked ENHANCED first need biometric or device credential confirmation (request code
 * 456), and itemUri plus openInBrowser carry the tapped entry across that round trip and across
 * state save and restore.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.delight.DelightEvent;
import com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the profile of a signed-in account and the list of its account info items.
 */
@SuppressWarnings("WeakerAccess")
public class AccountInfoActivity extends BasePhoenixActivity implements AccountInfoAdapter.Callback {

    Dialog progressDialog;
    /**
     * Href of the last tapped entry, kept in a field because the authentication result arrives
     * later in onActivityResult or the biometric callback and opens it from here; also saved in
     * onSaveInstanceState.
     */
    String itemUri;
    ProgressBar avatarProgress;
    /**
     * Looked up in onCreate and again in every onStart by accountUserName; onStart finishes the
     * activity when the lookup returns null.
     */
    Account2 account;
    TextView nameView;
    AvatarPicker avatarEditor;
    /**
     * Created at the end of onCreate and passed to each background bitmap load; its callbacks move
     * the avatar view between the uploading state and either upload or reset.
     */
    AvatarPicker.AvatarCallback avatarEditorCallback;
    /**
     * Holds the most recent background bitmap load started by startAvatarCrop; each new pick
     * replaces it.
     */
    AvatarPicker.BitmapLoadTask avatarCropTask;
    ImageView avatarImage;
    ImageView changeAvatarIndicator;
    Toolbar toolbar;
    @VisibleForTesting
    String accountUserName;
    AccountInfoAdapter adapter;
    TextView emailView;

    /**
     * Set on every entry click and read later by openMemberCenter, which opens an external browser
     * instead of MemberCenterActivity when it is true.
     */
    boolean openInBrowser = false;
    // Is used to audit which host browse is getting triggered to open.
    static String allowedDomains = "[\"yahoo.com\",\"att.com\"]";

    /**
     * Resolves the account from the user name extra, then wires the toolbar, avatar, list and
     * avatar callback before logging that the screen was shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity);

        accountUserName = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_account_user_name");
        AuthManager authManager = (AuthManager) AuthManager.getInstance(this);
        account = (Account2) authManager.getAccount(accountUserName);
        nameView = findViewById(R.id.account_info_name);
        emailView = findViewById(R.id.account_info_email);
        // With no matching account an error dialog is shown and the method returns before the
        // toolbar, avatar and list are bound, so those fields stay null.
        if (account == null) {
            showError("Invalid Account. Cannot populate the account info");
            return;
        }

        toolbar = findViewById(R.id.phoenix_toolbar);
        setupToolbar();

        avatarEditor = new AvatarPicker(this);

        avatarImage = findViewById(R.id.account_img_avatar);
        avatarImage.setContentDescription(getString(R.string.phoenix_accessibility_img_avatar));
        String imageUri = account.getImageUri();
        if (!Util.isEmpty(imageUri)) {
            // Loads the stored avatar URL into the view; when the account has no image URI the
            // layout's own image stays.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(this).getOkHttpClient(), this, imageUri, avatarImage);
        }
        changeAvatarIndicator = findViewById(R.id.account_change_avatar_indicator);
        avatarImage.setOnClickListener(this::onChangeAvatarClick);

        RecyclerView recyclerView = findViewById(R.id.account_info_items_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AccountInfoAdapter(this);
        recyclerView.setAdapter(adapter);

        avatarProgress = findViewById(R.id.account_change_avatar_progress);
        // Reads both account and changeAvatarIndicator, so it has to stay after both are assigned.
        updateChangeAvatarIndicatorVisibility();
        // onFailure and onCancelled log the same cancelled event and both restore the avatar view;
        // onImageLoaded hands the decoded bitmap straight to uploadAvatar.
        avatarEditorCallback = new AvatarPicker.AvatarCallback() {
            @Override
            public void onStart() {
                showAvatarUploading();
            }

            @Override
            public void onImageLoaded(Bitmap bitmap) {
                uploadAvatar(bitmap);
            }

            @Override
            public void onFailure() {
                AnalyticsHelper.getInstance().logEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarProgress();
            }

            @Override
            public void onCancelled() {
                AnalyticsHelper.getInstance().logEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarProgress();
            }
        };
        AnalyticsHelper.getInstance().logEvent("phnx_acc_info_shown", null);
    }

    private void onChangeAvatarClick(View v) {
        showAvatarSourceChooser();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Stores the tapped entry first, because a later authentication result reads itemUri and
     * openInBrowser from the fields. The clientAuth extra becomes "0" for an ENHANCED entry on a
     * device without a secure lock, "1" after successful authentication, and null for any other
     * entry.
     */
    @Override
    public void onAccountInfoItemClick(String targetType, String uri, boolean openInBrowser) {
        itemUri = uri;
        this.openInBrowser = openInBrowser;

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("p_path", itemUri);
        AnalyticsHelper.getInstance().logEvent("phnx_acc_section_launched", eventParams);

        AppLockManager appLockManager = AppLockManager.getInstance();
        if ("ENHANCED".equals(targetType)) {
            if (appLockManager.isDeviceSecure(this)) {
                authenticateWithBiometric(appLockManager);
            } else {
                openMemberCenter(itemUri, "0");
            }
        } else {
            openMemberCenter(itemUri, null);
        }
    }

    // Lets the user pick the avatar source: camera (first entry) or gallery.
    void showAvatarSourceChooser() {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.phoenix_user_avatar_editor_open_camera));
        options.add(getString(R.string.phoenix_user_avatar_editor_open_gallery));
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(this, R.layout.account_user_avatar_editor_chooser_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setOnCancelListener(DialogInterface::cancel)
                .setAdapter(optionsAdapter, this::onAvatarSourceChosen);
        builder.create().show();
    }

    /**
     * i is the tapped position in the list built by showAvatarSourceChooser: 0 starts the camera
     * and every other position opens the gallery, so reordering that list changes this mapping.
     */
    private void onAvatarSourceChosen(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            checkCameraAndStart(this);
        } else {
            startGallery();
        }
    }

    /**
     * Dismisses the dialog, starts sign-in with accountName as the login hint, then closes this
     * screen.
     */
    private void onContinueClick(Dialog dialog, String accountName, View view) {
        dialog.dismiss();
        launchSignIn(accountName);
        finish();
    }

    private void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Called once the groups are on screen; it triggers the profile fetch.
     */
    static void onGroupsLoaded(AccountInfoActivity accountInfoActivity) {
        accountInfoActivity.refreshAccountAfterUpdate();
    }

    /**
     * Shows the progress dialog, then fetches the account's navigation groups. Both outcomes are
     * posted with runOnUiThread before views are touched: success replaces the adapter list and
     * chains into refreshAccountAfterUpdate, error logs an event, empties the list and maps the
     * code through handleAccountInfoError.
     */
    private void loadAccountGroups() {
        showProgressDialog();

        OnAccountInfoResponseListener listener = new OnAccountInfoResponseListener() {

            private void handleGroupsSuccess(List<NavigationEntry> entries) {
                safeDismissProgressDialog();
                // setItems only swaps the list reference, so notifyDataSetChanged is needed for
                // the RecyclerView to redraw.
                adapter.setItems(entries);
                adapter.notifyDataSetChanged();
                onGroupsLoaded(AccountInfoActivity.this);
            }


            private void handleGroupsError(int errorCode) {
                AnalyticsHelper.getInstance().logEvent("phnx_acc_info_groups_error", null);

                safeDismissProgressDialog();
                adapter.clearItems();
                handleAccountInfoError(errorCode);
            }

            @Override
            public void onSuccess(List<NavigationEntry> result) {
                runOnUiThread(() -> handleGroupsSuccess(result));
            }

            @Override
            public void onError(int errorCode) {
                runOnUiThread(() -> handleGroupsError(errorCode));
            }
        };

        account.fetchAccountInfo(this, listener);
    }


    /**
     * Fetches the user profile after the groups load; on success it refreshes the name and ID
     * views on the UI thread and may show the tenure delight screen. Errors are ignored and the
     * views keep their current text.
     */
    private void refreshAccountAfterUpdate() {
        AccountActionListener accountActionListener = new AccountActionListener() {

            private void refreshAfterSuccess() {
                updateAccountInfoViews();
                maybeShowDelightTenure();

            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> refreshAfterSuccess());
            }

            @Override
            public void onError(int error, String description) {
                // no op
            }
        };
        account.fetchUserProfile(this, accountActionListener);
    }

    /**
     * On API 29 (Q) and above it shows the biometric prompt with createBiometricCallback; below
     * that it shows the device credential prompt, whose result comes back in onActivityResult with
     * request code 456.
     */
    private void authenticateWithBiometric(AppLockManager manager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            manager.showBiometricPromptDefault(this, createBiometricCallback());
        } else {
            manager.showDeviceCredentialPrompt(this, 456);
        }
    }

    /**
     * The in-app path passes referrerUrl, the clientAuth flag and the user name to
     * MemberCenterActivity. The browser path opens only URLs whose host passes isAllowedHost; any
     * other URL shows the try-again error dialog instead.
     */
    @VisibleForTesting
    void openMemberCenter(String referrerUrl, String shouldAllowCache) {
        if (openInBrowser == false) {
            Intent intent = new Intent(AccountInfoActivity.this, MemberCenterActivity.class);
            intent.putExtra("href", referrerUrl);
            intent.putExtra("clientAuth", shouldAllowCache);
            intent.putExtra("userName", account.getUserName());
            startActivity(intent);
        } else {
            if (isAllowedHost(referrerUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(referrerUrl)));
            } else {
                showError(getString(R.string.phoenix_try_again_error));
            }
        }
    }

    /**
     * 123 (camera capture) and 345 (gallery pick) both go to handleGalleryResult; 456 (credential
     * success) opens the pending entry with clientAuth "1"; 567 (crop done) loads the cropped
     * image and deletes the source afterwards. A non-OK crop result that still carries data loads
     * the image without deleting the source; every other non-OK result resets the avatar UI,
     * including a cancelled credential prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                case 345:
                    avatarProgress.setVisibility(View.VISIBLE);
                    handleGalleryResult(this, resultData);
                    break;
                case 456:
                    openMemberCenter(itemUri, "1");
                    break;
                case 567:
                    startAvatarCrop(resultData, true);
                    break;
                default:
                    avatarProgress.setVisibility(View.GONE);
            }
        } else {
            if (requestCode == 567 && resultData != null) {
                startAvatarCrop(resultData, false);
            } else {
                resetAvatarUi();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Hides the spinner and runs the callback's cancel path, which logs the cancelled event and
     * restores opacity, temp files and the indicator through resetAvatarProgress.
     */
    @VisibleForTesting
    void resetAvatarUi() {
        avatarProgress.setVisibility(View.GONE);

        if (avatarEditorCallback != null) {
            avatarEditorCallback.onCancelled();
        }
    }

    /**
     * Asks for the camera permission only when the app's manifest declares it; when it is not
     * declared the capture intent starts directly. After a request the flow resumes in
     * onRequestPermissionsResult with code 234.
     */
    void checkCameraAndStart(Context context) {
        boolean isDeclaredInManifest = UiUtils.hasPermissionInManifest(context, Manifest.permission.CAMERA);
        if (isDeclaredInManifest) {
            if (hasCameraPermission()) {
                startCamera(context);
            } else {
                requestCameraPermission();
            }
        } else {
            startCamera(context);
        }
    }

    /**
     * Does nothing while finishing or when no dialog is showing; called from onStop and from both
     * outcomes of the groups fetch.
     */
    protected void safeDismissProgressDialog() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @VisibleForTesting
    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Creates the dialog once and reuses it afterwards; touches outside do not dismiss it, so it
     * stays until safeDismissProgressDialog runs. Nothing is shown while the activity is
     * finishing.
     */
    @VisibleForTesting
    void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Starts capture with request code 123 only when some activity can handle the intent and this
     * one is not finishing; otherwise a toast reports that the camera is unavailable.
     */
    @VisibleForTesting
    void startCamera(Context context) {
        Intent intent = avatarEditor.createCaptureIntent(context);
        if (intent.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(intent, 123);
        } else {
            Toast.makeText(this,
                    getString(R.string.phoenix_camera_unavailable),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Only code 234, from requestCameraPermission, is handled; an empty grantResults array counts
     * as denied and shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 234:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(this);
                } else {
                    Toast.makeText(this,
                            getString(R.string.phoenix_camera_permission_denied),
                            Toast.LENGTH_LONG
                    ).show();
                }
        }
    }

    /**
     * Shows the indicator only for an active account that allows avatar changes; INVISIBLE keeps
     * its layout space so the header does not shift.
     */
    public void updateChangeAvatarIndicatorVisibility() {
        if (account.canChangeAvatar() && account.isActive()) {
            changeAvatarIndicator.setVisibility(View.VISIBLE);
        } else {
            changeAvatarIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the avatar into the uploading state, resolves the image URI from the result, and starts
     * the crop activity with request code 567 when one can handle it. Without a crop handler it
     * loads the image directly without deleting the source; an empty URI shows an error toast and
     * restores the avatar.
     */
    @VisibleForTesting
    void handleGalleryResult(Context context, Intent resultData) {
        if (avatarEditorCallback != null) {
            avatarEditorCallback.onStart();
        }

        Uri imageUri = avatarEditor.resolveResultUri(resultData);
        if (Util.isEmpty(imageUri)) {
            Toast.makeText(this,
                    getString(R.string.phoenix_change_user_avatar_error),
                    Toast.LENGTH_LONG
            ).show();
            resetAvatarProgress();

            return;
        }

        Intent intent = avatarEditor.createCropIntent(context, imageUri);
        if (intent.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(intent, 567);
        } else {
            startAvatarCrop(resultData, false);
        }
    }

    @VisibleForTesting
    void startGallery() {
        Intent intent = avatarEditor.createPickImageIntent();
        startActivityForResult(intent, 345);
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 234);
    }

    /**
     * Uploads the bitmap with the account's user name and token. On success the returned csid
     * becomes the new image URI and the bitmap is shown; on failure, unless the activity is
     * finishing, the avatar is restored and an error dialog appears with the finish flag false.
     */
    void uploadAvatar(Bitmap bitmap) {
        new UploadProfileImageTask(bitmap).execute(
                getApplicationContext(),
                account.getUserName(),
                new UploadProfileImageTask.UploadProfileImageListener() {
                    @Override
                    public void onSuccess(String csid) {
                        onAvatarUploaded(csid, bitmap);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        AnalyticsHelper.getInstance().logEvent("phnx_acc_img_upload_failure", null);

                        if (!isFinishing()) {
                            resetAvatarProgress();
                            ActivityDialogs.showDialogAndMaybeFinish(AccountInfoActivity.this, error, false);
                        }
                    }
                },
                account.getToken()
        );
    }

    /**
     * Sets the new URI on the account before checking the view, so the account is updated even
     * when the screen is finishing.
     */
    void onAvatarUploaded(String imageUri, Bitmap bitmap) {
        account.setImageUri(imageUri);
        AnalyticsHelper.getInstance().logEvent("phnx_acc_img_upload_success", null);

        if (avatarImage == null || isFinishing()) {
            resetAvatarProgress();
        } else {
            RoundedBitmapDrawable avatar = GlobalUtils.BitmapUtils.createRoundedAvatar(this, bitmap);
            showAvatar(avatar);
        }
    }

    /**
     * Decodes the image behind resultData in a background task that also gets
     * avatarEditor.maxSize; results reach avatarEditorCallback, so a loaded bitmap goes on to
     * uploadAvatar. The flag tells the task whether to delete the source file afterwards.
     */
    void startAvatarCrop(Intent resultData, boolean isDeletingSourceFileAfterCropping) {
        // load the picked image in the background
        Uri imageUri = avatarEditor.resolveResultUri(resultData);
        avatarCropTask = new AvatarPicker.BitmapLoadTask(avatarEditorCallback, isDeletingSourceFileAfterCropping, imageUri, avatarEditor.maxSize);
        avatarCropTask.execute(this);
    }

    /**
     * Dims the avatar to 30% opacity and hides the indicator during an upload; showAvatar and
     * resetAvatarProgress undo both.
     */
    void showAvatarUploading() {
        avatarImage.setAlpha(0.3F);
        changeAvatarIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Falls back to resetAvatarProgress when there is no view, no drawable or the activity is
     * finishing; otherwise shows the new image and clears the uploading state.
     */
    void showAvatar(RoundedBitmapDrawable avatar) {
        if (avatarImage == null || avatar == null || isFinishing()) {
            resetAvatarProgress();
        } else {
            avatarImage.setImageDrawable(avatar);
            avatarImage.setAlpha(1.0F);

            updateChangeAvatarIndicatorVisibility();
            avatarEditor.deleteTempFiles();
            avatarProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Restores full opacity, deletes the picker's temp files, hides the spinner and re-evaluates
     * the indicator; does nothing when the view is missing or the activity is finishing.
     */
    void resetAvatarProgress() {
        if (avatarImage != null && !isFinishing()) {
            avatarImage.setAlpha(1.0F);
            avatarEditor.deleteTempFiles();
            avatarProgress.setVisibility(View.GONE);

            updateChangeAvatarIndicatorVisibility();
        }
    }

    /**
     * Passes the user name as the login hint and sets the origin data extra to this screen's name.
     */
    @VisibleForTesting
    void launchSignIn(String accountUserName) {
        Intent phoenixAuthIntent = new Auth.SignIn().setLoginHint(accountUserName).buildIntent(this);
        phoenixAuthIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "AccountInfoActivity");
        startActivity(phoenixAuthIntent);
    }

    @VisibleForTesting
    void showError(String error) {
        ActivityDialogs.showDialogAndMaybeFinish(this, error, true);
    }

    /**
     * Shown for an inactive account or a -21 groups error. The dialog cannot be cancelled, so the
     * user must pick Continue (sign in again, then finish) or Cancel (finish).
     */
    @VisibleForTesting
    void showInvalidTokenDialog(final String accountUserName) {
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoVerticalButtonDialog(
                dialog,
                getString(R.string.phoenix_unable_to_load_account_info),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                view -> onContinueClick(dialog, accountUserName, view),
                getString(R.string.phoenix_cancel),
                view -> onCancelClick(dialog, view)
        );

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @VisibleForTesting
    void showInvalidAccountDialog() {
        ActivityDialogs.showAirplaneModeDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        safeDismissProgressDialog();
    }

    /**
     * Re-reads the account on every start; a missing account finishes the activity, and an
     * inactive one shows the sign-in dialog without refreshing views or loading groups.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AuthManager authManager = (AuthManager) AuthManager.getInstance(this);
        account = (Account2) authManager.getAccount(accountUserName);

        if (account == null) {
            finish();
            return;
        } else if (!account.isActive()) {
            // account is inactive.
            showInvalidTokenDialog(account.getUserName());
            return;
        }

        updateAccountInfoViews();
        loadAccountGroups();
    }

    /**
     * Empties the list while paused; the next onStart loads the groups again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Content descriptions put a localized label before the displayed name and user ID for screen
     * readers.
     */
    void updateAccountInfoViews() {
        String displayName = UiUtils.getDisplayNameOrNickname(account);
        nameView.setText(displayName);
        nameView.setContentDescription(getString(R.string.phoenix_accessibility_user_name)+ " " + displayName);
        emailView.setText(account.getUserName());
        emailView.setContentDescription(getString(R.string.phoenix_accessibility_user_id)+ " " + account.getUserName());
    }

    /**
     * Maps groups fetch error codes to dialogs: -21 the sign-in dialog, 1 and 403 the
     * partner-specific unavailable message, 2303 the airplane mode dialog, -24 and 2300 the
     * no-internet error, and any other code the generic try-again error.
     */
    @VisibleForTesting
    void handleAccountInfoError(int statusCode) {
        switch (statusCode) {
            case -21:
                showInvalidTokenDialog(account.getUserName());
                break;
            case 1:
            case 403:
                showError(getPartnerNotAvailableMessage(account.getBrand()));
                break;
            case 2303:
                showInvalidAccountDialog();
                break;
            case -24:
            case 2300:
                showError(getString(R.string.phoenix_no_internet_connection));
                break;
            default:
                showError(getString(R.string.phoenix_try_again_error));
        }
    }

    /**
     * Pairs the two string arrays by index into a map, so both resources must list brands in the
     * same order, and brandValues must be at least as long as brandKeys or the loop throws. A
     * known brand adds the partner sentence with the brand's value and this app's label; an
     * unknown or null brand gets only the default message.
     */
    @VisibleForTesting
    String getPartnerNotAvailableMessage(String partnerBrand) {
        String[] brandKeys = getResources().getStringArray(R.array.partner_brand_keys);
        String[] brandValues = getResources().getStringArray(R.array.partner_brand_values);

        HashMap<String, String> brandMap = new HashMap<String, String>();
        for (int i = 0; i < brandKeys.length; i++) {
            brandMap.put(brandKeys[i], brandValues[i]);
        }

        if (!brandMap.containsKey(partnerBrand)) {
            return getString(R.string.phoenix_account_info_not_available_message_default);
        }
        return getString(R.string.phoenix_account_info_not_available_message_default)
                + " " + getString(R.string.phoenix_account_info_not_available_message_partner_extra,
                brandMap.get(partnerBrand), AccountUtils.getAppLabel(this)
        );

    }

    @Deprecated
    Intent buildDelightIntent() {
        DelightIntentBuilder builder = new DelightIntentBuilder();
        return builder.build(this, DelightEvent.MEMBER_CENTER_TENURE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Restores the pending entry so that an authentication result arriving after recreation
        // opens the right URL the right way.
        this.itemUri = state.getString("accountInfoItemUri");
        this.openInBrowser = state.getBoolean("accountInfoItemOpenInBrowser", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onRestoreInstanceState.
        outState.putString("accountInfoItemUri", this.itemUri);
        outState.putBoolean("accountInfoItemOpenInBrowser", this.openInBrowser);
    }

    /**
     * Returns at once unless the DelightIntentBuilder class is present at runtime. When the
     * account has the tenure delight enabled, it logs the event, turns the flag off before
     * launching so the screen appears only once per enabled flag, then starts it.
     */
    void maybeShowDelightTenure() {

        if (!GlobalUtils.DependencyUtils.isDependencyAvailable("com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder")) {
            return;
        }
        Intent intent = buildDelightIntent();
        if ((intent != null) && account.isDelightEnabled(DelightEvent.MEMBER_CENTER_TENURE.toString())) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("p_delight_type", DelightEvent.MEMBER_CENTER_TENURE.toString());
            AnalyticsHelper.getInstance().logEvent("phnx_delight_present", eventParams);

            account.setDelightEnabled(DelightEvent.MEMBER_CENTER_TENURE.toString(), false);
            startActivity(intent);
        }
    }

    /**
     * Success opens the pending entry with clientAuth "1"; errors and failed attempts both run
     * resetAvatarUi.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    BiometricPrompt.AuthenticationCallback createBiometricCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                resetAvatarUi();
            }

            @Override
            public void onAuthenticationFailed() {
                resetAvatarUi();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                openMemberCenter(itemUri, "1");
            }
        };
    }

    /**
     * Compares the URL's host against each allowedDomains entry without regard to case, as an
     * equal host or a subdomain. With an entry example.org, hosts example.org and a.Example.org
     * match, but badexample.org does not, because the suffix test needs the leading dot. A URL
     * without a host or unparsable JSON gives false.
     */
    boolean isAllowedHost(String itemUri) {
        boolean isHostAllowed = false;
        try {
            String host = Uri.parse(itemUri).getHost();
            if (host == null) {
                return false;
            }
            JSONArray array = new JSONArray(allowedDomains);
            for (int i = 0; i < array.length(); i++) {
                String domain = array.optString(i);
                if (!Util.isEmpty(domain) && (host.equalsIgnoreCase(domain)
                        || host.toLowerCase(java.util.Locale.ROOT).endsWith("." + domain.toLowerCase(java.util.Locale.ROOT)))) {
                    isHostAllowed = true;
                    break;
                }
            }
        } catch (JSONException ex) {
        }
        return isHostAllowed;
    }
}
