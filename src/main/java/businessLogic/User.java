/*
 * Holds one user's profile and mail account settings: names, login password and address, incoming
 * and outgoing server hosts, ports, protocol and encryption codes, and display preferences.
 * Identity is the e-mail address alone. equals, hashCode and compareTo all compare it ignoring
 * case, and its setter stores it lower-cased and trimmed. The server setters replace a null host
 * or a -1 code with fixed defaults, so the full constructor, which passes its arguments through
 * those setters, gives usable settings even when callers pass those markers. Most other members
 * are plain accessors.
 */
package businessLogic;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * User class that contains information about a Mifrenz user
 * 
 * Hashcode and Equals are used to compare two user classes
 * 
 */
public class User implements Serializable, Comparable, Cloneable {

	/**
	 * Starts at 100 and changes only through setFontRatio, which enforces no range.
	 */
	private int fontRatio = 100;
	/**
	 * Not used by equals or hashCode, so two users with different IDs but the same address compare
	 * equal.
	 */
	private int userID;
	private String firstName = null;
	private String mifrenzPassword = null;
	private String userEmailAddress = null;
	private String lastName = null;
	private String skin;
	private String inComingServer;
	private String outGoingServer;
	private String inComingServerUserName;
	private String inComingServerPassword;

	private String outGoingServerUserName;
	private String outGoingServerPassword;

	private boolean skipVerifyingCertificate;
	private int inComingPort;
	private int outGoingPort;
	private int inComingEncryptionType;
	private int outGoingEncryptionType;
	private int inComingProtocolType;
	private int outGoingProtocolType;
	private GregorianCalendar dateLastUsed;
	private GregorianCalendar dateOfBirth;
	private UserType userType;
	private String userImage;
	private Locale localeForDisplay;
	private Locale localeForDictionary;
	private Locale localeForWordOfTheDay;
	
	private boolean spellCheck;
	private boolean literacyButton = false;
	private int literacyLevel;
	private int mailCount = 0;
	private boolean sendChallengeEmailToUnknowns;
	private boolean hideAdminLogon = false;	
	private boolean enableJokeOfTheDay = false;

	private String nameToSubmitWithJoke;
	
	public String getNameToSubmitWithJoke() {
		return nameToSubmitWithJoke;
	}

	public void setNameToSubmitWithJoke(String nameToSubmitWithJoke) {
		this.nameToSubmitWithJoke = nameToSubmitWithJoke;
	}

	/**
	 * Leaves every reference field null and every number zero except fontRatio. compareTo and
	 * hashCode throw until an address is set.
	 */
	public User() {
	}

	/**
	 * The null assignments repeat the field initialisers, so only the user type differs from the
	 * no-argument constructor.
	 */
	public User(UserType userType) {

		this.userType = userType;

		firstName = null;

		userEmailAddress = null;

		lastName = null;
	}

	/**
	 * Assigns fields directly instead of calling the setters, so the address and password keep
	 * their case and surrounding spaces. Values given to setUserEmailAddress or setMifrenzPassword
	 * are normalised instead.
	 */
	public User(String userEmailAddress, String mifrenzPassword,
			String userImage) {

		this.mifrenzPassword = mifrenzPassword;

		this.userEmailAddress = userEmailAddress;

		this.userImage = userImage;
	}

