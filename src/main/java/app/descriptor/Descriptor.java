/*
 * Declares a contract exposing a class object, an array of handlers, and a copy operation.
 */
package app.descriptor;

import app.Handler;

public interface Descriptor {
  Class<?> getType();
  Handler[] getHandlers();
  Descriptor copy();
}
