package app.api;

import androidx.annotation.NonNull;

import com.appboy.Appboy;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Registers the push token, once fetched, with Appboy. Use the shared INSTANCE_ZERO rather than
 * new instances.
 */
public final class ValueAdapter implements OnCompleteListener<String> {
    public static final ValueAdapter INSTANCE_ZERO = new ValueAdapter(0);
    public final int variant;

    public ValueAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // Nothing is registered unless this check passes. A failing registration is printed and
        // swallowed so it never reaches the task machinery.
        if (task.isSuccessful()) {
            String str = task.getResult();
            try {
                Appboy.getInstance(BBXApplication.instance).registerAppboyPushMessages(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
