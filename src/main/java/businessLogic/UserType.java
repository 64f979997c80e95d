package businessLogic;

/**
 * The kinds of Mifrenz user: the parent who runs the program, a child, and the other parents
 * (remote admins) who may approve a child's friends.
 */
public enum UserType {ADMIN, CHILD, REMOTEADMIN}
