/*
 * Builds a Swing table model with six fixed columns and one row per literacy word, in list order.
 */
package dallaRex;

import businessLogic.LiteracyWord;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class LiteracyWordsTableModel extends DefaultTableModel
{
    private String[] columnNames =
    {
        "Word", "Meaning", "Usage", "Literacy Level", "Language", "Country"
    };
    
    public LiteracyWordsTableModel(ArrayList <LiteracyWord>  literacyWords)
    {
        // Column identifiers are set before any row is added, so each row is laid out across the
        // six columns.
        super.setColumnIdentifiers(columnNames);
        
        for (LiteracyWord literacyWord: literacyWords)
        {
            //how to watch out for integer literacy level in table - use integer.toString
            int literacyLevelInt = literacyWord.getLiteracyLevel();
            String literacyLevelString = Integer.toString(literacyLevelInt);
            // Values follow the order of columnNames, and the level is passed as its decimal
            // string, so 3 shows as "3".
            Object[] aRow =
            {
                literacyWord.getWord(), literacyWord.getMeaning(), literacyWord.getUsage(), literacyLevelString, literacyWord.getLanguage(), literacyWord.getCountry()
            };
            
            super.addRow(aRow);
        }
        
    }
}
