/*
 * Supplies a one-column, read-only Swing table model listing joke titles, with the column title
 * localized once in the constructor. Rows are appended by addJoke, and getValueAt, getJoke and
 * getRow all index into that same list.
 */
package bririNo;

import businessLogic.Joke;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

public class JokeTableModel extends AbstractTableModel {

    private String[] headerNames = new String[1];
    private ArrayList<Joke> jokes = new ArrayList<>();
    PropertyResourceBundle childResourceBundle;
    ObjectRepository childObjectRepository;

    public JokeTableModel(ObjectRepository childObjectRepository) {
        this.childObjectRepository = childObjectRepository;

        childResourceBundle = childObjectRepository.getRes();

        headerNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "JOKE_TITLE");

    }

    @Override
    public int getColumnCount() {
        // Follows the header array length, currently one. getValueAt answers any column beyond 0
        // with the ERROR text.
        return headerNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return headerNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object retVal = null;

        // Rows at or past the end give the localized ERROR text rather than an exception.
        if (row >= jokes.size()) {
            return LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR");
        }

        Joke joke = jokes.get(row);

        switch (column) {
            case 0:
                retVal = (Object) joke.getJokeTitle();
                break;
            default:
                retVal = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR");
                break;
        }

        return retVal;
    }

    @Override
    public int getRowCount() {
        return jokes.size();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void addJoke(Joke joke) {
        jokes.add(joke);
    }

    public Joke getJoke(int row) {
        // Returns null for a row at or past the end.
        if (row < jokes.size()) {
            return jokes.get(row);
        } else {
            return null;
        }
    }

    /**
     * Matches by UUID and returns the first matching index. For jokes with UUIDs x and y, a joke
     * carrying y gives 1; a null argument or no match gives -1.
     */
    public int getRow(Joke jokeToFind) {
        if (jokeToFind != null) {
            int row = 0;
            for (Joke joke : jokes) {
                if (joke.getJokeUUID().equals(jokeToFind.getJokeUUID())) {
                    return row;
                }
                row++;
            }
        }
        return -1;
    }
}
