// Stand-in for androidx data binding (not served): sets the layout and builds its binding class the way the
// generator names it (layout main_activity -> <app package>.databinding.MainActivityBinding, built from the root view),
// or under the name the layout gives it (<data class="StationActivityBinding">; here the root view's tag names it).
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String name = activity.getResources().getResourceEntryName(layoutId);
        StringBuilder cls = new StringBuilder(activity.getPackageName()).append(".databinding.");
        if (root.getTag() instanceof String) {
            cls.append((String) root.getTag());
        } else {
            for (String part : name.split("_")) {
                if (!part.isEmpty()) {
                    cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                }
            }
            cls.append("Binding");
        }
        try {
            return (T) Class.forName(cls.toString()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class " + cls, e);
        }
    }
}
