/*
 * Wraps a Locale so that it sorts and prints by its country name in the default locale; the
 * comparison is case-sensitive, and comparing with any other type throws ClassCastException.
 */
package businessLogic;

import java.util.Locale;

public class MifrenzCountryLocale implements Comparable 
{
	private Locale locale;
	
	public MifrenzCountryLocale(Locale locale)
	{
		this.locale = locale;
	}
	@Override
	public int compareTo(Object o) {
		return this.getLocale().getDisplayCountry().compareTo(((MifrenzCountryLocale)o).getLocale().getDisplayCountry());
	}

	public String toString() {
		return this.getLocale().getDisplayCountry();
	}

	public Locale getLocale() {
		return locale;
	}
}
