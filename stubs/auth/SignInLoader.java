package auth;

/**
 * Stand-in for the sign-in service's loader.
 */
public class SignInLoader {
}
