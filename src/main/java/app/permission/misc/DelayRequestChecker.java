package app.permission.misc;

import app.permission.misc.compat.CompatFallbackChecker;

/**
 * An interceptor slot of DefaultRegistry; it claims no permission.
 */
public class DelayRequestChecker extends CompatFallbackChecker {
}
