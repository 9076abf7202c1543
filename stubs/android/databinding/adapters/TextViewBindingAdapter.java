/*
 * Stand-in for the Android data-binding runtime (android.databinding), which no registry here
 * serves: the text setter that generated bindings call, under the name the app's bindings use.
 */
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text only when it differs, so an unchanged value keeps the view as it is.
     */
    public static void a(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
