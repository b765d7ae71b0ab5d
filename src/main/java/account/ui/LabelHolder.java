/*
 * Holds one TextView reference in a public mutable field for callers to set.
 */
package account.ui;

import android.widget.TextView;

public final class LabelHolder {
    public TextView labelView;
}
