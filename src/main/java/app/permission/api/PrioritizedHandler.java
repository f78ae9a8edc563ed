/*
 * A special-permission checker that also reports an integer priority.
 */
package app.permission.api;

public interface PrioritizedHandler extends SpecialPermissionChecker {

  int priority();
}
