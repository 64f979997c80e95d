/*
 * Shows a Word of the Day window. The constructor fills three labels with the word, its meaning
 * and a usage sentence, colouring each match of the word red with HTML. It wires both the Close
 * button and the window's close box to doClosing, which refreshes the parent ChildForm's literacy
 * button before disposing. Along the way parseString splits the meaning and the usage into tokens
 * and, for each token, queries the local newWords table level by level from the child's literacy
 * level up to 5, filling parallel arrays with matched words, offsets, lengths and levels. The
 * locale fields must be set before parseString builds its queries, and initComponents must run
 * before any label is touched.
 */
package bririNo;

import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.SpellLogic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The form used to display the Word of the Day, and explore its definition and usage.
 *
 */
public class LiteracyForm extends javax.swing.JFrame {

    /**
     * Start empty and are overwritten by the constructor, which may also re-capitalise word, so
     * later code sees the adjusted form.
     */
    private String word = "";
    private String meaning = "";
    private String usage = "";
    ObjectRepository childObjectRepository;
    ChildForm childWindow;

    //StyleContext object for formatting text
    StyleContext sc = StyleContext.getDefaultStyleContext();
    /**
     * Attribute sets giving red and yellow foreground text, built from the shared default
     * StyleContext.
     */
    AttributeSet asetRed = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.RED);
    AttributeSet asetYellow = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.YELLOW);

    /**
     * Lowest newWords level that parseString searches; it walks upward from here to 5, so a value
     * above 5 runs no query at all.
     */
    int literacyLevel;
    /**
     * Parallel arrays, one set for the meaning and one for the usage, each sized to the token
     * count by parseString. The Words arrays hold every token by position, while Found, Level,
     * Start and Length are packed from index 0 with one entry per matched token, leaving trailing
     * slots null or 0.
     */
    String[] meaningWords; //array of words from the definition (meaning)
    String[] usageWords;
    String[] meaningFound;
    String[] usageFound;
    int[] meaningLevel;    //corresponding literacy level
    int[] usageLevel;
    int[] meaningStart;
    int[] usageStart;
    int[] meaningLength;
    int[] usageLength;
    /**
     * Parts of the user's display locale, captured once in the constructor and spliced into the
     * queries parseString builds.
     */
    String language, country, variant;  //locale

    /**
     * Expects a non-null parentWindow, since doClosing calls it, and a repository whose user has a
     * display locale. The frame becomes visible before the labels get their final text, so until
     * then they hold the placeholder text set in initComponents.
     */
    public LiteracyForm(String newWord, String newMeaning, String newUsage, ChildForm parentWindow,
            int literacyLevel, ObjectRepository childObjectRepository) {
        // The title comes through LocaleAndLanguageLogic with the repository's resource bundle,
        // whereas initComponents reads the 'language' bundle directly for the captions.
        setTitle(LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository,childObjectRepository.getRes(), "WORD_OF_THE_DAY"));

        childWindow = parentWindow;
        word = newWord;
        meaning = newMeaning;
        usage = newUsage;
        this.literacyLevel = literacyLevel;
        this.childObjectRepository = childObjectRepository;
        language = childObjectRepository.getUser().getLocaleForDisplay().getLanguage();
        country = childObjectRepository.getUser().getLocaleForDisplay().getCountry();
        variant = childObjectRepository.getUser().getLocaleForDisplay().getVariant();
        // Creates the labels; every setText below depends on this having run.
        initComponents();
        setLocationRelativeTo(parentWindow);
        setVisible(true);

        // Type 1 fills the meaning arrays and type 2 the usage arrays. Each call can issue one
        // query per level for every token; with literacyLevel 3 and a six-word meaning that is up
        // to 3 levels times 6 tokens, 18 queries.
        parseString(meaning, 1);   //parse the definition for difficult words
        parseString(usage, 2);   //parse the usage for difficult words

        jlbMeaningValue.setText(meaning);
        // When the meaning is just the word itself, case ignored, the meaning caption and value
        // are hidden rather than repeating it.
        if (meaning.equalsIgnoreCase(word)) {
            jlbMeaning.setVisible(false);
            jlbMeaningValue.setVisible(false);
        }
        String usageInLowerCase = usage.toLowerCase();
        String wordInLowerCase = word.toLowerCase();
        // If the usage begins with the word, the word's first letter is upper-cased with the
        // display locale so the red copy matches a sentence-initial capital: word "apple" with
        // usage "Apple pies are sweet." becomes "Apple". Every string starts with the empty
        // string, so word must be non-empty to get through substring(0, 1).
        if (usageInLowerCase.startsWith(wordInLowerCase)) {
            String firstCharOfWord = word.substring(0, 1);
            firstCharOfWord = firstCharOfWord.toUpperCase(childObjectRepository.getUser().getLocaleForDisplay());
            word = firstCharOfWord + word.substring(1, word.length());
        }
        // The leading <html> makes the JLabel render the font tag; this same fragment is reused
        // for each match in the usage loop below.
        String wordInHtmlAndColoured = "<html><font color=red>"+word+"</font>";
        jlbWordValue.setText(wordInHtmlAndColoured);

        //Display usage with word only colored
        String[] usageArray = usage.split(" ");
        String usageWithWordColoured = "";
        for (String aWord : usageArray) {
            //check if there is punctuation attached to this string
            String wordWithOutPunctuation = SpellLogic.stripPunctuation(aWord);
            String thePunctuation = "";
            boolean punctuationAtStart = true;
            // A length change after stripping means punctuation was attached, and only one
            // character of it is kept: the last one when it is not a letter, otherwise the first.
            // For "apple," the "," goes after the red word; for a token ending in a letter the
            // first character goes before it.
            if (wordWithOutPunctuation.length() != aWord.length()) {
                //there is punctuation attached to this word
                char firstChar = aWord.charAt(0);
                char lastChar = aWord.charAt(aWord.length() - 1);
                if (!Character.isLetter(lastChar)) { //check for punctuation at END first
                    thePunctuation = aWord.substring(aWord.length() - 1, aWord.length());
                    punctuationAtStart = false;
                } else {
                    //punctuation at START
                    thePunctuation = aWord.substring(0, 1);
                    punctuationAtStart = true;
                }
            }
            // An exact match, case ignored, needs no punctuation handling; the stripped comparison
            // below catches matches that carried punctuation.
            if (word.equalsIgnoreCase(aWord)) {
                //display in red
                usageWithWordColoured = usageWithWordColoured + wordInHtmlAndColoured;

            } else {
                //if word is equal to stripped word then punctuated so display with punctuation
                if (word.equalsIgnoreCase(wordWithOutPunctuation)) {
                    //word contains punctuation so display it also
                    if (punctuationAtStart) {
                        usageWithWordColoured = usageWithWordColoured + thePunctuation + wordInHtmlAndColoured;
                    } else {
                        usageWithWordColoured = usageWithWordColoured + wordInHtmlAndColoured + thePunctuation;
                    }
                } else {
                    //not matched
                    usageWithWordColoured = usageWithWordColoured + aWord;
                }
            }
            // Every token gets a trailing space and the trim after the loop removes the last one,
            // keeping single-space separation between tokens.
            usageWithWordColoured = usageWithWordColoured + " ";
        }
        usageWithWordColoured = usageWithWordColoured.trim();
        String usageWithHtmlOpeningAndClosingTags = "<html>" + usageWithWordColoured;
        jlbUsageValue.setText(usageWithHtmlOpeningAndClosingTags);

        // Together with DO_NOTHING_ON_CLOSE in initComponents, the close box runs doClosing
        // instead of a default action, so the parent's literacy button is refreshed on either way
        // out.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                doClosing();
            }
        });

        //set the icon image
        ImageIcon frameIcon = new ImageIcon(getClass().getResource("/bririNo/images/m.png"));
        setIconImage(frameIcon.getImage());
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jlbWordLabel = new javax.swing.JLabel();
        jlbMeaning = new javax.swing.JLabel();
        jbtClose = new javax.swing.JButton();
        jlbWordValue = new javax.swing.JLabel();
        jlbMeaningValue = new javax.swing.JLabel();
        jlbUsageValue = new javax.swing.JLabel();

        // The frame does not close on its own, and the handlers registered below are empty, so
        // closing relies on the listener the constructor adds.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            @Override
            public void windowDeactivated(java.awt.event.WindowEvent evt) {
                formWindowDeactivated(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                formKeyTyped(evt);
            }
        });

        jlbWordLabel.setFont(jlbWordLabel.getFont().deriveFont(jlbWordLabel.getFont().getSize() + 4f));
        // Caption texts come from the 'language' resource bundle, loaded here by its base name.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("language");
        jlbWordLabel.setText(bundle.getString("THE_WORD_OF_THE_DAY_IS")); // NOI18N

        jlbMeaning.setFont(jlbMeaning.getFont().deriveFont(jlbMeaning.getFont().getSize() + 4f));
        jlbMeaning.setText(bundle.getString("THE_WORD_MEANS")); // NOI18N

        // getIcon picks the 48 or 32 pixel 'next' image by screen size.
        jbtClose.setIcon(getIcon("next"));
        jbtClose.setText(bundle.getString("CLOSE")); // NOI18N
        jbtClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCloseActionPerformed(evt);
            }
        });

        jlbWordValue.setFont(jlbWordValue.getFont().deriveFont(jlbWordValue.getFont().getSize() + 6f));
        // Placeholder texts; the constructor replaces the word, meaning and usage labels with
        // their HTML content.
        jlbWordValue.setText("jLabel2"); // NOI18N

        jlbMeaningValue.setFont(jlbMeaningValue.getFont().deriveFont(jlbMeaningValue.getFont().getSize() + 5f));
        jlbMeaningValue.setText("jLabel1"); // NOI18N

        // The usage label gets the largest font increase (+9) and top alignment, so its text
        // starts at the top of its area.
        jlbUsageValue.setFont(jlbUsageValue.getFont().deriveFont(jlbUsageValue.getFont().getSize() + 9f));
        jlbUsageValue.setText("jLabel1"); // NOI18N
        jlbUsageValue.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The word and meaning captions share one column with their values beside them. The usage
        // label spans below with an 80-pixel trailing gap, and the Close button sits at the
        // trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jlbWordLabel)
                .addComponent(jlbMeaning))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jlbMeaningValue, javax.swing.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                .addComponent(jlbWordValue, javax.swing.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE))
                .addContainerGap())
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jlbUsageValue, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addGap(80, 80, 80))
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jbtClose)
                .addContainerGap()))));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jlbWordLabel)
                .addComponent(jlbWordValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jlbMeaning)
                .addComponent(jlbMeaningValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlbUsageValue, javax.swing.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtClose)
                .addContainerGap()));

        pack();
    }// </editor-fold>

    private void jbtCloseActionPerformed(java.awt.event.ActionEvent evt) {
        doClosing();
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    private void formWindowDeactivated(java.awt.event.WindowEvent evt) {
    }

    private void formKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void formKeyTyped(java.awt.event.KeyEvent evt) {
    }
    // Variables declaration - do not modify
    private javax.swing.JButton jbtClose;
    private javax.swing.JLabel jlbMeaning;
    private javax.swing.JLabel jlbMeaningValue;
    private javax.swing.JLabel jlbUsageValue;
    private javax.swing.JLabel jlbWordLabel;
    private javax.swing.JLabel jlbWordValue;
    // End of variables declaration

    /**
     * Get an ImageIcon object for display on a button.
     *
     * @param iconName
     * @return The imageIcon
     */
    private ImageIcon getIcon(String iconName) {
        //First get the screen dimensions
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

        // Screens wider than 1024 and taller than 700 pixels get the _48 image, all others _32; a
        // 1024x768 screen fails the strict width test and gets _32. Both names are resolved on the
        // classpath under /bririNo/images/.
        ImageIcon icon = null;

        if (screenDimension.width > 1024 && screenDimension.height > 700) {
            icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_48.png"));
        } else {
            icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
        }
        return icon;
    }


    /**
     * Parse and analyse a text for new and difficult words
     *
     * @param text
     * @param type
     */
    private void parseString(String text, int type) {
        // StringTokenizer splits on whitespace only, so tokens keep attached punctuation and are
        // compared with database words as they stand; "dog." does not equal "dog".
        StringTokenizer st = new StringTokenizer(text);
        int num = st.countTokens();
        int i = 0;
        // Only types 1 and 2 do anything; any other value leaves all arrays untouched. The two
        // branches are alike apart from which arrays they fill.
        if (type == 1) {
            meaningWords = new String[num];
            meaningLevel = new int[num];
            meaningStart = new int[num];
            meaningLength = new int[num];
            meaningFound = new String[num];
            //put into an array
            boolean found;
            // foundCount packs matches from index 0 while i tracks the token position. For the
            // meaning "a rare gem" with only "rare" matched, meaningWords holds all three tokens
            // but meaningFound has "rare" at 0 and null after it.
            int foundCount = 0;
            while (st.hasMoreTokens()) {
                meaningWords[i] = st.nextToken();
                found = false;

                // Levels are tried from literacyLevel upward and the loop stops at the first level
                // whose list contains the token, so each token is recorded at most once, at its
                // lowest matching level. With literacyLevel 4, a token listed at levels 4 and 5
                // gets level 4.
                for (int j = literacyLevel; j <= 5 && found == false; j++) {

                    List newWords;
                    try {
                        // The query form is chosen by comparing country and variant with the empty
                        // literal. The first form filters by level only, the second adds the
                        // language and accepts either the country or the value 'nil', and the
                        // third requires language, country and variant all to match.
                        if (country == "" && variant == "") {
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j, 8);
                        } else if (variant == "") {
                            //All words in the country
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j + " AND language = '" + language + "'"
                                    + " AND (country = '" + country + "' OR country = 'nil')",
                                    8);
                        } else {
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j + " AND language = '" + language + "'"
                                    + " AND country = '" + country + "' AND variant = '" + variant + "'",
                                    8);
                        }
                        // Linear scan of the returned list, comparing each element's toString with
                        // the token, case ignored. The break leaves the scan, and found ends the
                        // level loop.
                        for (int k = 0; k < newWords.size(); k++) {
                            if (meaningWords[i].equalsIgnoreCase(newWords.get(k).toString())) {
                                found = true;
                                meaningFound[foundCount] = meaningWords[i];
                                // indexOf returns the first occurrence in the whole text, so a
                                // token that appears twice is given the earlier offset both times.
                                meaningStart[foundCount] = text.indexOf(meaningWords[i]);
                                meaningLength[foundCount] = meaningWords[i].length();
                                meaningLevel[foundCount] = j;
                                foundCount++;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in LiteracyForm, SELECT " + e);
                    }
                }
                i++;
            }
        }

        // Same walk as the meaning branch, filling the usage arrays; only one branch runs per
        // call, so i and the tokenizer start fresh.
        if (type == 2) {
            usageWords = new String[num];
            usageLevel = new int[num];
            usageStart = new int[num];
            usageLength = new int[num];
            usageFound = new String[num];
            //put into an array
            boolean found;
            int foundCount = 0;
            while (st.hasMoreTokens()) {
                usageWords[i] = st.nextToken();
                found = false;

                for (int j = literacyLevel; j <= 5 && found == false; j++) {

                    List newWords;
                    try {
                        if (country == "" && variant == "") {
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j, 8);
                        } else if (variant == "") {
                            //All words in the country
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j + " AND language = '" + language + "'"
                                    + " AND (country = '" + country + "' OR country = 'nil')",
                                    8);
                        } else {
                            newWords = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository,
                                    "SELECT word FROM newWords WHERE literacyLevel = " + j + " AND language = '" + language + "'"
                                    + " AND country = '" + country + "' AND variant = '" + variant + "'",
                                    8);
                        }
                        for (int k = 0; k < newWords.size(); k++) {
                            if (usageWords[i].equalsIgnoreCase(newWords.get(k).toString())) {
                                found = true;
                                usageFound[foundCount] = usageWords[i];
                                usageStart[foundCount] = text.indexOf(usageWords[i]);
                                usageLength[foundCount] = usageWords[i].length();
                                usageLevel[foundCount] = j;
                                foundCount++;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in LiteracyForm, SELECT " + e);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Refreshes the parent's literacy button before disposing; reached from both the Close button
     * and the window's close box.
     */
    private void doClosing() {
        childWindow.refreshLiteracyButton();
        dispose();
    }
}
