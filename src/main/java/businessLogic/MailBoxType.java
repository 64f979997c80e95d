/*
 * Mailbox categories: a trash counterpart for each of IN, OUT, SENT, DRAFT and JOKE, plus NOTSET
 * and TRASH.
 */
package businessLogic;

public enum MailBoxType {
	IN,
	OUT,
	SENT,
	NOTSET,
	DRAFT,
	JOKE,
	INTRASH,
	OUTTRASH,
	SENTTRASH,
	DRAFTTRASH,
	JOKETRASH,
	TRASH
}
