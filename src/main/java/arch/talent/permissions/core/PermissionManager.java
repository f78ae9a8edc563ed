package arch.talent.permissions.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.api.ActivityListener;
import app.permission.api.FlagProcessor;
import app.permission.api.PermissionDialogListener;
import app.permission.api.PrioritizedHandler;
import app.permission.api.RegistryProvider;
import app.permission.api.RequestDispatcher;
import app.permission.api.RequestHandler;
import app.permission.api.SpecialPermissionChecker;
import arch.talent.permissions.core.impl.PermissionRouterImpl;
import app.permission.DefaultPermissionChecker;
import app.permission.misc.PermissionUtils;
import app.permission.holder.NativeFragmentRequester;
import app.permission.holder.PermissionHolderLauncher;
import app.permission.holder.RequestProcessor;
import app.permission.holder.SupportFragmentRequester;
import app.permission.registry.DefaultRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds permission routing state (checkers, handlers, modifiers) and centralizes permission dispatch.
 */
public final class PermissionManager {

    /**
     * Read and then cleared by the PermissionManager constructor, so it must be set before the
     * first getInstance call to take effect.
     */
    public static RegistryProvider configProvider;
    public final PrioritizedHandler defaultChecker = new DefaultPermissionChecker();
    public final List<RequestHandler> specialHandlers;
    public final List<FlagProcessor> modifiers;
    public final List<PrioritizedHandler> interceptors;
    public RequestDispatcher router = null;


    public PermissionManager() {
        ArrayList<PrioritizedHandler> interceptors = new ArrayList<>();
        ArrayList<RequestHandler> handlers = new ArrayList<>();
        ArrayList<FlagProcessor> modifiers = new ArrayList<>();
        //build platform default first
        DefaultRegistry configs = new DefaultRegistry();
        configs.addRequestHandlers(interceptors);
        configs.addCheckers(handlers);
        configs.addFlagProcessors(modifiers);
        //then the statically configured provider, if any
        final RegistryProvider configProvider = PermissionManager.configProvider;
        if(configProvider != null){
            configProvider.addRequestHandlers(interceptors);
            configProvider.addCheckers(handlers);
            configProvider.addFlagProcessors(modifiers);
        }
        // Cleared so a later PermissionManager does not register the same entries again.
        PermissionManager.configProvider = null;
        // Sorted by descending priority so checkSinglePermission asks higher priorities first; the
        // sort is stable, so equal priorities keep registration order.
        Collections.sort(interceptors, (a1, a2) -> {
            final int m1 = a1.priority();
            final int m2 = a2.priority();
            if (m1 < m2) {
                return 1;
            }
            if (m1 > m2) {
                return -1;
            }
            return 0;
        });
        // Lists are read-only after construction.
        this.interceptors = Collections.unmodifiableList(interceptors);
        this.specialHandlers = Collections.unmodifiableList(handlers);
        this.modifiers = Collections.unmodifiableList(modifiers);
    }

    /**
     * Determine whether the provided context is missing any of the given permissions.
     *
     * @param context context used for checks
     * @param permissions permissions to verify
     * @return true if any permission is not granted
     */
    public boolean isAnyPermissionMissing(Context context,String... permissions) {
        return isAnyPermissionMissingWithFlags(context, 0, permissions);
    }

