/*
 * Declares no methods; DatabaseServiceBinder implements it together with LegacyDatabaseService.
 */
package unnamed;

public interface SqlDatabaseService {
}
