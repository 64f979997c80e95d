package businessLogic;

import java.util.Locale;
import java.util.UUID;

 /**
  *
  * The joke business object
  *
  */

public class Joke
{
 /**
  * Stays null until setJokeUUID is called, since neither constructor assigns it.
  */
 private UUID jokeUUID; 
 private String jokeTitle;
 // Previous title of the joke
 private String oldJokeTitle;
 private String jokeText;
 private User user;
 /**
  * Set to -1 by default, the same as in Email, until a real IMAP UID is stored.
  */
 private long imapUid = -1;
 //This is the last time modified in the local system
 private long lastModifiedTime;
 //Determines if it was created by a child or not
 private boolean createdByChild;
 // Contact this joke received from 
 private Contact contactRecievedFrom;
 //Determines if this joke is dirty or not
 private boolean dirty;
 //Determines if this joke is deleted or not
 private boolean deleted;
 //The filename of the associated image
 private String imageFileName;
 // What is the category of this joke
 private String category;
 // Who is the joke from
 private String author = null;
 // Minimum age for this joke
 private int minimumAge = 0;
 
 //Joke server stored ID
 private int jokeServerID;

 //The locale for a joke
 private Locale locale;
 
/**
 * Five separate counters, one per star level, each with its own getter and setter; this class
 * never adds them up or checks them.
 */
private int star1;

private int star2;

private int star3;

private int star4;

private int star5;

/**
 * Starts false, like displayToChild; neither constructor sets these two flags.
 */
private boolean usedAsJokeOfTheDay;

private boolean displayToChild;

/**
 * A long kept apart from lastModifiedTime, so local and joke server change times can be compared.
 */
private long dateLastModifiedOnJokeServer;

/**
 * Kept apart from author; this class never copies one into the other.
 */
private String submittersName;

/**
 * @param jokeTitle
 * @param jokeText
 * @param user
 * 
 * Constructor taking a joke title, joke text and the user
 * 
 */
public Joke(String jokeTitle, String jokeText, User user)
{
 this.jokeTitle = jokeTitle;
 this.jokeText=jokeText;
 this.user=user;
}

/**
 * Leaves every field at its default, so title, text and user stay null until set.
 */
public Joke() {

}

public String getJokeTitle()
{
 return jokeTitle;
}

public void setJokeTitle(String jokeTitle)
{
 this.jokeTitle = jokeTitle;
}

public String getJokeText()
{
 return jokeText;
}

public void setJokeText(String jokeText)
{
 this.jokeText = jokeText;
}

public User getUser()
{
 return user;
}

public void setUser(User user)
{
 this.user = user;
}

/**
 * @return the imapUID
 */
public long getImapUid() {
	return imapUid;
}

/**
 * @param imapUid the imapUID to set
 */
public void setImapUid(long imapUid) {
	this.imapUid = imapUid;
}

/**
 * @return the oldJokeTitle
 */
public String getOldJokeTitle() {
	return oldJokeTitle;
}

/**
 * @param oldJokeTitle the oldJokeTitle to set
 */
public void setOldJokeTitle(String oldJokeTitle) {
	// Not changed by setJokeTitle; callers have to record the previous title themselves before
	// renaming.
	this.oldJokeTitle = oldJokeTitle;
}

/**
 * @return the lastModifiedTime
 */
public long getLastModifiedTime() {
	return lastModifiedTime;
}

/**
 * @param lastModifiedTime the lastModifiedTime to set
 */
public void setLastModifiedTime(long lastModifiedTime) {
	this.lastModifiedTime = lastModifiedTime;
}

/**
 * @return the createdByChild
 */
public boolean isCreatedByChild() {
	return createdByChild;
}

/**
 * @param createdByChild the createdByChild to set
 */
public void setCreatedByChild(boolean createdByChild) {
	this.createdByChild = createdByChild;
}

/**
 * @return the contactRecievedFrom
 */
public Contact getContactRecievedFrom() {
	return contactRecievedFrom;
}

/**
 * @param contactRecievedFrom the contactRecievedFrom to set
 */
public void setContactRecievedFrom(Contact contactRecievedFrom) {
	this.contactRecievedFrom = contactRecievedFrom;
}

/**
 * @return the dirty
 */
public boolean isDirty() {
	return dirty;
}

/**
 * @param dirty the dirty to set
 */
public void setDirty(boolean dirty) {
	this.dirty = dirty;
}

/**
 * @return the deleted
 */
public boolean isDeleted() {
	return deleted;
}

/**
 * @param deleted the deleted to set
 */
public void setDeleted(boolean deleted) {
	this.deleted = deleted;
}

/**
 * @return the jokeUUID
 */
public UUID getJokeUUID() {
	return jokeUUID;
}

/**
 * @param jokeID the jokeUUID to set
 */
public void setJokeUUID(UUID jokeID) {
	// Replaces the identifier with no check, so a null argument clears it.
	this.jokeUUID = jokeID;
}
/**
 * @return the imageFileName
 */
public String getImageFileName() {
	return imageFileName;
}

/**
 * @param imageFileName the imageFileName to set
 */
public void setImageFileName(String imageFileName) {
	this.imageFileName = imageFileName;
}

/**
 * @return the jokeCategory
 */
public String getCategory() {
	return category;
}

/**
 * @param jokeCategory the jokeCategory to set
 */
public void setCategory(String jokeCategory) {
	// The parameter is named jokeCategory but stores into category; no field is named
	// jokeCategory.
	category = jokeCategory;
}

/**
 * @return the author
 */
public String getAuthor() {
	return author;
}

/**
 * @param author the author to set
 */
public void setAuthor(String author) {
	this.author = author;
}

/**
 * @return the minimumAge
 */
public int getMinimumAge() {
	return minimumAge;
}

/**
 * @param minimumAge the minimumAge to set
 */
public void setMinimumAge(int minimumAge) {
	// No range check, so negative ages are stored as given.
	this.minimumAge = minimumAge;
}

/**
 * @return the jokeServerID
 */
public int getJokeServerID() {
	return jokeServerID;
}

/**
 * @param jokeServerID the jokeServerID to set
 */
public void setJokeServerID(int jokeServerID) {
	this.jokeServerID = jokeServerID;
}

/**
 * @param star1
 */
public void setStar1(int star1) {
	this.star1 = star1;
	
}

/**
 * @return the star1
 */
public int getStar1() {
	return star1;
}

public int getStar2() {
	return star2;
}

public void setStar2(int star2) {
	this.star2 = star2;
}

public int getStar3() {
	return star3;
}

public void setStar3(int star3) {
	this.star3 = star3;
}

public int getStar4() {
	return star4;
}

public void setStar4(int star4) {
	this.star4 = star4;
}

public int getStar5() {
	return star5;
}

public void setStar5(int star5) {
	this.star5 = star5;
}

public boolean isUsedAsJokeOfTheDay() {
	return usedAsJokeOfTheDay;
}

public void setUsedAsJokeOfTheDay(boolean usedAsJokeOfTheDay) {
	this.usedAsJokeOfTheDay = usedAsJokeOfTheDay;
}

/**
 * @param dateLastModifiedOnJokeServer the dateLastModifiedOnJokeServer to set
 */
public void setDateLastModifiedOnJokeServer(long dateLastModifiedOnJokeServer) {
	this.dateLastModifiedOnJokeServer = dateLastModifiedOnJokeServer;
}

/**
 * @return the dateLastModifiedOnJokeServer
 */
public long getDateLastModifiedOnJokeServer() {
	return dateLastModifiedOnJokeServer;
}

/**
 * @param submittersName the submittersName to set
 */
public void setSubmittersName(String submittersName) {
	this.submittersName = submittersName;
}

/**
 * @return the submittersName
 */
public String getSubmittersName() {
	return submittersName;
}

public boolean isDisplayToChild() {
	return displayToChild;
}

public void setDisplayToChild(boolean displayToChild) {
	this.displayToChild = displayToChild;
}

public Locale getLocale() {
	return locale;
}

public void setLocale(Locale locale) {
	this.locale = locale;
}

}
