/*
 * Records every word of a mail's subject and body as used by the child user, and raises the user's
 * stored literacy level when a word rates higher. run splits both texts into words and reads the
 * current level from the local database. It then inserts and rates each word, updating the
 * database and the user object as the level rises, and finally refreshes the child window's
 * literacy button.
 */
package dallaRex;

import businessLogic.ObjectRepository;

import java.util.List;
import java.util.StringTokenizer;

import bririNo.ChildForm;
import bririNo.WordProcessor;

public class ParseMail
{

    String message = "";
    String subject = "";
    ObjectRepository childObjectRepository;
    WordProcessor wordProcessor = new WordProcessor();
    ChildForm childWindow;

    public ParseMail(String subject, String message, ObjectRepository childObjectRepository, ChildForm childWindow)
    {
        this.message = message;
        this.subject = subject;
        this.childObjectRepository = childObjectRepository;
        this.childWindow = childWindow;
    }

    public void run()
    {
        // Both texts are tokenized once here only to count words, so the array fits exactly; for
        // subject "Hi there" and message "Bye!" that gives 2 + 1 = 3 words.
        String[] word = new String[new StringTokenizer(subject, " ,.:;!?").countTokens() + new StringTokenizer(message, " ,.:;!?").countTokens()];
        int userId = childObjectRepository.getUser().getUserID();
        int idx = 0;

        StringTokenizer subjectTokens = new StringTokenizer(subject, " ,.:;!?");

        while (subjectTokens.hasMoreTokens())
        {
            word[idx] = subjectTokens.nextToken();
            idx++;
        }
        StringTokenizer messageTokens = new StringTokenizer(message, " ,.:;!?");
        while (messageTokens.hasMoreTokens())
        {
            word[idx] = messageTokens.nextToken();
            idx++;
        }

        int literacyLevel = 1;

        try
        {
            List literacyLevelList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT literacyLevel FROM user WHERE userID=" + userId, 11);
            // If the query fails or returns no rows, the level stays at 1.
            literacyLevel = (Integer) literacyLevelList.get(0);
        } catch (Exception e)
        {
            System.out.println("Exception in SELECT literacyLevel in ParseMail " + e);
        }

        int wordLiteracyLevel = 0;

        for (int i = 0; i < idx; i++)
        {
            try
            {
                // single quotes are doubled so the word stays inside the SQL string literal
                childObjectRepository.getLocalDbConnection().update("INSERT into usedWords(word, userID) VALUES('" + word[i].replace("'", "''") + "', " + userId + ")");

                wordLiteracyLevel = wordProcessor.checkLiteracyLevel(word[i], literacyLevel, childObjectRepository);

                if (wordLiteracyLevel > literacyLevel)
                {
                    childObjectRepository.getUser().setLiteracyLevel(wordLiteracyLevel);
                    // The running level is raised as well, so later words are compared against the
                    // new level and not the starting one.
                    literacyLevel = wordLiteracyLevel;
                    childObjectRepository.getLocalDbConnection().update("UPDATE user set literacyLevel=" + wordLiteracyLevel + " WHERE userID=" + userId);
                }

            } catch (Exception ex)
            {
                // An error on one word is printed, and the loop goes on to the next word.
                System.out.println("Exception in ParseMail INSERT: " + ex);
            }

        }

        childWindow.refreshLiteracyButton();
        // The user object ends with the final running level, which is 1 when the first read failed
        // and no word rated higher.
        childObjectRepository.getUser().setLiteracyLevel(literacyLevel);
    }// end run

}//end class parseMail
