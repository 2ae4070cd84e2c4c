package user;

/**
 * The helpdesk's record of its users, handed to the pre-7.0.0 data migration (LegacyDataSyncer),
 * which keeps it beside the user manager.
 */
public class UserRepository {
}
