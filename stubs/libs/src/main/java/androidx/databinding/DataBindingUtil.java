// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime, not served), including the
// layout-to-binding lookup the data-binding compiler would generate (DataBinderMapperImpl): layout
// "view_chat_list_item" in resource package P is bound by P.databinding.ViewChatListItemBindingImpl,
// built with its (DataBindingComponent, View) constructor. The layout root must carry the tag
// "layout/<name>_0", as processed data-binding layouts do.
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DataBindingUtil {
    private static final DataBindingComponent sDefaultComponent = null;
    private static final Map<String, Constructor<?>> sConstructors = new HashMap<>();

    private DataBindingUtil() {
    }

    /**
     * Always null in this stub, which has no setDefaultComponent; the library returns the
     * component last set through that method.
     */
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedView(component, parent, startChildren, layoutId);
        }
        return bind(component, view, layoutId);
    }

    /** Sets the activity's content and binds the view the layout added to the content frame. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedView(sDefaultComponent, content, 0, layoutId);
    }

    /** Binds an already inflated data-binding layout, found by its root tag; reuses an existing binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        T existing = (T) ViewDataBinding.getBinding(root);
        if (existing != null) {
            return existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).matches("layout[^/]*/.+_0")) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        String name = ((String) tag).substring(((String) tag).indexOf('/') + 1, ((String) tag).length() - 2);
        int layoutId = root.getResources().getIdentifier(name, "layout", root.getContext().getPackageName());
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(sDefaultComponent, root, layoutId);
    }

    private static <T extends ViewDataBinding> T bindToAddedView(DataBindingComponent component, ViewGroup parent,
            int startChildren, int layoutId) {
        int added = parent.getChildCount() - startChildren;
        // Layouts that add more than one root view, such as merge layouts, throw here in this
        // stub; the library binds all the added views together as one binding.
        if (added != 1) {
            throw new IllegalStateException("Expected one root view from layout, got " + added);
        }
        return bind(component, parent.getChildAt(startChildren), layoutId);
    }

    /** Returns null for a layout that has no binding class, as the generated mapper does. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        Resources res = root.getResources();
        String name = res.getResourceEntryName(layoutId);
        Constructor<?> constructor = bindingConstructor(res.getResourcePackageName(layoutId), name);
        if (constructor == null) {
            return null;
        }
        Object tag = root.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        try {
            return (T) constructor.newInstance(component, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized Constructor<?> bindingConstructor(String resourcePackage, String layoutName) {
        StringBuilder className = new StringBuilder(resourcePackage).append(".databinding.");
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        String key = className.append("BindingImpl").toString();
        if (!sConstructors.containsKey(key)) {
            Constructor<?> constructor = null;
            try {
                constructor = Class.forName(key).getConstructor(DataBindingComponent.class, View.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // not a data-binding layout
            }
            sConstructors.put(key, constructor);
        }
        return sConstructors.get(key);
    }
}
