package bririNo;

/**
 * This is the starting point of the application. Run this
 * file to start mifrenz.
 */
public class Mifrenz {

    public Mifrenz() {
        PresentationToBusinessInterface.start();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        new Mifrenz();
    }
}
