/*
 * Lists the categories a Contact can be given through setContactType.
 */
package businessLogic;

public enum ContactType {ADMIN, ERROR, CHILD, NOTSET, ERRORLOG};
