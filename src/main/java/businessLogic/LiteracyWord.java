/*
 * Holds the data of one literacy word (id, text, meaning, usage, level, image reference and locale
 * parts) as plain get/set properties with no checks, so any value, including null, is accepted.
 * saveIntoXML does not read those properties: it writes a fixed UTF-8 XML document of three word
 * records to a file in the working directory. It reports failures on standard output instead of
 * throwing them.
 */
package businessLogic;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class LiteracyWord {
	
	private int wordId;
	private String word;
	private String meaning;
	private String usage;
	/**
	 * Not range-checked; it stays 0 until set.
	 */
	private int literacyLevel;
	private String wordImage;
	private String language;
	private String country;
	private String variant;
	
	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
	public int getWordId() {
		return wordId;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getWord() {
		return word;
	}
	
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	public String getMeaning() {
		return meaning;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public String getUsage() {
		return usage;
	}
	public void setLiteracyLevel(int level) {
		this.literacyLevel = level;
	}
	public int getLiteracyLevel() {
		return literacyLevel;
	}
	public void setWordImage(String image) {
		this.wordImage = image;
	}
	public String getWordImage() {
		return wordImage;
	}
	
	public void saveIntoXML() {
		// The records come from these local arrays, not from the object's fields; index i across
		// the four arrays makes up one word.
		String[] level = new String[3];
		String[] entry = new String[3];
		String[] explanation = new String[3];
		String[] sentence = new String[3];		
		
		level[0]="1";
		level[1]="2";
		level[2]="3";

		entry[0]="entry1";
		entry[1]="entry2";
		entry[2]="entry3";
		
		explanation[0]="explanation1";
		explanation[1]="explanation2";
		explanation[2]="explanation3";

		sentence[0]="sentence1";
		sentence[1]="sentence2";
		sentence[2]="sentence3";
				
		// A relative name, so the file is created in the JVM's working directory, and an existing
		// file there is overwritten on each call.
		try (OutputStream fout= new FileOutputStream("LiteracyWordsEntered.xml")) {
			// Try-with-resources closes only fout, not bout or out, so text still buffered in the
			// writer reaches the file only through the flush and close inside this block.
			OutputStream bout= new BufferedOutputStream(fout);
		    OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8");
		    out.write("<?xml version=\"1.0\" ");
			out.write("encoding=\"UTF-8\"?>\r\n");
			out.write("<words>\r\n");
			// One <word> element per index 0 to 2; each of the four arrays must hold at least
			// three items.
			for (int i=0;i<3;i++) {
				out.write("  <word>\r\n");
				out.write("  <level>"); out.write(level[i]); out.write("</level>\n");
				out.write("  <entry>"); out.write(entry[i]); out.write("</entry>\n");
				out.write("  <explanation>"); out.write(explanation[i]); out.write("</explanation>\n");
				out.write("  <sentence>"); out.write(sentence[i]); out.write("</sentence>\n");
				out.write("  </word>\r\n");
			}	
			out.write("</words>\r\n");
			out.flush();  // Don't forget to flush!
			// An IOException earlier skips this close; the file handle is then closed with fout.
			out.close();
		}
		catch (UnsupportedEncodingException e) {
			// This catch must come before the IOException one because UnsupportedEncodingException
			// is its subclass; the OutputStreamWriter constructor throws it for an unknown charset
			// name.
			System.out.println("This VM does not support the UTF-8 character set.");
		}

		catch (IOException e) {
			System.out.println(e.getMessage());
		}
		
	}
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * @return the variant
	 */
	public String getVariant() {
		return variant;
	}
	/**
	 * @param variant the variant to set
	 */
	public void setVariant(String variant) {
		this.variant = variant;
	}
	
	
}
