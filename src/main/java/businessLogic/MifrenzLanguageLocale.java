/*
 * Wraps a Locale so that it sorts and prints by its language name in the default locale; the
 * comparison is case-sensitive, and comparing with any other type throws ClassCastException.
 */
package businessLogic;

import java.util.Locale;

public class MifrenzLanguageLocale implements Comparable 
{
	private Locale locale;
	
	public MifrenzLanguageLocale(Locale locale)
	{
		this.locale = locale;
	}
	@Override
	public int compareTo(Object o) {
		return this.getLocale().getDisplayLanguage().compareTo(((MifrenzLanguageLocale)o).getLocale().getDisplayLanguage());
	}

	public String toString() {
		return this.getLocale().getDisplayLanguage();
	}

	public Locale getLocale() {
		return locale;
	}
}
