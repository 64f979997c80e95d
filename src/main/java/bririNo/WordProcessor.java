package bririNo;

import businessLogic.LiteracyWord;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WordProcessor {
    ObjectRepository childObjectRepository;
    
    /**
     * Returns the first word at the given literacy level that the user has
     * not been shown yet, or null if there is none left.
     */
    public LiteracyWord processWord(ObjectRepository childObjectRepository, int literacyLevel){
        ArrayList shownWords = new ArrayList();
        ArrayList allNewWords = new ArrayList();
        ArrayList allWords = new ArrayList();
        // get a list of all new words
        try {
             allNewWords = childObjectRepository.getLocalDbConnection().getNewWordsFromDb(childObjectRepository, literacyLevel);
               } catch (Exception e) {
                System.out.println("Exception in processWord() "+ e);
            }
        // copy the new words into an array for the lookup below
        LiteracyWord allNewWordsArray[] = new LiteracyWord[allNewWords.size()];
        for (int i=0; i<allNewWords.size(); i++){
                        allNewWordsArray[i] = (LiteracyWord)allNewWords.get(i);
                        // also need to get all words for later use
                        allWords.add(i, allNewWordsArray[i].getWord());
               } 

        //get a list of previously shown words
        int userId = childObjectRepository.getUser().getUserID();
        List wordList = null;
        try {
             wordList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM usedWords WHERE userID = "+userId, 8);
               } catch (Exception e) {
                System.out.println("Exception in SELECT from usedWords "+ e);
            }
        // If the usedWords query failed this is null, and removeAll(null) then throws
        // NullPointerException.
        shownWords = (ArrayList)wordList;
        
        //now subtract shownwords from newwords
        Collection newWords = subtract(shownWords, allWords);
        ArrayList unseenWords = new ArrayList(newWords);
        if (unseenWords.size()==0){
            return null;
        }
        
        // The first unseen word is looked up in allNewWordsArray to return the full LiteracyWord; it
        // always exists there because allWords was built from allNewWordsArray.
        String wordToShow = unseenWords.get(0).toString();
        boolean found = false;
        int count = 0;
        int i = 0;
        while (!found) {
            String newWordsWord = allNewWordsArray[i].getWord();
            if (newWordsWord.equals(wordToShow)) {
                 found = true;
                 count = i;
                 
             }
            i++;
  
        }
        return allNewWordsArray[count];     
 
        }

    /**
     * Returns the items of subtractFrom that are not in toSubtract, keeping subtractFrom's order and its duplicates;
     * neither argument is changed.
     */
    public Collection subtract(Collection toSubtract, Collection subtractFrom){
        Collection result = new ArrayList(subtractFrom);
        // Removes all the shared elements in both arrays
        result.removeAll(toSubtract);
        return result;
    }
    
    public List getAllNewWords(int literacyLevel, ObjectRepository childObjectRepository){
        List wordList = null;
        try {
            // single quotes are doubled so the values stay inside their SQL literals
            String language = childObjectRepository.getUser().getLocaleForDisplay().getLanguage().replace("'", "''");
            String country = childObjectRepository.getUser().getLocaleForDisplay().getCountry();
            String variant = childObjectRepository.getUser().getLocaleForDisplay().getVariant();
            // These compare references, not contents; Locale normally returns the shared empty
            // literal, so this is not a reliable empty check.
            if (country=="" && variant==""){
                      wordList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel, 8);
                    }
            
            else if (variant==""){
                    wordList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel+" AND language = '"+language+"'" + " AND (country = '"+country.replace("'", "''")+"'"
                   +" OR country = 'nil')", 8);
                    }
    
            else {
                        wordList = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel+" AND language = '"+language+"'" + " AND country = '"+country.replace("'", "''")+"'" + " AND variant = '"+variant.replace("'", "''")+"'", 8);
                        }

              } catch (Exception e) {
                System.out.println("Exception in SELECT from newWords "+ e);
              }
        return wordList;
    }
    
    // Method that checks if a word matches any categories of a higher literacy level and returns new literacy level.
    public int checkLiteracyLevel(String word, int literacyLevel, ObjectRepository childObjectRepository){
        int userId = childObjectRepository.getUser().getUserID();
        List wordList = null;
        boolean found = false;
        int newLevel = 0;
        
        if (literacyLevel<5){
                for (int j=literacyLevel; j<5; j++){
                  // A null list from a failed query throws NullPointerException on size().
                  wordList = getAllNewWords(j+1,childObjectRepository);
                  found = false;
                  for (int i=0; i<wordList.size() && found == false; i++){
                       if (word.equals(wordList.get(i))){
                           found = true;
                           newLevel = j+1;
                           literacyLevel = newLevel;
                           break; 
                      } 
                }
            }
        }    
        return literacyLevel;
    }
}
