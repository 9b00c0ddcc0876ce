// Stand-in for the fancybuttons library's FancyButton (not served by a registry): a plain button
// with the constructors a layout needs.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    /**
     * Library-specific attributes are ignored here; the real FancyButton applies them.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
