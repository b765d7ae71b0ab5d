/*
 * Shows the email and password passed in the launching intent, and lets the user keep a copy of
 * them as an image. On Android Q and later, onCreate posts a ScreenshotRunnable to the root view.
 * On older releases it shows a tip and a button whose AccountSaveClickListener takes over. Saving
 * copies the file named cacheFileName from the cache directory, either to a document the user
 * picks (saveLauncher, then onSaveResult) or into the shared DCIM images collection
 * (saveToGallery). Both save paths then delete that cached file.
 */
package com.norvovex.sdk.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.UserStore;

import auth.MessageBuilder;

import app.ui.NoOpBackCallback;
import app.ui.ScreenshotRunnable;
import app.ui.AccountSaveClickListener;
import app.ui.AccountSaveCloseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AccountSaveView extends ComponentActivity {

    /**
     * Name of the cache-directory file that writeToUri reads and that onSaveResult and
     * saveToGallery delete after each copy attempt.
     */
    public static final String cacheFileName = StringDecoder.decrypt("", "");
    /**
     * onDestroy recycles this bitmap and sets the field to null, so nothing may use it after the
     * activity is destroyed.
     */
    public Bitmap screenshot;
    /**
     * The pre-Q branch of onCreate and showCloseState both rewrite this text view and tipButton:
     * their visibility, text, color, background and click listener.
     */
    public TextView tipText;
    public Button tipButton;
    /**
     * Both credentials are read from the intent once in onCreate and shown unchanged.
     */
    public String email;
    public String password;

    /**
     * Registering in a field initializer means registration runs during construction, before the
     * activity starts, which the Activity Result API requires. The MIME type is fixed at that
     * point. The picked Uri, or null on cancel, goes to onSaveResult.
     */
    public final ActivityResultLauncher<String> saveLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.CreateDocument(StringDecoder.decrypt("", "")),
                    this::onSaveResult
            );

    /**
     * A non-null Uri gets the cached file copied in and then finishes the activity. A null Uri
     * (picker cancelled) keeps the activity open and switches to the close state. The cached file
     * is deleted in both branches, so a later writeToUri finds nothing to copy unless the file is
     * written again.
     */
    public final void onSaveResult(Uri uri) {
        if (uri != null) {
            writeToUri(uri);
            File cachedFile = new File(getCacheDir(), cacheFileName);
            if (cachedFile.exists()) {
                cachedFile.delete();
            }
            finish();
        } else {
            File cachedFile = new File(getCacheDir(), cacheFileName);
            if (cachedFile.exists()) {
                cachedFile.delete();
            }
            showCloseState();
        }
    }

    // Copies the cached screenshot file into the given destination.
    public final void writeToUri(Uri uri) {
        // A null uri is skipped silently; saveToGallery passes one through when resolver.insert
        // returns null.
        if (uri != null) {
            File file = new File(getCacheDir(), cacheFileName);
            // If the cached file is missing, a debug toast is shown and the destination is left
            // untouched.
            if (!file.exists()) {
                Toaster.debugShow(StringDecoder.decrypt("", ""));
                return;
            }
            // try-with-resources closes both streams even when the copy throws. openOutputStream
            // may return null, in which case nothing is written.
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                 FileInputStream inputStream = new FileInputStream(file)) {

                if (outputStream != null) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    // The loop stops when read returns -1 at end of stream. For example, a
                    // 20000-byte file is written as chunks of 8192, 8192 and 3616 bytes.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                }
            } catch (IOException e) {
                // I/O failures only produce a debug toast; callers still go on to delete the
                // cached file.
                Toaster.debugShow(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses are routed to NoOpBackCallback, which is tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new NoOpBackCallback());

        setContentView(R.layout.hf_layout_guestalert);
        email = getIntent().getStringExtra(StringDecoder.decrypt("", ""));
        password = getIntent().getStringExtra(StringDecoder.decrypt("", ""));

        TextView accountTxt =  findViewById(R.id.email_txt);
        accountTxt.setText(email);

        TextView pwdTxt =  findViewById(R.id.password_txt);
        pwdTxt.setText(password);

        // When support mail is enabled but getSdkInfo returns null, the support view keeps its
        // text from the layout.
        if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            AppInfo appInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
            if (appInfo != null) {
                TextView txtView =   findViewById(R.id.support_txt);
                txtView.setText(appInfo.getSupportMail());
            }
        }

        tipText = findViewById(R.id.tip_txt);
        tipButton = findViewById(R.id.tip_button);

        // Posting to the root view defers the runnable until after the current layout pass. Before
        // Q, nothing happens until the user presses the tip button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById(R.id.guestpopup_root).post(new ScreenshotRunnable(this));
        } else {

            tipText.setVisibility(View.VISIBLE);
            tipButton.setVisibility(View.VISIBLE);
            tipText.setText(R.string.hf_txt_need_store_permission);
            setTextColorRes(tipText, R.color.hf_color_signin);
            tipButton.setText(R.string.hf_btn_confim_and_save);
            tipButton.setBackground(getDrawable(R.drawable.hf_selector_signup));
            tipButton.setOnClickListener(new AccountSaveClickListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling twice; recycling releases the pixel memory early
        // instead of waiting for garbage collection.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
            screenshot = null;
        }
    }

    // Creates an image entry in the shared DCIM collection and copies the cached screenshot into it.
    public final void saveToGallery() {
        // A null id is replaced by an empty string because new StringBuilder(null) throws
        // NullPointerException.
        String userId = UserStore.getInstance().currentUserId;
        if (userId == null) {
            userId = "";
        }
        String dt =  MessageBuilder.buildMessage("", "", new StringBuilder(userId));
        // This file lives in the app-specific DCIM directory; only its existence and its name are
        // used below.
        File appDcimDir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), dt);

        boolean fileExists = appDcimDir.exists();
        if (!fileExists) {
            try {
                // The result of createNewFile decides whether anything is inserted. An IOException
                // leaves fileExists false, so the MediaStore insert and the cache cleanup are both
                // skipped.
                fileExists = appDcimDir.createNewFile();
            } catch (IOException e) {
                Toaster.debugShow(e.getLocalizedMessage());
            }
        }

        if (fileExists) {
            // The new MediaStore row gets three values: this file's name, a fixed decoded value,
            // and the DCIM directory name.
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decrypt("", ""), appDcimDir.getName());
            values.put(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            values.put(StringDecoder.decrypt("", ""), Environment.DIRECTORY_DCIM);
            ContentResolver resolver = getContentResolver();
            // insert can return null; writeToUri then copies nothing, but the cached file is still
            // deleted below.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            writeToUri(uri);
            File cachedFile = new File(getCacheDir(), cacheFileName);
            if (cachedFile.exists()) {
                cachedFile.delete();
            }
        }
    }

    /**
     * Called after the document picker is cancelled; it turns the tip into a close prompt whose
     * button goes to AccountSaveCloseListener.
     */
    public final void showCloseState()
    {
        tipText.setVisibility(View.VISIBLE);
        tipButton.setVisibility(View.VISIBLE);
        tipText.setText(R.string.hf_txt_tip_save_screenshots);
        setTextColorRes(tipText, R.color.hf_color_loginout);
        tipButton.setText(R.string.hf_txt_close);
        tipButton.setBackground(getDrawable(R.drawable.hf_selector_signin));
        tipButton.setOnClickListener(new AccountSaveCloseListener(this));
    }

    /**
     * setTextColor takes a color int, not a resource id, so the resource is resolved through
     * Context.getColor first.
     */
    public final void setTextColorRes(TextView tv, int res)
    {
        tv.setTextColor(getColor(res));
    }
}
