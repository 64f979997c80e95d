/*
 * Shows every stored word of the day in a table and the children in a drop-down list, and lets the
 * parent delete the selected word or start the selected child again at the first level. The
 * constructor builds the widgets first, because populateWords and populateChildren fill the table
 * and the list built there. The row numbers of the table index literacyWords, and the positions in
 * the list index childUsers, so each list must stay in step with what is shown. After a level is
 * reset, the child repositories held by the logon screen are rebuilt, so the parent's window reads
 * the new level.
 */
package bririNo;

import businessLogic.LiteracyWord;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.User;

import dallaRex.LiteracyWordsTableModel;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * The words of the day for the parent: the words of every level, deleting a word, starting a
 * child again at the first level, and a warning for a child whose language has no words.
 */
public class LiteracyDataForm extends JFrame {

    private ObjectRepository adminObjectRepository;
    /**
     * Rebuilt by each populateWords call. The selected table row is used directly as an index into
     * this list.
     */
    private ArrayList<LiteracyWord> literacyWords = new ArrayList<LiteracyWord>();
    /**
     * In the same order as the items of jcboChildren, so a selected index picks the matching user
     * here.
     */
    private ArrayList<User> childUsers;
    // Variables declaration
    private JButton jbtClose;
    private JButton jbtDeleteWord;
    private JButton jbtResetLevel;
    private JComboBox<String> jcboChildren;
    private JLabel jlbChild;
    private JLabel jlbWarning;
    private JScrollPane jspWords;
    private JTable jtblWords;
    // End of variables declaration

    public LiteracyDataForm(ObjectRepository adminObjectRepository) {
        this.adminObjectRepository = adminObjectRepository;
        initComponents();
        // Both fill methods need the table and the drop-down list that initComponents has just
        // created.
        populateWords();
        populateChildren();
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());
        // A null argument centres the window on the screen. It comes after the fill methods so the
        // size packed in initComponents is used.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {

        jspWords = new JScrollPane();
        jtblWords = new JTable();
        jbtDeleteWord = new JButton();
        jlbChild = new JLabel();
        jcboChildren = new JComboBox<String>();
        jbtResetLevel = new JButton();
        jlbWarning = new JLabel();
        jbtClose = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("WORDS_OF_THE_DAY")); // NOI18N

        // With single selection, getSelectedRow names the one word the delete button acts on.
        jtblWords.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jspWords.setViewportView(jtblWords);

        jbtDeleteWord.setText(bundle.getString("DELETE_THE_SELECTED_WORD")); // NOI18N
        jbtDeleteWord.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtDeleteWordActionPerformed(evt);
            }
        });

        jlbChild.setText(bundle.getString("CHILD")); // NOI18N

        jbtResetLevel.setText(bundle.getString("START_AGAIN_AT_THE_FIRST_LEVEL")); // NOI18N
        jbtResetLevel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtResetLevelActionPerformed(evt);
            }
        });

        jbtClose.setText(bundle.getString("CLOSE")); // NOI18N
        jbtClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspWords, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addComponent(jbtDeleteWord)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jlbChild)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcboChildren, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtResetLevel))
                .addComponent(jlbWarning)
                .addComponent(jbtClose, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jspWords, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtDeleteWord)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlbChild)
                .addComponent(jcboChildren, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbtResetLevel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlbWarning)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtClose)
                .addContainerGap())
        );

        pack();
    }

    /**
     * The words of every level and language, read through a repository with no user.
     */
    private void populateWords() {
        // A new list is made each time, so a deleted word is gone from both the list and the new
        // table model.
        literacyWords = new ArrayList<LiteracyWord>();
        // The null user gives a repository that is not tied to one child, and it is passed to
        // every level query below.
        ObjectRepository allWordsRepository = PresentationToBusinessInterface.createObjectRepository(adminObjectRepository, null);
        try {
            // Levels 1 to 5 are read in turn and added at the end. The table therefore lists level
            // 1 words first and level 5 words last.
            for (int literacyLevel = 1; literacyLevel <= 5; literacyLevel++) {
                literacyWords.addAll(adminObjectRepository.getLocalDbConnection().getNewWordsFromDb(allWordsRepository, literacyLevel));
            }
        } catch (Exception ex) {
            // An exception stops the loop, but the words of the levels already added stay in the
            // list and are still shown below.
            adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
        }
        // The model is set even after a failure, so the table always shows whatever was read.
        jtblWords.setModel(new LiteracyWordsTableModel(literacyWords));
    }

    /**
     * The children, and a warning naming those whose language has no words of the day.
     */
    private void populateChildren() {
        childUsers = PresentationToBusinessInterface.getChildUsers(adminObjectRepository);
        // Each child who lacks words adds a space and a first name. For Ann and Ben it becomes "
        // Ann Ben", and the label then ends in ": Ann Ben".
        String childrenWithoutWords = "";
        for (User childUser : childUsers) {
            jcboChildren.addItem(childUser.getFirstName());
            // A child with no display locale is never named in the warning.
            if (childUser.getLocaleForDisplay() != null
                    && !PresentationToBusinessInterface.areThereWordsOfTheDayForThisLocale(adminObjectRepository, childUser.getLocaleForDisplay())) {
                childrenWithoutWords += " " + childUser.getFirstName();
            }
        }
        // The label text is set in every case, but it is visible only when at least one child was
        // named.
        jlbWarning.setVisible(!childrenWithoutWords.isEmpty());
        jlbWarning.setText(LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminObjectRepository.getRes(),
                "THERE_ARE_NO_WORDS_OF_THE_DAY_IN_THE_LANGUAGE_OF") + ":" + childrenWithoutWords);
    }

    private void jbtDeleteWordActionPerformed(java.awt.event.ActionEvent evt) {
        int row = jtblWords.getSelectedRow();
        // A row of -1 means nothing is selected, and then nothing happens.
        if (row >= 0) {
            PresentationToBusinessInterface.deleteLiteracyWord(adminObjectRepository, literacyWords.get(row).getWordId());
            // The list and the table are rebuilt after the deletion, which keeps row numbers and
            // list positions matching.
            populateWords();
        }
    }

    private void jbtResetLevelActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jcboChildren.getSelectedIndex();
        // An index of -1 means no child is selected or the list is empty.
        if (index >= 0) {
            PresentationToBusinessInterface.resetLiteracyLevel(adminObjectRepository, childUsers.get(index).getUserID());
            try {
                // the parent window's children are read again, so their settings show the first level
                adminObjectRepository.getParentWindow().getLogonScreen().createChildObjectRepositories();
            } catch (Exception ex) {
                // The reset in the database has already happened by this point. Only the refresh
                // of the repositories failed, and that is logged.
                adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
        }
    }
}
