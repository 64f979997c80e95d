/*
 * Builds a table model of translation lines, sorted by original text, by pairing each key of the
 * original bundle with the translation bundle's string for that key.
 */
package bririNo;

import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class TranslationController {

    private TranslationModel translationModel;

    private ArrayList<TranslationLine> text;

    private ObjectRepository adminObjectRepository;

    public TranslationController(ObjectRepository adminObjectRepository) {
        this.adminObjectRepository = adminObjectRepository;
    }

    public TranslationModel getTranslationModel(ResourceBundle resBundleOriginal, ResourceBundle resBundleTranslation) {

        text = new ArrayList<TranslationLine>();

        Enumeration<String> keys = resBundleOriginal.getKeys();

        while(keys.hasMoreElements()) {

            String key = keys.nextElement();
            // The translated string seeds both the starting and the finishing text, so an
            // untouched line keeps the existing translation; a key missing from the translation
            // bundle makes getString throw MissingResourceException.
            TranslationLine translationLine = new TranslationLine(key, resBundleOriginal.getString(key),
                    resBundleTranslation.getString(key), resBundleTranslation.getString(key));
            text.add(translationLine);
        }

        // Sort this list
        Collections.sort(text);

        // Each call returns a new model, and the model shares the text list with this controller
        // instead of copying it.
        TranslationModel translationModel = new TranslationModel(adminObjectRepository);
        translationModel.setText(text);

        return translationModel;
    }

    public void setTranslationModel(TranslationModel translationModel) {
        this.translationModel = translationModel;
    }
}