	/**
	 * Constructor for a new User with all the parameters to be filled in
	 */
	public User(String firstName, String lastName,
			GregorianCalendar dateOfBirth, String mifrenzPassword,
			String userEmailAddress, String inComingServer,
			String outGoingServer, String inComingServerUserName,
			String inComingServerPassword, String outGoingServerUserName,
			String outGoingServerPassword, String skin,
			int inComingProtocolType, int outGoingProtocolType,
			int inComingEncryptionType, int outGoingEncryptionType,
			int inComingPort, int outGoingPort, int literacyLevel, int mailCount) {

		// Each value goes through its setter. The address and password are therefore normalised,
		// and a null host or a -1 port, encryption or protocol code is replaced by that setter's
		// default.
		setFirstName(firstName);

		setLastName(lastName);

		setDateOfBirth(dateOfBirth);

		setMifrenzPassword(mifrenzPassword);

		setUserEmailAddress(userEmailAddress);

		setSkin("Sahara");

		setInComingServer(inComingServer);

		setOutGoingServer(outGoingServer);

		setInComingServerUserName(inComingServerUserName);

		setInComingServerPassword(inComingServerPassword);

		setOutGoingServerUserName(outGoingServerUserName);

		setOutGoingServerPassword(outGoingServerPassword);

		setInComingProtocolType(inComingProtocolType);

		setOutGoingProtocolType(outGoingProtocolType);

		setInComingEncryptionType(inComingEncryptionType);

		setOutGoingEncryptionType(outGoingEncryptionType);

		setInComingPort(inComingPort);

		setOutGoingPort(outGoingPort);

		setLiteracyLevel(literacyLevel);

		setMailCount(mailCount);

	}

	/**
	 * Constructor with information given previously
	 * 
	 * @param user
	 */
	public User(User user) {

		// Copies the address, names, password, hosts, protocol and encryption codes, ports,
		// literacy level and mail count. The server user names and passwords, dates, locales,
		// flags and user type keep their defaults. Values are copied as stored, without passing
		// through the setters again.
		userEmailAddress = user.getUserEmailAddress();

		lastName = user.getLastName();

		mifrenzPassword = user.getMifrenzPassword();

		firstName = user.getFirstName();

		inComingServer = user.inComingServer;

		outGoingServer = user.outGoingServer;

		inComingProtocolType = user.inComingProtocolType;

		outGoingProtocolType = user.outGoingProtocolType;

		inComingEncryptionType = user.inComingEncryptionType;

		outGoingEncryptionType = user.outGoingEncryptionType;

		inComingPort = user.inComingPort;

		outGoingPort = user.outGoingPort;

		literacyLevel = user.literacyLevel;

		mailCount = user.mailCount;

	}

	public void setMifrenzPassword(String password) {

		if (null != password) {

			// Lower-casing and trimming mean "  Secret " is stored as "secret". A null argument
			// leaves the previous password in place.
			mifrenzPassword = password.toLowerCase().trim();
		}
	}

	public void setUserEmailAddress(String userEmailAddress) {

		if (null != userEmailAddress) {

			// Stored lower-cased and trimmed, in line with the case-insensitive comparisons in
			// equals and compareTo. A null argument keeps the old value.
			this.userEmailAddress = userEmailAddress.toLowerCase().trim();
		}
	}

	public String getMifrenzPassword() {

		return mifrenzPassword;
	}

	public String getUserEmailAddress() {

		return userEmailAddress;
	}

	public String toString() {

		// Returns null when no first name has been set.
		return getFirstName();
	}

	public int compareTo(Object o) {

		// Orders by address ignoring case, consistent with equals. It throws ClassCastException
		// when o is not a User, and NullPointerException when this user's address is null.
		return userEmailAddress
				.compareToIgnoreCase(((User) o).getUserEmailAddress());
	}

	public boolean equals(Object o) {

		if (!(o instanceof User))
			return false;

		User u = (User) o;

		// The other user's address is the receiver here. A null address on o therefore throws,
		// while a null address on this user only gives false.
		return u.getUserEmailAddress()
				.equalsIgnoreCase(this.getUserEmailAddress());
	}

	public int hashCode() {

		// The hash is that of the address in lower case, as equals ignores case and the password.
		// It throws if the address is null.
		return getUserEmailAddress().toLowerCase().hashCode();
	}

	public String getLastName() {

		// A null last name is reported as an empty string.
		if (null != lastName) {

			return lastName;
		}

		return "";
	}

	public void setLastName(String lastName) {

		this.lastName = lastName;
	}

