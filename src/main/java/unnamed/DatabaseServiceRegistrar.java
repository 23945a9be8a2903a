/*
 * Registers two database service interfaces under the same implementation name and binder class,
 * each with the arguments 500 and true.
 */
package unnamed;

public class DatabaseServiceRegistrar {
    public static void registerServices() {
        ServiceRegistry.register(
            SqlDatabaseService.class,
            "DatabaseServiceImpl",
            DatabaseServiceBinder.class,
            500,
            true
        );
        ServiceRegistry.register(
                LegacyDatabaseService.class,
                "DatabaseServiceImpl",
                DatabaseServiceBinder.class,
                500,
                true
        );
        
    }
}
