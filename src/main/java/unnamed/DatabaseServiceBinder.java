package unnamed;

/**
 * The one implementation registered as "DatabaseServiceImpl" for both database interfaces.
 */
public class DatabaseServiceBinder implements SqlDatabaseService, LegacyDatabaseService {
}
