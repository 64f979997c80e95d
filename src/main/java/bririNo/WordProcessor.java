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
              for (int i=0; i<allNewWords.size(); i++){
                        LiteracyWord newWords1 = (LiteracyWord)allNewWords.get(i);
               } } catch (Exception e) {
                System.out.println("Exception in processWord() "+ e);
            }
        // copy the new words into an array for the lookup below
        LiteracyWord newWords2[] = new LiteracyWord[allNewWords.size()];
        for (int i=0; i<allNewWords.size(); i++){
                        newWords2[i] = (LiteracyWord)allNewWords.get(i);
                        // also need to get all words for later use
                        allWords.add(i, newWords2[i].getWord());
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
        ArrayList newWords1 = new ArrayList(newWords);
        if (newWords1.size()==0){
            return null;
        }
        
        // The first unseen word is looked up in newWords2 to return the full LiteracyWord; it
        // always exists there because allWords was built from newWords2.
        String wordToShow = newWords1.get(0).toString();
        boolean found = false;
        int count = 0;
        int i = 0;
        while (!found) {
            String newWordsWord = newWords2[i].getWord();
            if (newWordsWord.equals(wordToShow)) {
                 found = true;
                 count = i;
                 
             }
            i++;
  
        }
        return newWords2[count];     
 
        }

    /**
     * Returns the items of coll2 that are not in coll1, keeping coll2's order and its duplicates;
     * neither argument is changed.
     */
    public Collection subtract(Collection coll1, Collection coll2){
        Collection result = new ArrayList(coll2);
        // Removes all the shared elements in both arrays
        result.removeAll(coll1);
        return result;
    }
    
    public List getAllNewWords(int literacyLevel, ObjectRepository childObjectRepository){
        List wordList1 = null;
        try {
            // single quotes are doubled so the values stay inside their SQL literals
            String language = childObjectRepository.getUser().getLocaleForDisplay().getLanguage().replace("'", "''");
            String country = childObjectRepository.getUser().getLocaleForDisplay().getCountry();
            String variant = childObjectRepository.getUser().getLocaleForDisplay().getVariant();
            // These compare references, not contents; Locale normally returns the shared empty
            // literal, so this is not a reliable empty check.
            if (country=="" && variant==""){
                      wordList1 = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel, 8);
                    }
            
            else if (variant==""){
                    wordList1 = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel+" AND language = '"+language+"'" + " AND (country = '"+country.replace("'", "''")+"'"
                   +" OR country = 'nil')", 8);
                    }
    
            else {
                        wordList1 = childObjectRepository.getLocalDbConnection().selectQuery(childObjectRepository, "SELECT word FROM newWords WHERE literacyLevel = "+literacyLevel+" AND language = '"+language+"'" + " AND country = '"+country.replace("'", "''")+"'" + " AND variant = '"+variant.replace("'", "''")+"'", 8);
                        }

              } catch (Exception e) {
                System.out.println("Exception in SELECT from newWords "+ e);
              }
        return wordList1;
    }
    
    // Method that checks if a word matches any categories of a higher literacy level and returns new literacy level.
    public int checkLiteracyLevel(String word, int literacyLevel, ObjectRepository childObjectRepository){
        int userId = childObjectRepository.getUser().getUserID();
        List wordList2 = null;
        boolean found = false;
        int newLevel = 0;
        
        if (literacyLevel<5){
                for (int j=literacyLevel; j<5; j++){
                  // A null list from a failed query throws NullPointerException on size().
                  wordList2 = getAllNewWords(j+1,childObjectRepository);
                  found = false;
                  for (int i=0; i<wordList2.size() && found == false; i++){
                       if (word.equals(wordList2.get(i))){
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
