/*
 * Masks an EditText's text by giving it a new PasswordTransformationMethod on each call.
 */
package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

// EditText 비밀번호 마스킹 보조.
public abstract class PasswordFieldUtil {
    public static void maskPassword(EditText edit) {
        edit.setTransformationMethod(new PasswordTransformationMethod());
    }
}
