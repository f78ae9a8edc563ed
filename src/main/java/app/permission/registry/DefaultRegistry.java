/*
 * Supplies the built-in set: eight prioritized checkers, one flag processor and five request
 * handlers, each appended to the list the caller passes in. Calling a method twice appends its
 * items again.
 */
package app.permission.registry;

import androidx.annotation.NonNull;

import app.permission.api.FlagProcessor;
import app.permission.api.PrioritizedHandler;
import app.permission.api.RegistryProvider;
import app.permission.api.RequestHandler;
import app.permission.flags.Sdk23FlagProcessor;
import app.permission.holder.LocationHardwareHandler;
import app.permission.misc.SdkChecker;
import app.permission.misc.compat.CompatFallbackChecker;
import app.permission.settings.AppSettingsHandler;
import app.permission.settings.NotificationListenerHandler;
import app.permission.settings.PolicyAccessHandler;
import app.permission.settings.WriteSettingsHandler;

import java.util.List;

public final class DefaultRegistry implements RegistryProvider {

  @Override
  public void addRequestHandlers(@NonNull List<PrioritizedHandler> checkers) {

    // These are added in a fixed order, and each entry also carries its own priority() value.
    checkers.add(new SdkChecker());
    checkers.add(new CompatFallbackChecker());
    checkers.add(new app.permission.misc.CacheChecker());
    checkers.add(new app.permission.misc.DelayRequestChecker());
    checkers.add(new app.permission.misc.DeniedChecker());
    checkers.add(new app.permission.misc.PermanentChecker());
    checkers.add(new app.permission.misc.PolicyChecker());
    checkers.add(new app.permission.misc.RecordChecker());
  }

  @Override
  public void addFlagProcessors(@NonNull List<FlagProcessor> processors) {

    // Sdk23FlagProcessor is the only processor; it may add bit 4 on API 21 and 22.
    processors.add(new Sdk23FlagProcessor());
  }

  @Override
  public void addCheckers(@NonNull List<RequestHandler> checkers) {

    // The last four handlers each match one permission name in isPermissionSupported and open a
    // settings screen for a result.
    checkers.add(new AppSettingsHandler());
    checkers.add(new WriteSettingsHandler());
    checkers.add(new PolicyAccessHandler());
    checkers.add(new NotificationListenerHandler());
    checkers.add(new LocationHardwareHandler());
  }
}
