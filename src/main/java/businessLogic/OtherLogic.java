/*
 * Static pass-throughs from the business layer to DatabaseWrapper for the software version and
 * images; the two icon methods name fixed files in an images directory, joined with the platform
 * separator.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

public class OtherLogic {
	
	
	public static String getSoftwareVersion() throws IOException {
		return DatabaseWrapper.getSoftwareVersion();
	}

	public static Image getImage(String filename) throws Exception{
		
		return DatabaseWrapper.getImage(filename);
	}
	public static Image getMifrenzImageIcon() throws Exception{
		return DatabaseWrapper.getImage("images" + File.separator + "m.png");
	}
	public static Image getMifrenzImageLarge() throws Exception{
		return DatabaseWrapper.getImage("images" + File.separator + "mifrenz.png");
	}

}
