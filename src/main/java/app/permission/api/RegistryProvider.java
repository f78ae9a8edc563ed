/*
 * Contributes handlers, flag processors and checkers by appending them to lists that the caller
 * supplies.
 */
package app.permission.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface RegistryProvider {

  void addRequestHandlers(@NonNull List<PrioritizedHandler> checkers);

  void addFlagProcessors(@NonNull List<FlagProcessor> processors);

  void addCheckers(@NonNull List<RequestHandler> checkers);
}