    /**
     * Determine whether the provided context is missing any of the given permissions.
     *
     * @param context context used for checks
     * @param flag check flags
     * @param permissions permissions to verify
     * @return true if any permission is not granted
     */
    public boolean isAnyPermissionMissingWithFlags(Context context,int flag,String... permissions) {
        // Null or empty input counts as nothing missing, the opposite of hasAllPermissions, which
        // returns false for it.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                boolean granted = checkSinglePermission(context, flag,
                        permission);
                if(!granted){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Initiate a permission request within the host activity context.
     *
     * @param host activity responsible for displaying UI
     * @param listener listener callbacks related to rationale outcome
     * @param request permission request details
     */
    public final void requestFromHost(@NonNull Activity host, ActivityListener listener, @NonNull PermissionRequest request){
        // Each host route counts toward maxCalls in PermissionRequest.canRetry.
        request.incrementCallCount();
        ensureRouter();
        router.dispatch(host, listener,request);
    }

    /**
     * Route a request to the dispatcher with a dialog listener.
     *
     * @param activity current activity utilized as the context
     * @param listener dialog listener awaiting user action
     * @param request permission request description
     */
    public final void requestFromActivity(@NonNull Activity activity,PermissionDialogListener listener,@NonNull PermissionRequest request){
        // Unlike requestFromHost, this route leaves callCount unchanged.
        ensureRouter();
        router.dispatch(activity, listener ,request);
    }

    /**
     * Create a new {@link PendingPermissionRequest.Builder} ensuring routers are initialized.
     *
     * @param context context used to build the request
     * @return builder instance for the request
     */
    public PendingPermissionRequest.Builder newBuilder(@NonNull Context context) {
        ensureRouter();
        return PendingPermissionRequest.newBuilder(context);
    }

    /**
     * Create a new {@link PendingPermissionRequest.Builder} tied to a fragment host.
     *
     * @param fragment fragment instance providing the host context
     * @return builder instance for the request
     */
    public PendingPermissionRequest.Builder newFragmentBuilder(Fragment fragment) {
        ensureRouter();
        // A fragment without an activity cannot supply a context for the builder.
        if(fragment.getActivity() == null){
            throw new IllegalArgumentException("Activity can not be null");
        }
        return PendingPermissionRequest.newBuilder(fragment.getActivity());
    }



    /**
     * Initialize the routes.
     */
    public final void ensureRouter() {
        // Created on first use by any builder or dispatch method.
        if (router == null) {
            router = new PermissionRouterImpl();
        }
    }



    /** Static holder to guarantee lazy initialization of manager instance. */
    private static class InstanceHolder {
        /** Singleton instance of {@link PermissionManager}. */
        public static final PermissionManager INSTANCE = new PermissionManager();

        public static PermissionManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Determines whether the provided context currently holds all requested permissions.
     * <p>
     * Flags are merged with any {@link FlagProcessor} registrations first.
     * </p>
     *
     * @param context context evaluated for permission grants
     * @param flags optional request flags provided by the caller
     * @param permissions list of permission identifiers to evaluate
     * @return {@code true} if every permission is granted, otherwise {@code false}
     */
    public final boolean hasAllPermissions(Context context, int flags, String... permissions) {
        // Null or empty permissions never count as all granted.
        if (permissions == null || permissions.length <= 0) {
            return false;
        }
        // Modifiers may add flags, such as 4, that change the checks below.
        flags = applyModifiers(context, permissions, flags);
        if(!isAnyPermissionMissingWithFlags(context,flags, permissions)){
            return true;
        }
        // Flag 4: when a checker reports a permission missing, all still count as granted if each
        // passes PermissionUtils.isGranted.
        if ((flags & 4) != 0){
            for (String permission : permissions) {
                boolean granted = PermissionUtils.isGranted(context, permission);
                if(!granted){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Retrieve the singleton {@link PermissionManager}.
     *
     * @return permission manager singleton
     */
    public static PermissionManager getInstance() {
        // The holder class defers construction, and with it the configProvider read, until this
        // first call.
        return InstanceHolder.getInstance();
    }

    /**
     * Check if all provided permissions are granted in the given context.
     *
     * @param context context to check
     * @param permissions permissions to evaluate
     * @return true if every permission is granted
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        // Uses flags 0, so only modifier-added flags apply.
        return getInstance().hasAllPermissions(context, 0, permissions);
    }

    /**
     * Evaluate a single permission grant using registered checkers and default logic.
     *
     * @param context context used for checks
     * @param flags request flags applied to the check
     * @param permission permission identifier to inspect
     * @return true if the permission is considered granted
     */
    public final boolean checkSinglePermission(Context context, int flags, String permission) {
        // An interceptor whose isGranted returns true answers granted; if none does, defaultChecker
        // answers.
        for (SpecialPermissionChecker checker : interceptors) {
            if (checker.isGranted(context, permission, flags)) {
                return true;
            }
        }
        return defaultChecker.isGranted(context, permission, flags);
    }

    public final boolean isSingleSpecialPermission(Context context, @NonNull String[] permissions){
        // Only a single-permission request can be special; any supporting handler makes it so.
        if (permissions.length != 1) return false;
        for (RequestHandler checker : specialHandlers) {
            if(checker.isPermissionSupported(context, permissions[0])) return true;
        }
        return false;
    }

    public final RequestHandler findSpecialHandler(Context context, @NonNull String[] permissions){
        // The first handler in registry order that supports the permission wins.
        if (permissions.length != 1) return null;
        for (RequestHandler checker : specialHandlers) {
            if(checker.isPermissionSupported(context, permissions[0])) return checker;
        }
        return null;
    }

    public final int applyModifiers(Context context, @NonNull String[] permissions, int flags) {
        for (FlagProcessor config : modifiers) {
            // OR only: processors can add bits but never clear them, and each sees the flags
            // accumulated so far.
            flags = flags | config.processFlags(context, permissions, flags);
        }
        return flags;
    }

    /**
     * Execute a pending permission request.
     *
     * @param request pending request wrapping permissions and callbacks
     */
    public final void performRequest(PendingPermissionRequest request) {
        if (!ActivityUtils2.isMainThread()) {
            throw new UnsupportedOperationException("Must request permission on Main Thread");
        }
        Context context = request.getContext();
        if (!ActivityUtils2.isAlive(context)) {
            return;
        }
        PermissionRequest pendingRequest = request.getRequest();
        String[] permissions = pendingRequest.getPermissions();
        boolean anyPermissionMissing = isAnyPermissionMissingWithFlags(context, pendingRequest.getFlags(), permissions);
        // Nothing missing: the fallback runs and no request is started.
        if (!anyPermissionMissing) {
            request.invokeFallback();
            return;
        }
        boolean isSpecialRequest = (pendingRequest.getFlags() & 1) != 0;
        // Below API 23 plain permissions go to RequestProcessor; special ones still take the
        // fragment or holder path.
        if(Build.VERSION.SDK_INT < 23 && !isSpecialRequest){
            new RequestProcessor().processRequest(context, request);
        }else{
            // FragmentActivity is checked before Activity because it is a subclass; other contexts
            // use the holder launcher.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                new SupportFragmentRequester().requestPermissions(activity.getSupportFragmentManager(), request);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                new NativeFragmentRequester().requestPermissions(activity.getFragmentManager(), request);
            } else {
                PermissionHolderLauncher.instance.launch(context, request);
            }
        }
    }
}