	public String getFullName() {

		// Tests the fields rather than the getters, so a null last name gives null even though
		// getLastName would return "".
		if (firstName != null && lastName != null){

			char ch = getFirstName().charAt(0);

			char chU = Character.toUpperCase(ch);

			// Only the first character is upper-cased, so "anna" and "Lee" give "Anna Lee". An
			// empty first name throws StringIndexOutOfBoundsException at charAt(0).
			String firstNameUppered = chU + getFirstName().substring(1);

			return firstNameUppered + " " + getLastName();
		}
		
		return null;
	}

	public int getLiteracyLevel() {

		return literacyLevel;
	}

	public void setLiteracyLevel(int literacyLevel) {

		this.literacyLevel = literacyLevel;
	}

	public int getMailCount() {

		return mailCount;
	}

	public void setMailCount(int count) {

		mailCount = count;
	}

	public Object clone() throws CloneNotSupportedException {

		// Object.clone makes a shallow copy. The calendar and locale objects are shared with the
		// original, so changing a date obtained from one copy changes it in both. The class
		// implements Cloneable, so the declared exception is not thrown here.
		return super.clone();
	}

	public String getSkin() {

		return skin;
	}

	public void setSkin(String skin) {

		this.skin = skin;
	}

	public String getInComingServer() {

		return inComingServer;
	}

	public void setInComingServer(String inComingServer) {

		if (null == inComingServer) {

			// A null host is replaced by this fixed default; any other string, including an empty
			// one, is stored unchanged.
			inComingServer = "pop.gmail.com";
		}

		this.inComingServer = inComingServer;
	}

	public String getOutGoingServer() {

		return outGoingServer;
	}

	public void setOutGoingServer(String outGoingServer) {

		if (null == outGoingServer) {

			// As for the incoming host, only null is replaced by the default.
			outGoingServer = "smtp.gmail.com";
		}

		this.outGoingServer = outGoingServer;
	}

	public String getInComingServerUserName() {

		return inComingServerUserName;
	}

	public void setInComingServerUserName(String inComingServerUserName) {

		this.inComingServerUserName = inComingServerUserName;
	}

	public String getInComingServerPassword() {

		return inComingServerPassword;
	}

	public void setInComingServerPassword(String inComingServerPassword) {

		this.inComingServerPassword = inComingServerPassword;
	}

	public int getInComingPort() {

		return inComingPort;
	}

	public void setInComingPort(int inComingPort) {

		// -1 marks a missing value and becomes 993. Any other value, including 0 or another
		// negative number, is stored unchanged.
		if (-1 == inComingPort) {

			inComingPort = 993;
		}

		this.inComingPort = inComingPort;
	}

	public int getOutGoingPort() {

		return outGoingPort;
	}

	public void setOutGoingPort(int outGoingPort) {

		if (-1 == outGoingPort) {

			// -1 becomes 465, and every other value is kept as given.
			outGoingPort = 465;
		}

		this.outGoingPort = outGoingPort;
	}

	public int getInComingEncryptionType() {

		return inComingEncryptionType;
	}

	public void setInComingEncryptionType(int inComingEncryptionType) {

		if (-1 == inComingEncryptionType) {

			// As with the ports, only -1 is replaced; the default code here is 1.
			inComingEncryptionType = 1;
		}

		this.inComingEncryptionType = inComingEncryptionType;
	}

	public int getOutGoingEncryptionType() {

		return outGoingEncryptionType;
	}

	public void setOutGoingEncryptionType(int outGoingEncryptionType) {

		if (-1 == outGoingEncryptionType) {

			// Only -1 is replaced, by 1, matching the incoming encryption default.
			outGoingEncryptionType = 1;
		}

		this.outGoingEncryptionType = outGoingEncryptionType;
	}

	public int getInComingProtocolType() {

		return inComingProtocolType;
	}

	public void setInComingProtocolType(int inComingProtocolType) {

		if (-1 == inComingProtocolType) {

			// -1 becomes 1 here, while the outgoing protocol defaults to 0.
			inComingProtocolType = 1;
		}

		this.inComingProtocolType = inComingProtocolType;
	}

	public int getOutGoingProtocolType() {

		return outGoingProtocolType;
	}

