/*
 * Lists who created a Contact, as stored through setCreatedBy.
 */
package businessLogic;

public enum CreatedBy {ADMIN, CHILD, UNKNOWN, NOTSET};
