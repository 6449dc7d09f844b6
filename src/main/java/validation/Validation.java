package validation;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Form helpers of the registration screens: e-mail check and password show/hide.
 */
public class Validation {
    public Validation(Context context) {
    }

    /** True when the field holds a well-formed e-mail address. */
    public boolean checkEmail(EditText email) {
        String text = email.getText().toString().trim();
        return text.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Switches the password field between hidden and shown, keeping the cursor at the end. */
    public void passwordHideShow(EditText password, ImageView eye) {
        if (password.getTransformationMethod() instanceof PasswordTransformationMethod) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        password.setSelection(password.getText().length());
    }
}
