package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * The app's message dialog (built by DialogUtils): title, message, up to two buttons and, while
 * work goes on, a progress bar. Links in the message can be clicked.
 */
public class ProgressDialog2 extends AlertDialog {

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
