// Stand-in for the androidx.databinding runtime (not served by any registry here).
// Inflates a layout and binds its root through the app's generated mapper, <application package>.DataBinderMapperImpl,
// and the mappers it depends on, as the real runtime does.
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) bind(activity, content.getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Binds only parent's last child; the library binds every view the inflation added,
        // through the View[] getDataBinder when there are several.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) bind(inflater.getContext(), root, layoutId);
    }

    private static ViewDataBinding bind(Context context, View root, int layoutId) {
        try {
            DataBinderMapper mapper = (DataBinderMapper) Class.forName(context.getPackageName() + ".DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance();
            return bind(mapper, root, layoutId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no DataBinderMapperImpl for " + context.getPackageName(), e);
        }
    }

    private static ViewDataBinding bind(DataBinderMapper mapper, View root, int layoutId) {
        // Always null here, unlike the library, which passes its default component.
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            if (binding != null) {
                break;
            }
            binding = bind(dependency, root, layoutId);
        }
        return binding;
    }
}
