/*
 * Reports the set of serial names that an implementing object answers to.
 */
package app.serializers;

import java.util.Set;

public interface SerialNamesProvider {
   Set<String> getSerialNames();
}
