/*
 * Orders locales by display name in the JVM default locale, ignoring case, and reduces the result
 * to -1, 0 or 1.
 */
package businessLogic;

import java.util.Comparator;
import java.util.Locale;

public class LocaleComparator implements Comparator<Locale> 
{

	@Override
	public int compare(Locale o1, Locale o2) {
		int comp = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
		if (comp < 0) {
			return -1;
		}
		else if (comp == 0) {
			return 0;
		}
		else {
			return 1;
		}
	}
}
