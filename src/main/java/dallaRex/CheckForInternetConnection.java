package dallaRex;

public class CheckForInternetConnection {

/**
 * Always returns true, so callers never take a no-connection branch from this.
 */
public static boolean isThereInternet()
{
    //a connection is always reported as available
    return true;
}
}
