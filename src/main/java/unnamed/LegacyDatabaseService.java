/*
 * Marker interface that ServiceRegistry resolves to the shared database service object.
 */
package unnamed;

public interface LegacyDatabaseService {
}
