/*
 * Builds a JokeTableModel from the jokes the business layer returns and keeps the same list, so
 * getJoke can look rows up later.
 */
package bririNo;

import businessLogic.Joke;
import businessLogic.ObjectRepository;

import java.util.ArrayList;

public class JokeController {

    private ObjectRepository objectRepository;
    private JokeTableModel jokeTableModel;
    private ArrayList<Joke> jokes;

    public JokeController(ObjectRepository objectRepository) {
        this.objectRepository = objectRepository;
    }

    public JokeTableModel getJokesForDisplay(ObjectRepository objectRepository) {
        jokes = new ArrayList<>();
        jokeTableModel = new JokeTableModel(objectRepository);
        // Any exception is dropped. The model then holds whichever jokes were added before it, and
        // the list stays empty if the fetch itself threw.
        try {
            jokes = PresentationToBusinessInterface.getJokesForDisplay(objectRepository);

            for (Joke joke : jokes) {
                jokeTableModel.addJoke(joke);
            }

        } catch (Exception ex) {
        }
        return jokeTableModel;
    }

    public Joke getJoke(int row) {
        if (jokes != null) {
            return jokes.get(row);
        } else {
            return null;
        }
    }
}
