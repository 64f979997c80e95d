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

    public ParseMail(String subject1, String message1, ObjectRepository childObjectRepository1, ChildForm childWindow)
    {
        message = message1;
        subject = subject1;
        this.childObjectRepository = childObjectRepository1;
        this.childWindow = childWindow;
    }

    public void run()
    {
        String[] word = new String[new StringTokenizer(subject, " ,.:;!?").countTokens() + new StringTokenizer(message, " ,.:;!?").countTokens()];
        int userId = childObjectRepository.getUser().getUserID();
        int idx = 0;

        StringTokenizer st1 = new StringTokenizer(subject, " ,.:;!?");

        while (st1.hasMoreTokens())
        {
            word[idx] = st1.nextToken();
            idx++;
        }
        StringTokenizer st2 = new StringTokenizer(message, " ,.:;!?");
        while (st2.hasMoreTokens())
        {
            word[idx] = st2.nextToken();
            idx++;
        }

        int literacyLevel = 1;

        try
        {
            List literacyLevelList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT literacyLevel FROM user WHERE userID=" + userId, 11);
            literacyLevel = (Integer) literacyLevelList.get(0);
        } catch (Exception e)
        {
            System.out.println("Exception in SELECT literacyLevel in ParseMail " + e);
        }

        int literacyLevel1 = 0;

        for (int i = 0; i < idx; i++)
        {
            try
            {
                // single quotes are doubled so the word stays inside the SQL string literal
                childObjectRepository.getLocalDbConnection().update("INSERT into usedWords(word, userID) VALUES('" + word[i].replace("'", "''") + "', " + userId + ")");

                literacyLevel1 = wordProcessor.checkLiteracyLevel(word[i], literacyLevel, childObjectRepository);

                if (literacyLevel1 > literacyLevel)
                {
                    childObjectRepository.getUser().setLiteracyLevel(literacyLevel1);
                    literacyLevel = literacyLevel1;
                    childObjectRepository.getLocalDbConnection().update("UPDATE user set literacyLevel=" + literacyLevel1 + " WHERE userID=" + userId);
                }

            } catch (Exception ex)
            {
                System.out.println("Exception in ParseMail INSERT: " + ex);
            }

        }

        childWindow.refreshLiteracyButton();
        childObjectRepository.getUser().setLiteracyLevel(literacyLevel);
    }// end run

}//end class parseMail
