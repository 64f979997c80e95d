/*
 * A two-valued choice between LOCAL and REMOTE.
 */
package businessLogic;

public enum LocalOrRemote {
	LOCAL,
	REMOTE
	
}