	public void setOutGoingProtocolType(int outGoingProtocolType) {

		if (-1 == outGoingProtocolType) {

			// -1 becomes 0 here, unlike the incoming protocol, which defaults to 1.
			outGoingProtocolType = 0;
		}

		this.outGoingProtocolType = outGoingProtocolType;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public GregorianCalendar getDateLastUsed() {
		return dateLastUsed;
	}

	public void setDateLastUsed(GregorianCalendar dateLastUsed) {
		this.dateLastUsed = dateLastUsed;
	}

	public GregorianCalendar getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(GregorianCalendar dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public Locale getLocaleForDisplay() {
		return localeForDisplay;
	}

	public void setLocaleForDisplay(Locale locale) {
		this.localeForDisplay = locale;
	}

	public boolean isSkipVerifyingCertificate() {
		return skipVerifyingCertificate;
	}

	public void setSkipVerifyingCertificate(boolean skipVerifyingCertificate) {
		this.skipVerifyingCertificate = skipVerifyingCertificate;
	}

	public boolean isSpellCheck() {
		return spellCheck;
	}

	public void setSpellCheck(boolean spellCheck) {
		this.spellCheck = spellCheck;
	}

	public boolean isLiteracyButton() {
		return literacyButton;
	}

	public void setLiteracyButton(boolean literacyButton) {
		this.literacyButton = literacyButton;
	}

	public boolean isSendChallengeEmailToUnknowns() {
		return sendChallengeEmailToUnknowns;
	}

	public void setSendChallengeEmailToUnknowns(boolean replyToUnknowns) {
		this.sendChallengeEmailToUnknowns = replyToUnknowns;
	}

	public String getOutGoingServerUserName() {
		return outGoingServerUserName;
	}

	public void setOutGoingServerUserName(String outGoingServerUserName) {
		this.outGoingServerUserName = outGoingServerUserName;
	}

	public String getOutGoingServerPassword() {
		return outGoingServerPassword;
	}

	public void setOutGoingServerPassword(String outGoingServerPassword) {
		this.outGoingServerPassword = outGoingServerPassword;
	}

	public Locale getLocaleForDictionary() {
		return localeForDictionary;
	}

	public void setLocaleForDictionary(Locale localeForDictionary) {
		this.localeForDictionary = localeForDictionary;
	}

	public boolean isHideAdminLogon() {
		return hideAdminLogon;
	}

	public void setHideAdminLogon(boolean hideAdminLogon) {
		this.hideAdminLogon = hideAdminLogon;
	}

	public int getFontRatio() {
		return fontRatio;
	}

	public void setFontRatio(int fontRatio) {
		this.fontRatio = fontRatio;
	}

	
	public int getAge(){
		
		// Stays 0 when no birth date is set, so callers cannot tell a missing date from someone
		// under one year old.
		int age = 0;
	
		Calendar born = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
        
        if (dateOfBirth != null && dateOfBirth.getTime() != null) {
        	
            now.setTime(new Date());
            born.setTime(dateOfBirth.getTime());
            
            // A birth date later than the current moment throws instead of giving a negative age.
            // A birth date earlier today passes and gives 0.
            if (born.after(now)) {
                throw new IllegalArgumentException(
                        "Can't be born in the future");
            }
            
            // The raw year difference can be one too high; the check below corrects it.
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Subtracting one when the birthday has not yet come round this year gives completed
            // years. For example, a person born on 19 July 1990 is 33 on 29 May 2024.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }           
        }
        
        return age;        
	}

	public boolean isEnableJokeOfTheDay() {
		return enableJokeOfTheDay;
	}

	public void setEnableJokeOfTheDay(boolean enableJokeOfTheDay) {
		this.enableJokeOfTheDay = enableJokeOfTheDay;
	}

	public Locale getLocaleForWordOfTheDay() {
		return localeForWordOfTheDay;
	}

	public void setLocaleForWordOfTheDay(Locale localeForWordOfTheDay) {
		this.localeForWordOfTheDay = localeForWordOfTheDay;
	}
	
}
